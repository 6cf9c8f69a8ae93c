/*
 * Parcelable data object for one item with prices, shop info, a cover, dis and a publish time.
 * Four static factories build it from HomeDataBean, ShopDataBean, MyDataBean or DeserveAdBean.
 * Each factory copies a subset of fields and leaves the rest at their defaults. The parcel
 * constructor restores all twelve fields in the order writeToParcel emits them.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeserveDataBean implements Parcelable {
    private int id;
    private int sales_type;
    private int sales_state;
    private String shop_img;
    private String shop_name;
    private String title;
    private double curr_price;
    private double cost_price;
    private String unit;
    private String cover;
    private double dis;
    /**
     * Nested Parcelable, so DateTimeBean must implement Parcelable for writeParcelable and
     * readParcelable to compile.
     */
    private DateTimeBean publish_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getShop_img() {
        return shop_img;
    }

    public void setShop_img(String shop_img) {
        this.shop_img = shop_img;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public DateTimeBean getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(DateTimeBean publish_time) {
        this.publish_time = publish_time;
    }

    /**
     * Leaves ints and doubles at 0 and strings and publish_time null until setters or a factory
     * fill them.
     */
    public DeserveDataBean() {
    }

    /**
     * Copies id, cover, publish time, sales type and both prices; shop_img, shop_name, title,
     * unit, sales_state and dis keep their defaults. A null dataBean throws NullPointerException.
     */
    public static DeserveDataBean createByHomeData(HomeDataBean dataBean) {
        DeserveDataBean deserveDataBean = new DeserveDataBean();
        deserveDataBean.setId(dataBean.getId());
        deserveDataBean.setCover(dataBean.getCover());
        deserveDataBean.setPublish_time(dataBean.getPublishTime());
        deserveDataBean.setSales_type(dataBean.getSalesType());
        deserveDataBean.setCost_price(dataBean.getCostPrice());
        deserveDataBean.setCurr_price(dataBean.getCurrPrice());
        return deserveDataBean;
    }

    /**
     * Same six fields as createByHomeData, but the cover is read through ShopDataBean's getConver.
     */
    public static DeserveDataBean createByShopData(ShopDataBean dataBean) {
        DeserveDataBean deserveDataBean = new DeserveDataBean();
        deserveDataBean.setId(dataBean.getId());
        deserveDataBean.setCover(dataBean.getConver());
        deserveDataBean.setPublish_time(dataBean.getPublishTime());
        deserveDataBean.setSales_type(dataBean.getSalesType());
        deserveDataBean.setCost_price(dataBean.getCostPrice());
        deserveDataBean.setCurr_price(dataBean.getCurrPrice());
        return deserveDataBean;
    }

    /**
     * Same six fields again, read through MyDataBean's underscore-named getters.
     */
    public static DeserveDataBean createByMyData(MyDataBean dataBean) {
        DeserveDataBean deserveDataBean = new DeserveDataBean();
        deserveDataBean.setId(dataBean.getId());
        deserveDataBean.setCover(dataBean.getCover());
        deserveDataBean.setPublish_time(dataBean.getPublish_time());
        deserveDataBean.setSales_type(dataBean.getSales_type());
        deserveDataBean.setCost_price(dataBean.getCost_price());
        deserveDataBean.setCurr_price(dataBean.getCurr_price());
        return deserveDataBean;
    }

    /**
     * Copies only two values: lnkId becomes id and img becomes cover. Prices stay 0.0 and
     * publish_time stays null, so anything reading them gets defaults.
     */
    public static DeserveDataBean createByAd(DeserveAdBean dataBean) {
        DeserveDataBean deserveDataBean = new DeserveDataBean();
        deserveDataBean.setId(dataBean.getLnkId());
        deserveDataBean.setCover(dataBean.getImg());
        return deserveDataBean;
    }

    /**
     * Returns 0; no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is three ints, three Strings, two doubles, two Strings, a double, then the
        // DateTimeBean; the parcel constructor must read in this same order.
        dest.writeInt(this.id);
        dest.writeInt(this.sales_type);
        dest.writeInt(this.sales_state);
        dest.writeString(this.shop_img);
        dest.writeString(this.shop_name);
        dest.writeString(this.title);
        dest.writeDouble(this.curr_price);
        dest.writeDouble(this.cost_price);
        dest.writeString(this.unit);
        dest.writeString(this.cover);
        dest.writeDouble(this.dis);
        // Passing flags on lets the nested bean see the same write flags. A null publish_time is
        // written as a null marker and read back as null.
        dest.writeParcelable(this.publish_time, flags);
    }

    protected DeserveDataBean(Parcel in) {
        this.id = in.readInt();
        this.sales_type = in.readInt();
        this.sales_state = in.readInt();
        this.shop_img = in.readString();
        this.shop_name = in.readString();
        this.title = in.readString();
        this.curr_price = in.readDouble();
        this.cost_price = in.readDouble();
        this.unit = in.readString();
        this.cover = in.readString();
        this.dis = in.readDouble();
        // DateTimeBean's class loader is used to find its CREATOR when unparcelling.
        this.publish_time = in.readParcelable(DateTimeBean.class.getClassLoader());
    }

    /**
     * Parcel looks up this public static CREATOR field by reflection to rebuild instances, so
     * renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<DeserveDataBean> CREATOR = new Parcelable.Creator<DeserveDataBean>() {
        @Override
        public DeserveDataBean createFromParcel(Parcel source) {
            return new DeserveDataBean(source);
        }

        @Override
        public DeserveDataBean[] newArray(int size) {
            return new DeserveDataBean[size];
        }
    };
}
