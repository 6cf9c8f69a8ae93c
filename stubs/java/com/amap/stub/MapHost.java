// Part of the AMap stand-in, not of AMap's API: what a marker or circle asks of the map that
// holds it.
package com.amap.stub;

import com.amap.api.maps.model.Marker;

public interface MapHost {
    void remove(Object overlay);

    /** An overlay changed: the map redraws. */
    void changed();

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);
}
