// Stand-in for AMap's Circle: a circle overlay drawn by the stand-in map view.
package com.amap.api.maps.model;

import com.amap.stub.MapHost;

public final class Circle {
    private final MapHost map;
    private final CircleOptions options;

    public Circle(MapHost map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setCenter(LatLng center) {
        options.center = center;
        map.changed();
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }

    public float getStrokeWidth() {
        return options.strokeWidth;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public void remove() {
        map.remove(this);
    }
}
