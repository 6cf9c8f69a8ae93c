// Stand-in for AMap's GeocodeSearch: no AMap server. getFromLocationAsyn answers from the
// stand-in's data file (amap/pois.json): the city and district of the POI nearest to the point
// (within city range), delivered with code 1000 on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.stub.StubData;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        StubData.postMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    StubData.Poi area = StubData.area(query.getPoint().getLatitude(), query.getPoint().getLongitude());
                    listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(area)), 1000);
                }
            }
        }, 0);
    }
}
