/*
 * Holds one saved business as plain fields: the record id, the business id, its name, image and
 * address.
 */
package com.pritelor.android.model;

/**
 * A favourite (often visited) business; id is the favourite record.
 */
public class MyOftenBean {
    private int id;
    /**
     * shopId is kept apart from id, and nothing in this class ties one to the other, so each must
     * be read from its own getter.
     */
    private int shopId;
    private String shopName;
    private String shopImg;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
