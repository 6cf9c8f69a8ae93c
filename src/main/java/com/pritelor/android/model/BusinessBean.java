/*
 * Carries a shop's id, name and distance, and can pass between Android components as a Parcelable:
 * writeToParcel writes the three fields and the Parcel constructor reads them back in the same
 * order.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop linked from an article: id, name and distance in metres.
 */
public class BusinessBean implements Parcelable {
    private int shopId;
    private String shopName;
    private double dis;

    /**
     * Declaring the Parcel constructor removes the implicit no-argument one, so it is spelled out
     * here.
     */
    public BusinessBean() {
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

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, string, double must match the reads in BusinessBean(Parcel); changing one
        // side alone shifts every later value.
        dest.writeInt(this.shopId);
        dest.writeString(this.shopName);
        dest.writeDouble(this.dis);
    }

    protected BusinessBean(Parcel in) {
        this.shopId = in.readInt();
        this.shopName = in.readString();
        this.dis = in.readDouble();
    }

    /**
     * Android calls this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<BusinessBean> CREATOR = new Creator<BusinessBean>() {
        @Override
        public BusinessBean createFromParcel(Parcel source) {
            return new BusinessBean(source);
        }

        @Override
        public BusinessBean[] newArray(int size) {
            return new BusinessBean[size];
        }
    };
}
