/*
 * Carries one image id with its width and height, and can be passed between Android components as
 * a Parcelable. The download address is not stored: getImgUrl builds it from img through
 * FileHttpUtil on each call. Only the id and the two sizes are parcelled, and the address is
 * rebuilt after unparcelling.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;

/**
 * One image of a detail page or comment: the stored image id and its pixel size.
 */
public class DetailImageBean implements Parcelable {
    private String img;
    private int width;
    private int height;

    public DetailImageBean() {
    }

    /**
     * The full download address of img.
     */
    public String getImgUrl() {
        return FileHttpUtil.getImgUrl(img);
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three values are written in this order and the Parcel constructor reads them back in
        // the same order. Reordering or adding a field on one side only shifts every later read.
        dest.writeString(this.img);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected DetailImageBean(Parcel in) {
        this.img = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<DetailImageBean> CREATOR = new Creator<DetailImageBean>() {
        @Override
        public DetailImageBean createFromParcel(Parcel source) {
            return new DetailImageBean(source);
        }

        @Override
        public DetailImageBean[] newArray(int size) {
            return new DetailImageBean[size];
        }
    };
}
