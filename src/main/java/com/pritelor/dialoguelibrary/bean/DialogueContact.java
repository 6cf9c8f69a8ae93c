/*
 * Holds one chat contact both as a DBFlow row and as a Parcelable. writeToParcel and CREATOR carry
 * the same eight fields in the same order. createClone runs a contact through a fresh Parcel, so
 * it gets back a separate object built by CREATOR.
 */
package com.pritelor.dialoguelibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 聊天联系人, stored by IM user id. contactType: 1 and 2 are people (1 a consultant, 2 a user),
 * 3 the official account, shown with the local image officialResId instead of picId.
 */
@Table(database = DataBaseBean.class)
public class DialogueContact extends BaseModel implements Parcelable {
    /**
     * Key of the contact table (see DialogueContact_Table). NewsDataBean rows refer to a contact
     * through this value.
     */
    private String userId;
    private int id;
    private String nickName;
    private String picId;
    private String shopName;
    private int contactType;
    private int officialResId;
    private int shopId;

    public DialogueContact() {
    }

    /**
     * Writes into a pooled Parcel and rewinds to position 0 so that CREATOR reads from the start.
     * Without the rewind, reading would begin past the written data. The Parcel is recycled after
     * reading. A null contact throws at writeToParcel.
     */
    public static DialogueContact createClone(DialogueContact contact) {
        Parcel parcel = Parcel.obtain();
        contact.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DialogueContact clone = CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return clone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public int getOfficialResId() {
        return officialResId;
    }

    public void setOfficialResId(int officialResId) {
        this.officialResId = officialResId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    @Override
    public int describeContents() {
        // 0 because every field is a String or an int, and none is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(id);
        dest.writeString(nickName);
        dest.writeString(picId);
        dest.writeString(shopName);
        dest.writeInt(contactType);
        dest.writeInt(officialResId);
        dest.writeInt(shopId);
    }

    public static final Creator<DialogueContact> CREATOR = new Creator<DialogueContact>() {
        @Override
        public DialogueContact createFromParcel(Parcel in) {
            // Fields are set directly, in the write order: userId, id, nickName, picId, shopName,
            // contactType, officialResId, shopId.
            DialogueContact contact = new DialogueContact();
            contact.userId = in.readString();
            contact.id = in.readInt();
            contact.nickName = in.readString();
            contact.picId = in.readString();
            contact.shopName = in.readString();
            contact.contactType = in.readInt();
            contact.officialResId = in.readInt();
            contact.shopId = in.readInt();
            return contact;
        }

        @Override
        public DialogueContact[] newArray(int size) {
            return new DialogueContact[size];
        }
    };
}
