// Stand-in for AMap's AMapLocation: a fix of the location client. It shares the fields of the
// map's fix (Inner_3dMap_location); the provider is "lbs" (network location).
package com.amap.api.location;

import android.content.Context;

import com.autonavi.amap.mapcore.Inner_3dMap_location;

public class AMapLocation extends Inner_3dMap_location {

    AMapLocation(Context context) {
        super("lbs");
        fill(context);
    }
}
