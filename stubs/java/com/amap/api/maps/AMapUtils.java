// Stand-in for AMap's AMapUtils: calculateLineDistance is the great-circle (haversine) distance
// in metres.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.stub.StubData;

public class AMapUtils {

    public static float calculateLineDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return 0;
        }
        return (float) StubData.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
