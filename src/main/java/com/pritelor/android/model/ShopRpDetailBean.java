/*
 * Holds one shop activity's settings. These cover fixed, minimum and maximum money amounts,
 * optional count and order-based values, the activity name, a QR image, two state codes, a type,
 * shop details and a time window. Each member is a getter or setter over a single field with no
 * checks. Nothing here ensures that minMoney does not exceed maxMoney or that timeStart comes
 * before timeEnd.
 */
package com.pritelor.android.model;

/**
 * 商家item
 */
public class ShopRpDetailBean {

    /**
     * These amounts are primitive doubles, so an absent value reads 0.0 and cannot be told apart
     * from a real zero.
     */
    private double fixedMoney;
    private double maxMoney;
    private double minMoney;
    /**
     * These four are boxed and may be null when absent. Unboxing any of them into a primitive
     * throws NullPointerException.
     */
    private Integer dayMaxRp;
    private Integer maxRp;
    private Double orderFullMoney;
    private Integer orderFullMultiple;
    private Integer orderMultiple;
    private int actId;
    private String actName;
    private String actQrImg;
    /**
     * actState and curState are two separate ints, and nothing in this class links or derives one
     * from the other.
     */
    private int actState;
    private int curState;
    private int rpType;
    private int shopId;
    private String shopImg;
    private String shopName;
    /**
     * Both ends of the window are held independently, with no ordering check.
     */
    private DateTimeBean timeEnd;
    private DateTimeBean timeStart;

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getActQrImg() {
        return actQrImg;
    }

    public void setActQrImg(String actQrImg) {
        this.actQrImg = actQrImg;
    }

    public int getActState() {
        return actState;
    }

    public void setActState(int actState) {
        this.actState = actState;
    }

    public int getCurState() {
        return curState;
    }

    public void setCurState(int curState) {
        this.curState = curState;
    }

    public int getRpType() {
        return rpType;
    }

    public void setRpType(int rpType) {
        this.rpType = rpType;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public DateTimeBean getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(DateTimeBean timeEnd) {
        this.timeEnd = timeEnd;
    }

    public DateTimeBean getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(DateTimeBean timeStart) {
        this.timeStart = timeStart;
    }

    public double getFixedMoney() {
        return fixedMoney;
    }

    public void setFixedMoney(double fixedMoney) {
        this.fixedMoney = fixedMoney;
    }

    public double getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(double maxMoney) {
        this.maxMoney = maxMoney;
    }

    public double getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(double minMoney) {
        this.minMoney = minMoney;
    }

    /**
     * May return null.
     */
    public Integer getDayMaxRp() {
        return dayMaxRp;
    }

    public void setDayMaxRp(Integer dayMaxRp) {
        this.dayMaxRp = dayMaxRp;
    }

    public Integer getMaxRp() {
        return maxRp;
    }

    public void setMaxRp(Integer maxRp) {
        this.maxRp = maxRp;
    }

    /**
     * May return null; check before comparing it with an order total.
     */
    public Double getOrderFullMoney() {
        return orderFullMoney;
    }

    public void setOrderFullMoney(Double orderFullMoney) {
        this.orderFullMoney = orderFullMoney;
    }

    public Integer getOrderFullMultiple() {
        return orderFullMultiple;
    }

    public void setOrderFullMultiple(Integer orderFullMultiple) {
        this.orderFullMultiple = orderFullMultiple;
    }

    public Integer getOrderMultiple() {
        return orderMultiple;
    }

    public void setOrderMultiple(Integer orderMultiple) {
        this.orderMultiple = orderMultiple;
    }
}
