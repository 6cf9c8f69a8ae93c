// Part of the AMap stand-in, not of AMap's API: where the map's my-location controller (ek)
// hands its fix.
package com.amap.stub;

import com.autonavi.amap.mapcore.Inner_3dMap_location;

public interface LocationSink {
    void onLocation(Inner_3dMap_location location);
}
