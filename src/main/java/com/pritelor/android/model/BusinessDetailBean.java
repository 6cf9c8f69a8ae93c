/*
 * Holds the detail of one business and also each entry of its own kfList, since those consultants
 * are read into this same type. Every property is a plain field with a getter and setter.
 * BusinessConsultantBean builds the phone entry from id, kfPhone and openTime, and one chat entry
 * from each kfList element's id, imId, nickName and headImg.
 */
package com.pritelor.android.model;

import java.util.List;

/**
 * Detail of a business. inShopFavorite is non-zero when the user already has it as favourite.
 * kfOnlyPhone 0 offers the phone kfPhone and the chat consultants of kfList, 1 the phone only.
 * The entries of kfList are consultants: id, imId, nickName, headImg, workStatus (1 on duty, 3
 * off duty) and isActive ("1" when chats still reach them).
 */
public class BusinessDetailBean {
    private int id;
    private String shopName;
    private String shopImg;
    private String address;
    /**
     * lat and lng are primitives, so a missing position reads as 0, 0 rather than null.
     */
    private double lat;
    private double lng;
    /**
     * BusinessConsultantBean.createByBusiness splits this into a start and end time around -, ~, ～
     * or 至, each as hour and minute, such as "09:00-18:00" giving 9:00 and 18:00; any other form
     * leaves the phone in service all day.
     */
    private String openTime;
    private String openTimeComent;
    private String shopContent;
    private List<DetailImageBean> albumImgList;
    /**
     * category, parentTypeId and workStatus are boxed, so they stay null when unset; unboxing one
     * into an int then throws NullPointerException.
     */
    private Integer category;
    private Integer parentTypeId;
    private int inShopFavorite;
    private int kfOnlyPhone;
    private String kfPhone;
    /**
     * Entries share this class; on them the shop fields keep their defaults and the consultant
     * fields below are the ones read.
     */
    private List<BusinessDetailBean> kfList;
    /**
     * imId, nickName, headImg, workStatus and isActive describe a consultant and are read from
     * kfList entries, not from the business itself.
     */
    private String imId;
    private String nickName;
    private String headImg;
    private Integer workStatus;
    private String isActive;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getOpenTimeComent() {
        return openTimeComent;
    }

    public void setOpenTimeComent(String openTimeComent) {
        this.openTimeComent = openTimeComent;
    }

    public String getShopContent() {
        return shopContent;
    }

    public void setShopContent(String shopContent) {
        this.shopContent = shopContent;
    }

    public List<DetailImageBean> getAlbumImgList() {
        return albumImgList;
    }

    public void setAlbumImgList(List<DetailImageBean> albumImgList) {
        this.albumImgList = albumImgList;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getParentTypeId() {
        return parentTypeId;
    }

    public void setParentTypeId(Integer parentTypeId) {
        this.parentTypeId = parentTypeId;
    }

    public int getInShopFavorite() {
        return inShopFavorite;
    }

    public void setInShopFavorite(int inShopFavorite) {
        this.inShopFavorite = inShopFavorite;
    }

    public int getKfOnlyPhone() {
        return kfOnlyPhone;
    }

    public void setKfOnlyPhone(int kfOnlyPhone) {
        this.kfOnlyPhone = kfOnlyPhone;
    }

    public String getKfPhone() {
        return kfPhone;
    }

    public void setKfPhone(String kfPhone) {
        this.kfPhone = kfPhone;
    }

    public List<BusinessDetailBean> getKfList() {
        return kfList;
    }

    public void setKfList(List<BusinessDetailBean> kfList) {
        this.kfList = kfList;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public Integer getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(Integer workStatus) {
        this.workStatus = workStatus;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
