// Stand-in for AMap's obfuscated my-location controller (com.amap.api.mapcore.util.ek): a()
// starts or resumes location and delivers the stand-in's fix (com.amap.stub.StubData) once on the
// main thread; b() pauses it and drops a fix not yet delivered.
package com.amap.api.mapcore.util;

import android.content.Context;

import com.amap.stub.LocationSink;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

public class ek {
    private final Context context;
    private final LocationSink sink;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            sink.onLocation(Inner_3dMap_location.create(context));
        }
    };

    public ek(Context context, LocationSink sink) {
        this.context = context;
        this.sink = sink;
    }

    public void a() {
        com.amap.stub.StubData.cancelMain(deliver);
        com.amap.stub.StubData.postMain(deliver, 0);
    }

    public void b() {
        com.amap.stub.StubData.cancelMain(deliver);
    }
}
