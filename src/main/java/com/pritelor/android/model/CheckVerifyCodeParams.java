/*
 * Carries the page type and an optional phone number between components as a Parcelable; type is
 * fixed at construction while phone can be set later.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of the verify-code page. type 1 is register, 2 is find password.
 */
public class CheckVerifyCodeParams implements Parcelable {
    private int type;
    private String phone;

    /**
     * phone stays null until setPhone is called.
     */
    public CheckVerifyCodeParams(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads, type then phone; writeString and
        // readString carry a null phone through unchanged.
        dest.writeInt(this.type);
        dest.writeString(this.phone);
    }

    protected CheckVerifyCodeParams(Parcel in) {
        this.type = in.readInt();
        this.phone = in.readString();
    }

    public static final Creator<CheckVerifyCodeParams> CREATOR = new Creator<CheckVerifyCodeParams>() {
        @Override
        public CheckVerifyCodeParams createFromParcel(Parcel source) {
            return new CheckVerifyCodeParams(source);
        }

        @Override
        public CheckVerifyCodeParams[] newArray(int size) {
            return new CheckVerifyCodeParams[size];
        }
    };
}
