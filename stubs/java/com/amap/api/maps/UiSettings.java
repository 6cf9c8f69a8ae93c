// Stand-in for AMap's UiSettings: the switches are kept; zoom controls and compass show or hide
// their views, and the scroll-gesture switch decides whether a drag pans the map.
package com.amap.api.maps;

public class UiSettings {
    private final MapView view;
    boolean zoomControlsEnabled = true, compassEnabled, scrollGesturesEnabled = true, zoomGesturesEnabled = true;
    boolean myLocationButtonEnabled, scaleControlsEnabled, tiltGesturesEnabled = true, rotateGesturesEnabled = true;
    int zoomPosition, logoPosition, logoBottomMargin;

    UiSettings(MapView view) {
        this.view = view;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        view.updateControls();
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
        view.updateControls();
    }

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }

    /**
     * This setter and the ones below only store their switch, with no updateControls call, whereas
     * in AMap the my-location button, scale bar and logo change on screen at once.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
