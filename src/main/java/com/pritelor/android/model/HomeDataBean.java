/*
 * Holds one home list entry whose type decides which of its many fields carry meaning; the others
 * are left at their defaults. Every member is a plain getter or setter, with no checks on type or
 * on which fields belong together. Primitive fields read 0 until set, so a missing value looks
 * like a zero. The boxed fields price, useLimitPrice, shopCategory and shopParentCategory, and
 * every String and DateTimeBean field, read null instead.
 */
package com.pritelor.android.model;

/**
 * One entry of the home list. type: 1 deserve article, 3 free test, 4 ticket, 5 shop red envelope
 * activity, 6 map red envelope (mapRpPrice in cents).
 */
public class HomeDataBean {
    private int id;
    private int type;
    private String title;
    private String cover;
    private int shopId;
    private String shopName;
    private String shopImg;
    private double dis;
    private DateTimeBean createTime;
    private DateTimeBean publishTime;
    private int salesType;
    private int salesState;
    /**
     * currPrice and costPrice are doubles, so arithmetic on them can carry binary rounding, as 0.1
     * + 0.2 gives 0.30000000000000004.
     */
    private double currPrice;
    private double costPrice;
    private String unit;
    /**
     * price is a boxed Double: an absent price reads null, whereas the primitive currPrice and
     * costPrice read 0.0 when absent.
     */
    private Double price;
    /**
     * mapRpPrice is an int, so dividing it by 100 in integer arithmetic drops the remainder. 150 /
     * 100 gives 1, while 150 / 100.0 gives 1.5.
     */
    private int mapRpPrice;
    private double ticketPrice;
    private int useLimitType;
    /**
     * useLimitPrice is null when unset, and reading it into a double unboxes it and throws
     * NullPointerException, so check it first.
     */
    private Double useLimitPrice;
    /**
     * The use window is two separate DateTimeBean values, and either one may be null.
     */
    private DateTimeBean useTimeStart;
    private DateTimeBean useTimeEnd;
    private int signType;
    /**
     * shopCategory and shopParentCategory are Integers as well, so assigning a null one to an int
     * throws NullPointerException.
     */
    private Integer shopCategory;
    private Integer shopParentCategory;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public DateTimeBean getCreateTime() {
        return createTime;
    }

    public void setCreateTime(DateTimeBean createTime) {
        this.createTime = createTime;
    }

    public DateTimeBean getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(DateTimeBean publishTime) {
        this.publishTime = publishTime;
    }

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public int getSalesState() {
        return salesState;
    }

    public void setSalesState(int salesState) {
        this.salesState = salesState;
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

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getMapRpPrice() {
        return mapRpPrice;
    }

    public void setMapRpPrice(int mapRpPrice) {
        this.mapRpPrice = mapRpPrice;
    }

    public double getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(double ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public int getUseLimitType() {
        return useLimitType;
    }

    public void setUseLimitType(int useLimitType) {
        this.useLimitType = useLimitType;
    }

    public Double getUseLimitPrice() {
        return useLimitPrice;
    }

    public void setUseLimitPrice(Double useLimitPrice) {
        this.useLimitPrice = useLimitPrice;
    }

    public DateTimeBean getUseTimeStart() {
        return useTimeStart;
    }

    public void setUseTimeStart(DateTimeBean useTimeStart) {
        this.useTimeStart = useTimeStart;
    }

    public DateTimeBean getUseTimeEnd() {
        return useTimeEnd;
    }

    public void setUseTimeEnd(DateTimeBean useTimeEnd) {
        this.useTimeEnd = useTimeEnd;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public Integer getShopCategory() {
        return shopCategory;
    }

    public void setShopCategory(Integer shopCategory) {
        this.shopCategory = shopCategory;
    }

    public Integer getShopParentCategory() {
        return shopParentCategory;
    }

    public void setShopParentCategory(Integer shopParentCategory) {
        this.shopParentCategory = shopParentCategory;
    }
}
