/*
 * Holds one local special entry: its id, texts, image id, linked topic and shop category, and the
 * answer flag with its text. It can be copied field by field with cloneData and passed between
 * Android components as a Parcelable. All fields are primitives or Strings, so the copy and the
 * parcelled form carry the same ten values.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local special (question/topic classify). answer marks the extra row that opens the parent's
 * own topic; answerStr is that topic's profile.
 */
public class LocalSpecialBean implements Parcelable {
    private int id;
    private String title;
    private String info;
    private String msg;
    private String quTitle;
    private String img;
    /**
     * lnkTopicId and lnkShopCategory read 0 until set, which a caller cannot tell apart from a
     * real id of 0.
     */
    private int lnkTopicId;
    private int lnkShopCategory;
    private boolean answer;
    private String answerStr;

    public LocalSpecialBean() {
    }

    /**
     * A copy with every field of the given bean.
     */
    public static LocalSpecialBean cloneData(LocalSpecialBean bean) {
        LocalSpecialBean data = new LocalSpecialBean();
        data.id = bean.id;
        data.title = bean.title;
        data.info = bean.info;
        data.msg = bean.msg;
        data.quTitle = bean.quTitle;
        data.img = bean.img;
        data.lnkTopicId = bean.lnkTopicId;
        data.lnkShopCategory = bean.lnkShopCategory;
        data.answer = bean.answer;
        data.answerStr = bean.answerStr;
        return data;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getQuTitle() {
        return quTitle;
    }

    public void setQuTitle(String quTitle) {
        this.quTitle = quTitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getLnkTopicId() {
        return lnkTopicId;
    }

    public void setLnkTopicId(int lnkTopicId) {
        this.lnkTopicId = lnkTopicId;
    }

    public int getLnkShopCategory() {
        return lnkShopCategory;
    }

    public void setLnkShopCategory(int lnkShopCategory) {
        this.lnkShopCategory = lnkShopCategory;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public String getAnswerStr() {
        return answerStr;
    }

    public void setAnswerStr(String answerStr) {
        this.answerStr = answerStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten values go out in field order, and the Parcel constructor reads them back in the same
        // order. A mismatch shifts every later read, for example putting lnkTopicId's int into
        // lnkShopCategory.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.info);
        dest.writeString(this.msg);
        dest.writeString(this.quTitle);
        dest.writeString(this.img);
        dest.writeInt(this.lnkTopicId);
        dest.writeInt(this.lnkShopCategory);
        // The boolean travels as a single byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.answer ? (byte) 1 : (byte) 0);
        dest.writeString(this.answerStr);
    }

    protected LocalSpecialBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.info = in.readString();
        this.msg = in.readString();
        this.quTitle = in.readString();
        this.img = in.readString();
        this.lnkTopicId = in.readInt();
        this.lnkShopCategory = in.readInt();
        this.answer = in.readByte() != 0;
        this.answerStr = in.readString();
    }

    public static final Creator<LocalSpecialBean> CREATOR = new Creator<LocalSpecialBean>() {
        @Override
        public LocalSpecialBean createFromParcel(Parcel source) {
            return new LocalSpecialBean(source);
        }

        @Override
        public LocalSpecialBean[] newArray(int size) {
            return new LocalSpecialBean[size];
        }
    };
}
