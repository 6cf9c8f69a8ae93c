/*
 * Holds the fields of one relaxed article, including its linked businesses, and can be passed
 * between Android components as a Parcelable. Getters and setters store and return values as
 * given. writeToParcel and the Parcel constructor move all twelve fields in one fixed order,
 * ending with the shops list. BusinessBean must itself be Parcelable with a CREATOR, since the
 * list is written and rebuilt through them.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Detail of a "relaxed" article. cover is a comma-separated list of image ids; isPraised and
 * inFavorite are 1 for the current user.
 */
public class RelaxedDetailBean implements Parcelable {
    private int id;
    private String title;
    private String profile;
    private String cover;
    private String content;
    private String recommend;
    private int state;
    private int commentCount;
    private int praisedCount;
    private int isPraised;
    private int inFavorite;
    /**
     * getShops returns this stored list itself, so changes a caller makes to it show up in the
     * bean.
     */
    private List<BusinessBean> shops;

    public RelaxedDetailBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public int getIsPraised() {
        return isPraised;
    }

    public void setIsPraised(int isPraised) {
        this.isPraised = isPraised;
    }

    public int getInFavorite() {
        return inFavorite;
    }

    public void setInFavorite(int inFavorite) {
        this.inFavorite = inFavorite;
    }

    public List<BusinessBean> getShops() {
        return shops;
    }

    public void setShops(List<BusinessBean> shops) {
        this.shops = shops;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly: eleven ints and Strings
        // first, then the list. For example, dropping only the profile write would make the reader
        // put cover into profile and shift every later field.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.profile);
        dest.writeString(this.cover);
        dest.writeString(this.content);
        dest.writeString(this.recommend);
        dest.writeInt(this.state);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.praisedCount);
        dest.writeInt(this.isPraised);
        dest.writeInt(this.inFavorite);
        // writeTypedList writes each BusinessBean through its own writeToParcel. A null list is
        // written as a length of -1, and createTypedArrayList then returns null, so null survives
        // the round trip.
        dest.writeTypedList(this.shops);
    }

    protected RelaxedDetailBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.profile = in.readString();
        this.cover = in.readString();
        this.content = in.readString();
        this.recommend = in.readString();
        this.state = in.readInt();
        this.commentCount = in.readInt();
        this.praisedCount = in.readInt();
        this.isPraised = in.readInt();
        this.inFavorite = in.readInt();
        // Builds a new ArrayList, so the unparcelled bean never shares its list with the original.
        this.shops = in.createTypedArrayList(BusinessBean.CREATOR);
    }

    public static final Creator<RelaxedDetailBean> CREATOR = new Creator<RelaxedDetailBean>() {
        @Override
        public RelaxedDetailBean createFromParcel(Parcel source) {
            return new RelaxedDetailBean(source);
        }

        @Override
        public RelaxedDetailBean[] newArray(int size) {
            return new RelaxedDetailBean[size];
        }
    };
}
