/*
 * Holds a count and a list of free-trial entries and parcels them the same way FreeTestListBean
 * does. The nested FreeTestBean extends FreeTestListBean.FreeTestBean. Its writeToParcel lets the
 * parent write its 26 fields first and then appends eight of its own. Its Parcel constructor
 * mirrors that, calling super(in) before reading the same eight. The list field and its creator
 * refer to this nested subclass, not the parent.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyFreeTestListBean implements Parcelable {

    /**
     * Like the count in FreeTestListBean, it is not tied to list.size().
     */
    private int count;
    /**
     * Here FreeTestBean means this file's nested subclass, so elements carry the extra fields.
     */
    private List<FreeTestBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<FreeTestBean> getList() {
        return list;
    }

    public void setList(List<FreeTestBean> list) {
        this.list = list;
    }

    /**
     * The parent's fields are private, so this class reaches them only through the inherited
     * getters and setters.
     */
    public static class FreeTestBean extends FreeTestListBean.FreeTestBean implements Parcelable {

        private int fId;
        private int sId;
        private int signState;
        private DateTimeBean signTime;
        private int uId;
        private int useState;//1 未使用，2使用多次，3使用1次，4使用多次后结束

        /**
         * A Boolean object, so it can also be null, meaning unset; writeValue keeps that null
         * through a parcel.
         */
        private Boolean expireFlag;//过期标识，为Ture是过期

        private DateTimeBean useTime;//使用时间

        public int getfId() {
            return fId;
        }

        public void setfId(int fId) {
            this.fId = fId;
        }

        public int getsId() {
            return sId;
        }

        public void setsId(int sId) {
            this.sId = sId;
        }

        public int getSignState() {
            return signState;
        }

        public void setSignState(int signState) {
            this.signState = signState;
        }

        public DateTimeBean getSignTime() {
            return signTime;
        }

        public void setSignTime(DateTimeBean signTime) {
            this.signTime = signTime;
        }

        public int getuId() {
            return uId;
        }

        public void setuId(int uId) {
            this.uId = uId;
        }

        public int getUseState() {
            return useState;
        }

        public void setUseState(int useState) {
            this.useState = useState;
        }

        public Boolean getExpireFlag() {
            return expireFlag;
        }

        public void setExpireFlag(Boolean expireFlag) {
            this.expireFlag = expireFlag;
        }

        public DateTimeBean getUseTime() {
            return useTime;
        }

        public void setUseTime(DateTimeBean useTime) {
            this.useTime = useTime;
        }

        public FreeTestBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The super call must come first, because the constructor reads the parent's fields before
         * these eight.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.fId);
            dest.writeInt(this.sId);
            dest.writeInt(this.signState);
            dest.writeParcelable(this.signTime, flags);
            dest.writeInt(this.uId);
            dest.writeInt(this.useState);
            // Written with writeValue so a null flag is kept rather than failing on unboxing.
            dest.writeValue(this.expireFlag);
            dest.writeParcelable(this.useTime, flags);
        }

        protected FreeTestBean(Parcel in) {
            // Consumes the parent's 26 fields, which leaves the parcel positioned at fId.
            super(in);
            this.fId = in.readInt();
            this.sId = in.readInt();
            this.signState = in.readInt();
            this.signTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.uId = in.readInt();
            this.useState = in.readInt();
            this.expireFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.useTime = in.readParcelable(DateTimeBean.class.getClassLoader());
        }

        /**
         * Hides the parent's static CREATOR. Rebuilding with the parent's creator would produce
         * parent objects and leave these eight fields unread, so the next element in a list would
         * start at the wrong place.
         */
        public static final Parcelable.Creator<FreeTestBean> CREATOR = new Parcelable.Creator<FreeTestBean>() {
            @Override
            public FreeTestBean createFromParcel(Parcel source) {
                return new FreeTestBean(source);
            }

            @Override
            public FreeTestBean[] newArray(int size) {
                return new FreeTestBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeTypedList(this.list);
    }

    public MyFreeTestListBean() {
    }

    protected MyFreeTestListBean(Parcel in) {
        this.count = in.readInt();
        // Uses the nested subclass's CREATOR, matching the subclass objects that writeTypedList
        // wrote.
        this.list = in.createTypedArrayList(FreeTestBean.CREATOR);
    }

    public static final Parcelable.Creator<MyFreeTestListBean> CREATOR = new Parcelable.Creator<MyFreeTestListBean>() {
        @Override
        public MyFreeTestListBean createFromParcel(Parcel source) {
            return new MyFreeTestListBean(source);
        }

        @Override
        public MyFreeTestListBean[] newArray(int size) {
            return new MyFreeTestListBean[size];
        }
    };
}
