// Stand-in for AMap's MyLocationStyle: the my-location layer's settings; the stand-in uses the
// colours to draw the accuracy circle and keeps the rest.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private long interval = 2000;
    private int strokeColor = 0xff3a9ef7, radiusFillColor = 0x333a9ef7, myLocationType = 1;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }
}
