package com.pritelor.android.model;

/**
 * A business of a nearby search result; distance (metres) is set by the app from the current position.
 */
public class DirectResultBean extends FindBusinessBean {
    private double distance;

    public String getShopName() {
        return getShop_name();
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
