package com.pritelor.android.model;

/**
 * What a red envelope marker carries: the envelope id, the owner head image and its position.
 */
public class RedEnvelopMarkerInfoBean {
    private int id;
    private String img;
    private double lat;
    private double lng;

    public RedEnvelopMarkerInfoBean(int id, String img) {
        this.id = id;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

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
}
