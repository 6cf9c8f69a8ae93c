package com.pritelor.android.model;

/**
 * A cluster of red envelopes on the map: its centre and how many it holds.
 */
public class RedEnvelopClusterBean {
    private double lat;
    private double lng;
    private int count;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
