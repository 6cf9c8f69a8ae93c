/*
 * Carries one shop record with prices, sign and use time windows, usage limits and category ids.
 * It is a mutable holder with a getter and setter for each field and no logic of its own.
 * RelaxedDataBean.createByShopData reads its id, publishTime and label to build a list item.
 * Nothing here checks that a start time comes before its end time or that prices are non-negative.
 */
package com.pritelor.android.model;

/**
 * 商城数据
 */
public class ShopDataBean {

    private DateTimeBean createTime;
    private DateTimeBean actEndTime;
    private int id;
    /**
     * price is a boxed Double and can be null, unlike currPrice, costPrice and ticketPrice, which
     * read 0.0 when never set. Unboxing a null price into a double throws NullPointerException.
     */
    private Double price;
    private DateTimeBean signTimeEnd;
    private DateTimeBean signTimeStart;
    private String title;
    private String shopName;
    private int salesType;
    private int salesState;
    private int type;
    /**
     * Held as double, so a value like 0.1 is not exact, and a sum such as 0.1 + 0.2 prints as
     * 0.30000000000000004.
     */
    private double currPrice;
    private double costPrice;
    /**
     * The property is spelled conver in the field and in both accessors, so any mapping by name
     * must use that spelling.
     */
    private String conver;//图片地址
    /**
     * createByShopData copies this value into RelaxedDataBean's lname.
     */
    private String label;//来源
    private int commentCount;
    private int praisedCount;
    /**
     * Named in camelCase here, while RelaxedDataBean calls the same value publish_time;
     * createByShopData bridges the two through getPublishTime.
     */
    private DateTimeBean publishTime ; //发布时间
    private String profile;//简介
    private double ticketPrice;
    private int signType;
    private String unit;

    /**
     * Boxed, so no limit can be held as null, while useLimitType is a primitive int that reads 0
     * when unset.
     */
    private Double useLimitPrice ; //使用金额限制
    private int useLimitType; //使用时间限制标示
    private DateTimeBean useTimeEnd;
    private DateTimeBean useTimeStart ;

    /**
     * Both category ids are Integer and may be null, which the int fields in this class cannot
     * express.
     */
    private Integer shopCategory;//商品二级分类
    private Integer shopParentCategory ;//商品一级分类

    public DateTimeBean getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(DateTimeBean createTime) {
        this.createTime = createTime;
    }

    public DateTimeBean getActEndTime() {
        return this.actEndTime;
    }

    public void setActEndTime(DateTimeBean actEndTime) {
        this.actEndTime = actEndTime;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the boxed value as it is, which may be null.
     */
    public Double getPrice() {
        return this.price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public DateTimeBean getSignTimeEnd() {
        return this.signTimeEnd;
    }

    public void setSignTimeEnd(DateTimeBean signTimeEnd) {
        this.signTimeEnd = signTimeEnd;
    }

    public DateTimeBean getSignTimeStart() {
        return this.signTimeStart;
    }

    public void setSignTimeStart(DateTimeBean signTimeStart) {
        this.signTimeStart = signTimeStart;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getSalesType() {
        return this.salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public int getSalesState() {
        return this.salesState;
    }

    public void setSalesState(int salesState) {
        this.salesState = salesState;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getCurrPrice() {
        return this.currPrice;
    }

    public void setCurrPrice(double currPrice) {
        this.currPrice = currPrice;
    }

    public double getCostPrice() {
        return this.costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public String getConver() {
        return conver;
    }

    public void setConver(String conver) {
        this.conver = conver;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public DateTimeBean getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(DateTimeBean publishTime) {
        this.publishTime = publishTime;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * May return null; check before unboxing.
     */
    public Double getUseLimitPrice() {
        return useLimitPrice;
    }

    public void setUseLimitPrice(Double useLimitPrice) {
        this.useLimitPrice = useLimitPrice;
    }

    public int getUseLimitType() {
        return useLimitType;
    }

    public void setUseLimitType(int useLimitType) {
        this.useLimitType = useLimitType;
    }

    public DateTimeBean getUseTimeEnd() {
        return useTimeEnd;
    }

    public void setUseTimeEnd(DateTimeBean useTimeEnd) {
        this.useTimeEnd = useTimeEnd;
    }

    public DateTimeBean getUseTimeStart() {
        return useTimeStart;
    }

    public void setUseTimeStart(DateTimeBean useTimeStart) {
        this.useTimeStart = useTimeStart;
    }

    /**
     * May return null; check before comparing it with an int.
     */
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

    public double getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(double ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    /**
     * Has no default, so it reads null until set.
     */
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
