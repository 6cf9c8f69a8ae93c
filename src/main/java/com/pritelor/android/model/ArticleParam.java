/*
 * Carries topic and link settings, a title, a position and a city code between Android components
 * as a Parcelable. Two static factories fill it from a label bean or an ad bean. The parcel
 * constructor reads fields back in exactly the order writeToParcel writes them, so the two must
 * change together.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleParam implements Parcelable {
    /**
     * Rebuilds instances through the protected parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<ArticleParam> CREATOR = new Creator<ArticleParam>() {
        @Override
        public ArticleParam createFromParcel(Parcel source) {
            return new ArticleParam(source);
        }

        @Override
        public ArticleParam[] newArray(int size) {
            return new ArticleParam[size];
        }
    };

    private int topicType;
    private int lnkType;
    private int lnkId;
    private String title;
    private double latitude;
    private double longitude;
    private String cityCode;

    /**
     * Fixes topicType and lnkType at 2 and copies name and id from the label; latitude and
     * longitude stay 0.0 and cityCode stays null. A null dataBean throws NullPointerException.
     */
    public static ArticleParam createByLabel(LabelDataBean dataBean) {
        ArticleParam articleParam = new ArticleParam();
        articleParam.setTopicType(2);
        articleParam.setLnkType(2);
        articleParam.setTitle(dataBean.getName());
        articleParam.setLnkId(dataBean.getId());
        return articleParam;
    }

    /**
     * Copies the four topic and link values straight from the ad; position and city code keep
     * their defaults.
     */
    public static ArticleParam createByAd(DeserveAdBean dataBean) {
        ArticleParam articleParam = new ArticleParam();
        articleParam.setTopicType(dataBean.getTopicType());
        articleParam.setLnkType(dataBean.getLnkType());
        articleParam.setTitle(dataBean.getTopicTitle());
        articleParam.setLnkId(dataBean.getLnkId());
        return articleParam;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public int getLnkType() {
        return lnkType;
    }

    public void setLnkType(int lnkType) {
        this.lnkType = lnkType;
    }

    public int getLnkId() {
        return lnkId;
    }

    public void setLnkId(int lnkId) {
        this.lnkId = lnkId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * 无参数的构造函数
     */
    public ArticleParam() {
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the wire format: int, int, int, String, double, double, String.
        dest.writeInt(this.topicType);
        dest.writeInt(this.lnkType);
        dest.writeInt(this.lnkId);
        dest.writeString(this.title);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.cityCode);
    }

    /**
     * Reads the seven fields in writeToParcel's order; a mismatch would shift every later value.
     */
    protected ArticleParam(Parcel in) {
        this.topicType = in.readInt();
        this.lnkType = in.readInt();
        this.lnkId = in.readInt();
        this.title = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.cityCode = in.readString();
    }
}
