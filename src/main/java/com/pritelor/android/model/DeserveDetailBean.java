/*
 * Holds the fields of one deserve article as plain values, with a getter and setter pair for each
 * and no logic between them. Nothing is checked or converted on the way in or out. int and double
 * fields read 0 until set, while the String, DateTimeBean and list fields read null. Unlike
 * RelaxedDetailBean it is not Parcelable, so it cannot be put into an Intent or Bundle as it
 * stands.
 */
package com.pritelor.android.model;

import java.util.List;

/**
 * Detail of a "deserve" (goods/price) article. cover and imgs are comma-separated image ids;
 * isPraised and inFavorite are 1 for the current user. A negative currPrice means no price is shown.
 */
public class DeserveDetailBean {
    private int id;
    private String title;
    private String profile;
    private String cover;
    private String imgs;
    /**
     * currPrice and costPrice are doubles, so sums or differences of prices can carry binary
     * rounding, as 0.1 + 0.2 gives 0.30000000000000004; format them before display.
     */
    private double currPrice;
    private double costPrice;
    private String unit;
    private int salesType;
    private int state;
    /**
     * Both times stay null until set, so any code that formats them must check for null first.
     */
    private DateTimeBean publishTime;
    private DateTimeBean timeEnd;
    private int commentCount;
    private int praisedCount;
    private int isPraised;
    private int inFavorite;
    /**
     * getShops hands out this stored list itself, so adding to or removing from it changes this
     * bean.
     */
    private List<BusinessBean> shops;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public double getCurrPrice() {
        return currPrice;
    }

    public void setCurrPrice(double currPrice) {
        this.currPrice = currPrice;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public DateTimeBean getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(DateTimeBean publishTime) {
        this.publishTime = publishTime;
    }

    public DateTimeBean getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(DateTimeBean timeEnd) {
        this.timeEnd = timeEnd;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraisedCount() {
        return praisedCount;
    }

    public void setPraisedCount(int praisedCount) {
        this.praisedCount = praisedCount;
    }

    public int getIsPraised() {
        return isPraised;
    }

    public void setIsPraised(int isPraised) {
        this.isPraised = isPraised;
    }

    public int getInFavorite() {
        return inFavorite;
    }

    public void setInFavorite(int inFavorite) {
        this.inFavorite = inFavorite;
    }

    public List<BusinessBean> getShops() {
        return shops;
    }

    public void setShops(List<BusinessBean> shops) {
        this.shops = shops;
    }
}
