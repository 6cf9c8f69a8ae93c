/*
 * Carries one record of text, prices, a distance, counts, ids and a publish time, and moves it
 * between Android components through Parcel. writeToParcel writes the eighteen fields in one fixed
 * sequence, and the Parcel constructor reads them back in the same sequence. CREATOR is the entry
 * point the platform uses to reach that constructor.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyDataBean implements Parcelable{
    private String cover;
    private String title;
    private String label;
    private int sales_type;
    private int sales_state;
    private double curr_price;
    private double cost_price;
    private String unit;
    private double dis;
    /**
     * Declared before publish_time but parcelled after shopImg. Parcel order comes only from
     * writeToParcel and the constructor, never from declaration order.
     */
    private int type;
    /**
     * May be null: writeParcelable then writes a null marker, and readParcelable returns null.
     */
    private DateTimeBean publish_time;
    private String shop_name;
    private String shopImg;
    /**
     * These counts use writeLong and readLong. Switching one side to int while the other stays
     * long would misalign every later field.
     */
    private long commentCount;
    private long praisedCount;
    private int id;
    private int fid;
    private String profile;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSales_type() {
        return sales_type;
    }

    public void setSales_type(int sales_type) {
        this.sales_type = sales_type;
    }

    public int getSales_state() {
        return sales_state;
    }

    public void setSales_state(int sales_state) {
        this.sales_state = sales_state;
    }

    public double getCurr_price() {
        return curr_price;
    }

    public void setCurr_price(double curr_price) {
        this.curr_price = curr_price;
    }

    public double getCost_price() {
        return cost_price;
    }

    public void setCost_price(double cost_price) {
        this.cost_price = cost_price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DateTimeBean getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(DateTimeBean publish_time) {
        this.publish_time = publish_time;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getPraisedCount() {
        return praisedCount;
    }

    public void setPraisedCount(long praisedCount) {
        this.praisedCount = praisedCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * Leaves numbers at 0 and strings and publish_time null until the setters are called.
     */
    public MyDataBean() {
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write here needs a read of the same type at the same position in the Parcel
     * constructor. For example, the tenth write is publish_time and the tenth read must be
     * readParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        dest.writeString(this.title);
        dest.writeString(this.label);
        dest.writeInt(this.sales_type);
        dest.writeInt(this.sales_state);
        dest.writeDouble(this.curr_price);
        dest.writeDouble(this.cost_price);
        dest.writeString(this.unit);
        dest.writeDouble(this.dis);
        // The class name is recorded here so the reading side can find DateTimeBean's creator.
        dest.writeParcelable(this.publish_time, flags);
        dest.writeString(this.shop_name);
        dest.writeString(this.shopImg);
        dest.writeInt(this.type);
        dest.writeLong(this.commentCount);
        dest.writeLong(this.praisedCount);
        dest.writeInt(this.id);
        dest.writeInt(this.fid);
        dest.writeString(this.profile);
    }

    /**
     * Mirrors writeToParcel step by step; type is read right after shopImg because that is where
     * it was written.
     */
    protected MyDataBean(Parcel in) {
        this.cover = in.readString();
        this.title = in.readString();
        this.label = in.readString();
        this.sales_type = in.readInt();
        this.sales_state = in.readInt();
        this.curr_price = in.readDouble();
        this.cost_price = in.readDouble();
        this.unit = in.readString();
        this.dis = in.readDouble();
        // DateTimeBean's class loader resolves the recorded class name; a null marker yields null.
        this.publish_time = in.readParcelable(DateTimeBean.class.getClassLoader());
        this.shop_name = in.readString();
        this.shopImg = in.readString();
        this.type = in.readInt();
        this.commentCount = in.readLong();
        this.praisedCount = in.readLong();
        this.id = in.readInt();
        this.fid = in.readInt();
        this.profile = in.readString();
    }

    /**
     * Called by the platform when it rebuilds a MyDataBean or an array of them from a parcel.
     */
    public static final Parcelable.Creator<MyDataBean> CREATOR = new Parcelable.Creator<MyDataBean>() {
        @Override
        public MyDataBean createFromParcel(Parcel source) {
            return new MyDataBean(source);
        }

        @Override
        public MyDataBean[] newArray(int size) {
            return new MyDataBean[size];
        }
    };
}
