// Stand-in for AMap's Marker: a point overlay with an icon, a title, an app object and an info
// window, drawn by the stand-in map view.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.stub.MapHost;

public final class Marker {
    private final MapHost map;
    private final MarkerOptions options;
    private Object object;
    private boolean visible = true;
    private float alpha = 1;
    private TranslateAnimation animation;

    public Marker(MapHost map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
        map.changed();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
        map.changed();
    }

    /** 0 (transparent) to 1 (opaque). */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        map.changed();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAnimation(TranslateAnimation animation) {
        this.animation = animation;
    }

    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        // Puts the marker at the animation's target at once and redraws, unlike AMap, which moves
        // it there over the animation's duration.
        options.position(animation.getTarget());
        map.changed();
        return true;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void remove() {
        map.remove(this);
    }
}
