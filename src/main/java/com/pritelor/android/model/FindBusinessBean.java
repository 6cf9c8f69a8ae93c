/*
 * Holds one business's id, name, position, category pair and activity flag, and defines identity
 * by id alone so that hashed collections merge duplicates.
 */
package com.pritelor.android.model;

/**
 * A business on the map. hasSA is 1 when it runs a shop activity. Two beans with the same id are
 * the same business.
 */
public class FindBusinessBean {
    private int id;
    private String shop_name;
    private double lat;
    private double lng;
    private int category;
    private int parent_id;
    /**
     * hasSA is an Integer and may be null; comparing it with an int unboxes it and then throws
     * NullPointerException.
     */
    private Integer hasSA;

    @Override
    public boolean equals(Object o) {
        // Only id is compared, so two beans with id 7 but different names or positions are equal,
        // and a HashSet keeps one of them. Because of instanceof, a DirectResultBean equals a
        // FindBusinessBean with the same id, and null yields false.
        return this == o || o instanceof FindBusinessBean && ((FindBusinessBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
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

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public Integer getHasSA() {
        return hasSA;
    }

    public void setHasSA(Integer hasSA) {
        this.hasSA = hasSA;
    }
}
