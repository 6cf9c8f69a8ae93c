/*
 * Holds what is shown for one chat contact, read and written only through plain accessors; the
 * shop, phone, welcome and status fields matter for a consultant, and nothing here checks userType
 * before they are used.
 */
package com.pritelor.android.model;

/**
 * Name and head image of a chat contact. For a business consultant (userType) also its shop,
 * phone, welcome text and work status; isActive is "1" when it takes chats.
 */
public class UserNickHeadBean {
    private int userId;
    private String nickName;
    private String headImg;
    /**
     * Tells a consultant apart from other contacts; this class itself never branches on it.
     */
    private int userType;
    private String phone;
    private int shopId;
    private String shopName;
    private String welcome;
    /**
     * Integer rather than int, so an absent status stays null; unboxing it into an int while null
     * would throw NullPointerException.
     */
    private Integer workStatus;
    /**
     * A string flag, not a boolean, so compare it with "1" through equals; null and any other text
     * mean not taking chats.
     */
    private String isActive;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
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
