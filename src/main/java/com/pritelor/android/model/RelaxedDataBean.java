/*
 * Holds one content item for a list and lets it be passed between Android components as a
 * Parcelable. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them, so the two have to change together. Three static factories build partial items from a
 * ShopDataBean, a MyDataBean or a DeserveAdBean. Fields a factory does not set stay null or zero,
 * and type keeps its default of 2.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RelaxedDataBean implements Parcelable{
    private int id;//话题id
    private String lname;//来源
    private String title;//标题
    private String profile;//简介
    private String cover;//缩略图
    /**
     * This field is a nested Parcelable, so it travels inside this object's parcel rather than as
     * a plain value.
     */
    private DateTimeBean publish_time;//发布时间
    private long tcc;//评论数
    private long tpc;//点赞数
    private int type=2;//用于判断内容item的 type
    public RelaxedDataBean(){

    }
    /**
     * Reads in the order id, lname, title, cover, publish_time, tcc, tpc, type, profile. profile
     * comes last rather than in declaration order; it must stay last on both sides, or every later
     * read shifts onto the wrong field.
     */
    protected RelaxedDataBean(Parcel in) {
        id = in.readInt();
        lname = in.readString();
        title = in.readString();
        cover = in.readString();
        // Uses DateTimeBean's class loader so the nested class can be found. A null written by
        // writeParcelable reads back as null.
        publish_time = in.readParcelable(DateTimeBean.class.getClassLoader());
        tcc = in.readLong();
        tpc = in.readLong();
        type = in.readInt();
        profile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(lname);
        dest.writeString(title);
        dest.writeString(cover);
        // Passes the caller's flags through to the nested object.
        dest.writeParcelable(publish_time, flags);
        dest.writeLong(tcc);
        dest.writeLong(tpc);
        dest.writeInt(type);
        dest.writeString(profile);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or other special object.
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR. Android finds it by reflection
     * to rebuild instances and arrays.
     */
    public static final Creator<RelaxedDataBean> CREATOR = new Creator<RelaxedDataBean>() {
        @Override
        public RelaxedDataBean createFromParcel(Parcel in) {
            return new RelaxedDataBean(in);
        }

        @Override
        public RelaxedDataBean[] newArray(int size) {
            return new RelaxedDataBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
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

    public DateTimeBean getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(DateTimeBean publish_time) {
        this.publish_time = publish_time;
    }

    public long getTcc() {
        return tcc;
    }

    public void setTcc(long tcc) {
        this.tcc = tcc;
    }

    public long getTpc() {
        return tpc;
    }

    public void setTpc(long tpc) {
        this.tpc = tpc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
    /**
     * Copies only id, publish time and label, with label stored as lname. Title, cover, profile
     * and both counts stay unset.
     */
    public static RelaxedDataBean createByShopData(ShopDataBean dataBean){
        RelaxedDataBean relaxedDataBean=new RelaxedDataBean();
        relaxedDataBean.setId(dataBean.getId());
        relaxedDataBean.setPublish_time(dataBean.getPublishTime());
        relaxedDataBean.setLname(dataBean.getLabel());
        return relaxedDataBean;
    }
    /**
     * Same mapping as createByShopData, but reads getPublish_time instead of getPublishTime.
     */
    public static RelaxedDataBean createByMyData(MyDataBean dataBean){
        RelaxedDataBean relaxedDataBean=new RelaxedDataBean();
        relaxedDataBean.setId(dataBean.getId());
        relaxedDataBean.setPublish_time(dataBean.getPublish_time());
        relaxedDataBean.setLname(dataBean.getLabel());
        return relaxedDataBean;
    }
    /**
     * Sets only the id, taken from getLnkId. publish_time stays null and lname stays null.
     */
    public static RelaxedDataBean createByAd(DeserveAdBean dataBean){
        RelaxedDataBean relaxedDataBean=new RelaxedDataBean();
        relaxedDataBean.setId(dataBean.getLnkId());
        return relaxedDataBean;
    }
}
