/*
 * Wraps one millisecond timestamp as a Parcelable; CommentBean parcels it as the remark time and
 * DeserveAdBean holds two for an activity's start and end.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point in time as the server sends it: time is milliseconds since the epoch.
 */
public class DateTimeBean implements Parcelable {
    /**
     * 0, the epoch itself, when unset; 1000 would be one second after it.
     */
    private long time;

    public DateTimeBean() {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written, read back as a long by the Parcel constructor.
        dest.writeLong(this.time);
    }

    protected DateTimeBean(Parcel in) {
        this.time = in.readLong();
    }

    public static final Creator<DateTimeBean> CREATOR = new Creator<DateTimeBean>() {
        @Override
        public DateTimeBean createFromParcel(Parcel source) {
            return new DateTimeBean(source);
        }

        @Override
        public DateTimeBean[] newArray(int size) {
            return new DateTimeBean[size];
        }
    };
}
