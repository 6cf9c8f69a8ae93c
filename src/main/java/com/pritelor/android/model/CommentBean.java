/*
 * Holds one comment with its author, text, time, images and like and reply counts, and moves it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must list
 * the fields in the same order; the nested time and images travel through the parcel code of
 * DateTimeBean and DetailImageBean.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One comment or reply. laudFlag is 1 when the user liked it; cNum counts its replies.
 */
public class CommentBean implements Parcelable {
    private int id;
    private String nickName;
    private String headImg;
    private String content;
    private DateTimeBean remarkTime;
    private List<DetailImageBean> imgs;
    private int laudFlag;
    private int laudNum;
    private int cNum;

    /**
     * Spelled out because the Parcel constructor removes the implicit no-argument one.
     */
    public CommentBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public DateTimeBean getRemarkTime() {
        return remarkTime;
    }

    public void setRemarkTime(DateTimeBean remarkTime) {
        this.remarkTime = remarkTime;
    }

    public List<DetailImageBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<DetailImageBean> imgs) {
        this.imgs = imgs;
    }

    public int getLaudFlag() {
        return laudFlag;
    }

    public void setLaudFlag(int laudFlag) {
        this.laudFlag = laudFlag;
    }

    public int getLaudNum() {
        return laudNum;
    }

    public void setLaudNum(int laudNum) {
        this.laudNum = laudNum;
    }

    public int getCNum() {
        return cNum;
    }

    public void setCNum(int cNum) {
        this.cNum = cNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.nickName);
        dest.writeString(this.headImg);
        dest.writeString(this.content);
        // writeParcelable records the class name before the value, and a null remarkTime as a null
        // marker, so the reader gets null back.
        dest.writeParcelable(this.remarkTime, flags);
        // writeTypedList writes a count and then each image, or -1 for a null list;
        // createTypedArrayList turns -1 back into null, so a missing list stays missing and an
        // empty one stays empty.
        dest.writeTypedList(this.imgs);
        dest.writeInt(this.laudFlag);
        dest.writeInt(this.laudNum);
        dest.writeInt(this.cNum);
    }

    protected CommentBean(Parcel in) {
        this.id = in.readInt();
        this.nickName = in.readString();
        this.headImg = in.readString();
        this.content = in.readString();
        // DateTimeBean's class loader lets the Parcel resolve the class name that writeParcelable
        // stored.
        this.remarkTime = in.readParcelable(DateTimeBean.class.getClassLoader());
        // Must use DetailImageBean.CREATOR to mirror writeTypedList above.
        this.imgs = in.createTypedArrayList(DetailImageBean.CREATOR);
        this.laudFlag = in.readInt();
        this.laudNum = in.readInt();
        this.cNum = in.readInt();
    }

    /**
     * Android calls this to rebuild comments from a Parcel and to size arrays of them.
     */
    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
