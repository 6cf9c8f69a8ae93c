// Stand-in for AMap's AMapLocationClient: no device or server is asked. startLocation delivers
// one fix (see com.amap.stub.StubData: system property "amap.location", or error 12 without the
// location permission) to the listener on the main thread; stopLocation drops a fix not yet
// delivered.
package com.amap.api.location;

import android.content.Context;

import com.amap.stub.StubData;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(context));
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        StubData.cancelMain(deliver);
        StubData.postMain(deliver, 0);
    }

    public void stopLocation() {
        StubData.cancelMain(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
