/*
 * Parcelable holder for a name edit: a type tag plus nick and real name strings. The String
 * constructor and setType accept only "Edit_NickName" or "Edit_RealName" and replace any other
 * text with "Edit_NickName".
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EditNameParams implements Parcelable {
    private String type;
    private String nickName;
    private String realName;

    /**
     * Example: new EditNameParams("Edit_Title") gives type Edit_NickName. A null type throws
     * NullPointerException, because a switch on a null String does.
     */
    public EditNameParams(String type) {
        switch (type) {
            case "Edit_NickName":
            case "Edit_RealName":
                this.type = type;
                break;
            default:
                this.type = "Edit_NickName";
                break;
        }
    }

    public String getType() {
        return type;
    }

    /**
     * Same normalization as the constructor, so the two switches must list the same accepted
     * values.
     */
    public void setType(String type) {
        switch (type) {
            case "Edit_NickName":
            case "Edit_RealName":
                this.type = type;
                break;
            default:
                this.type = "Edit_NickName";
                break;
        }
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.nickName);
        dest.writeString(this.realName);
    }

    /**
     * Leaves type null, because only the String constructor and setType apply the normalization.
     */
    public EditNameParams() {
    }

    /**
     * Reads type as written, without the switch, in writeToParcel's order: type, nickName,
     * realName.
     */
    protected EditNameParams(Parcel in) {
        this.type = in.readString();
        this.nickName = in.readString();
        this.realName = in.readString();
    }

    public static final Parcelable.Creator<EditNameParams> CREATOR = new Parcelable.Creator<EditNameParams>() {
        @Override
        public EditNameParams createFromParcel(Parcel source) {
            return new EditNameParams(source);
        }

        @Override
        public EditNameParams[] newArray(int size) {
            return new EditNameParams[size];
        }
    };
}
