/*
 * Holds a count and a list of ticket records, and flattens both into an Android Parcel.
 * MyTicketListBean.TicketBean adds nineteen fields to the parent ticket type it extends. When
 * writing, the count goes first, then the list, and each element writes its parent's fields
 * through super.writeToParcel before its own. Reading mirrors that order through the Parcel
 * constructors, which the two CREATOR objects call. A Parcel stores values without names, so each
 * reader must consume the same types in the same order its writer produced them, and a field added
 * on one side must be added at the same position on the other.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyTicketListBean implements Parcelable {

    /**
     * count is stored apart from the list, and nothing here ties it to the list size, so the two
     * can differ.
     */
    private int count;

    private List<TicketBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<TicketBean> getList() {
        return list;
    }

    public void setList(List<TicketBean> list) {
        this.list = list;
    }

    /**
     * Returns 0, declaring no special objects such as file descriptors among the flattened
     * contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeTypedList(list);
    }

    /**
     * Leaves count at 0 and list null until the setters run.
     */
    public MyTicketListBean() {
    }

    /**
     * Must read in the same order writeToParcel writes: the int count, then the list. Inside this
     * class the simple name TicketBean resolves to the nested subclass, so its CREATOR rebuilds
     * each element with all subclass fields. A creator that read fewer fields would leave the rest
     * of the stream misaligned.
     */
    protected MyTicketListBean(Parcel in) {
        this.count = in.readInt();
        this.list = in.createTypedArrayList(TicketBean.CREATOR);
    }

    /**
     * Setters store values without any range check, so the int state codes and the double prices
     * hold whatever was supplied.
     */
    public static class TicketBean extends com.pritelor.android.model.TicketListBean.TicketBean implements Parcelable {
        /**
         * The DateTimeBean fields go through writeParcelable and readParcelable, so a field that
         * is null when written comes back null.
         */
        private DateTimeBean actCreateTime;
        private double discountLimitPrice;
        private int discountLimitState;
        private double discountPrice;
        private int discountUseState;
        private DateTimeBean discountUseTime;
        private int oId;
        private DateTimeBean orderCreateTime;
        private int payState;
        private DateTimeBean payTime;
        private int priceUseState;
        private DateTimeBean priceUseTime;
        private int refundState;
        private DateTimeBean refundTime;
        private int signState;
        private int tId;
        private int useState;
        private int userId;
        private int expireFlag;

        public DateTimeBean getActCreateTime() {
            return actCreateTime;
        }

        public void setActCreateTime(DateTimeBean actCreateTime) {
            this.actCreateTime = actCreateTime;
        }

        public double getDiscountLimitPrice() {
            return discountLimitPrice;
        }

        public void setDiscountLimitPrice(double discountLimitPrice) {
            this.discountLimitPrice = discountLimitPrice;
        }

        public int getDiscountLimitState() {
            return discountLimitState;
        }

        public void setDiscountLimitState(int discountLimitState) {
            this.discountLimitState = discountLimitState;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public int getDiscountUseState() {
            return discountUseState;
        }

        public void setDiscountUseState(int discountUseState) {
            this.discountUseState = discountUseState;
        }

        public DateTimeBean getDiscountUseTime() {
            return discountUseTime;
        }

        public void setDiscountUseTime(DateTimeBean discountUseTime) {
            this.discountUseTime = discountUseTime;
        }

        public int getOId() {
            return oId;
        }

        public void setOId(int oId) {
            this.oId = oId;
        }

        public DateTimeBean getOrderCreateTime() {
            return orderCreateTime;
        }

        public void setOrderCreateTime(DateTimeBean orderCreateTime) {
            this.orderCreateTime = orderCreateTime;
        }

        public int getPayState() {
            return payState;
        }

        public void setPayState(int payState) {
            this.payState = payState;
        }

        public DateTimeBean getPayTime() {
            return payTime;
        }

        public void setPayTime(DateTimeBean payTime) {
            this.payTime = payTime;
        }

        public int getPriceUseState() {
            return priceUseState;
        }

        public void setPriceUseState(int priceUseState) {
            this.priceUseState = priceUseState;
        }

        public DateTimeBean getPriceUseTime() {
            return priceUseTime;
        }

        public void setPriceUseTime(DateTimeBean priceUseTime) {
            this.priceUseTime = priceUseTime;
        }

        public int getRefundState() {
            return refundState;
        }

        public void setRefundState(int refundState) {
            this.refundState = refundState;
        }

        public DateTimeBean getRefundTime() {
            return refundTime;
        }

        public void setRefundTime(DateTimeBean refundTime) {
            this.refundTime = refundTime;
        }

        public int getSignState() {
            return signState;
        }

        public void setSignState(int signState) {
            this.signState = signState;
        }

        public int getTId() {
            return tId;
        }

        public void setTId(int tId) {
            this.tId = tId;
        }

        public int getUseState() {
            return useState;
        }

        public void setUseState(int useState) {
            this.useState = useState;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getExpireFlag() {
            return expireFlag;
        }

        public void setExpireFlag(int expireFlag) {
            this.expireFlag = expireFlag;
        }

        /**
         * Leaves every added field at 0, 0.0 or null until set.
         */
        public TicketBean() {
        }

        /**
         * Returns 0, the same as the outer class, because no special objects are declared.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parent's fields go first, and the Parcel constructor calls super(in) first for
            // the same reason, so the parent's own write and read must stay symmetric as well.
            super.writeToParcel(dest, flags);
            // flags are passed on so each nested DateTimeBean is written with the same write
            // context as this object.
            dest.writeParcelable(this.actCreateTime, flags);
            // The two prices sit at the second and fourth positions as doubles. Reading either one
            // with readInt would shift every later value.
            dest.writeDouble(this.discountLimitPrice);
            dest.writeInt(this.discountLimitState);
            dest.writeDouble(this.discountPrice);
            dest.writeInt(this.discountUseState);
            dest.writeParcelable(this.discountUseTime, flags);
            dest.writeInt(this.oId);
            dest.writeParcelable(this.orderCreateTime, flags);
            dest.writeInt(this.payState);
            dest.writeParcelable(this.payTime, flags);
            dest.writeInt(this.priceUseState);
            dest.writeParcelable(this.priceUseTime, flags);
            dest.writeInt(this.refundState);
            dest.writeParcelable(this.refundTime, flags);
            dest.writeInt(this.signState);
            dest.writeInt(this.tId);
            dest.writeInt(this.useState);
            dest.writeInt(this.userId);
            dest.writeInt(this.expireFlag);
        }

        /**
         * Each read mirrors the write at the same position: readParcelable for each DateTimeBean,
         * readDouble for the two prices, and readInt for the rest.
         */
        protected TicketBean(Parcel in) {
            super(in);
            // Passing DateTimeBean's class loader lets readParcelable locate that class's creator
            // when it rebuilds the nested object.
            this.actCreateTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.discountLimitPrice = in.readDouble();
            this.discountLimitState = in.readInt();
            this.discountPrice = in.readDouble();
            this.discountUseState = in.readInt();
            this.discountUseTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.oId = in.readInt();
            this.orderCreateTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.payState = in.readInt();
            this.payTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.priceUseState = in.readInt();
            this.priceUseTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.refundState = in.readInt();
            this.refundTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.signState = in.readInt();
            this.tId = in.readInt();
            this.useState = in.readInt();
            this.userId = in.readInt();
            this.expireFlag = in.readInt();
        }

        /**
         * Used by createTypedArrayList in the outer class. newArray returns an array of the
         * requested size whose slots are all null.
         */
        public static final Creator<TicketBean> CREATOR = new Creator<TicketBean>() {
            @Override
            public TicketBean createFromParcel(Parcel source) {
                return new TicketBean(source);
            }

            @Override
            public TicketBean[] newArray(int size) {
                return new TicketBean[size];
            }
        };
    }

    /**
     * Rebuilds a MyTicketListBean through the protected Parcel constructor. newArray returns an
     * array of nulls of the given size.
     */
    public static final Creator<MyTicketListBean> CREATOR = new Creator<MyTicketListBean>() {
        @Override
        public MyTicketListBean createFromParcel(Parcel source) {
            return new MyTicketListBean(source);
        }

        @Override
        public MyTicketListBean[] newArray(int size) {
            return new MyTicketListBean[size];
        }
    };
}
