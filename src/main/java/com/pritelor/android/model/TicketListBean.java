/*
 * Carries a count and a list of TicketBean items, and lets both the list and each item be written
 * to and rebuilt from an Android Parcel. Each class writes its fields in writeToParcel and reads
 * them back in a protected Parcel constructor reached through its static CREATOR. The outer class
 * hands list elements to TicketBean's CREATOR, and TicketBean in turn hands its date fields to
 * DateTimeBean and its image list to DetailImageBean.CREATOR. A Parcel holds values by position,
 * not by name, so each read order must mirror its write order field for field.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TicketListBean implements Parcelable{

    /**
     * Carried as its own int; the code never derives it from list.size().
     */
    private int count;

    /**
     * May be null: writeTypedList records a null list and createTypedArrayList returns null for
     * it, so null survives a round trip.
     */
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
     * Leaves count at 0 and list null; fields are then filled through the setters.
     */
    public TicketListBean() {
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written into the parcel; none of the fields hold
        // one.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // count goes first and the list second; the Parcel constructor below reads them in that
        // same order.
        dest.writeInt(this.count);
        // Each element is written through TicketBean.writeToParcel without its class name, so the
        // reader has to supply the element type itself.
        dest.writeTypedList(this.list);
    }

    /**
     * Protected, which in Java also grants package access; in the shown code only CREATOR calls
     * it.
     */
    protected TicketListBean(Parcel in) {
        this.count = in.readInt();
        // Rebuilds the list as an ArrayList, using TicketBean.CREATOR for each element to match
        // writeTypedList above.
        this.list = in.createTypedArrayList(TicketBean.CREATOR);
    }

    /**
     * Android looks up a public static final field named exactly CREATOR when unparcelling, so
     * renaming or hiding it breaks reading.
     */
    public static final Parcelable.Creator<TicketListBean> CREATOR = new Parcelable.Creator<TicketListBean>() {
        @Override
        public TicketListBean createFromParcel(Parcel source) {
            return new TicketListBean(source);
        }

        @Override
        public TicketListBean[] newArray(int size) {
            // Allocates an empty typed array for the framework, e.g. newArray(3) gives an array of
            // three nulls.
            return new TicketListBean[size];
        }
    };

    /**
     * Boxed fields (Double, Integer) can be null; primitive fields default to 0 or 0.0 when not
     * set.
     */
    public static class TicketBean implements Parcelable {
        private String actComment;
        private DateTimeBean createTime;
        private int curState;
        private int delFlag;
        /**
         * Boxed, so it is written with writeValue, which stores a type tag and allows null;
         * readValue hands back a Double or null.
         */
        private Double dis;
        private int disPos;
        private int id;
        private Double price;
        private Integer shopCategory;
        private int shopId;
        private String shopImg;
        private String shopName;
        private Integer shopParentCategory;
        private Integer signLimitNum;
        private int signLimitType;
        private int signNum;
        private int signSucNum;
        private DateTimeBean signTimeEnd;
        private DateTimeBean signTimeStart;
        private int signType;
        private int signUsedNum;
        private int state;
        /**
         * Unlike price and useLimitPrice, this is a primitive double sent with writeDouble, so it
         * is never null and defaults to 0.0.
         */
        private double ticketPrice;
        private int ticketSum;
        private String title;
        private Double useLimitPrice;
        private int useLimitType;
        private DateTimeBean useTimeEnd;
        private DateTimeBean useTimeStart;

        /**
         * May be null; it round-trips through writeTypedList and createTypedArrayList the same way
         * list does in the outer class.
         */
        private List<DetailImageBean> imgList;

        public String getActComment() {
            return actComment;
        }

        public void setActComment(String actComment) {
            this.actComment = actComment;
        }

        public DateTimeBean getCreateTime() {
            return createTime;
        }

        public void setCreateTime(DateTimeBean createTime) {
            this.createTime = createTime;
        }

        public int getCurState() {
            return curState;
        }

        public void setCurState(int curState) {
            this.curState = curState;
        }

        public int getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
        }

        public Double getDis() {
            return dis;
        }

        public void setDis(Double dis) {
            this.dis = dis;
        }

        public int getDisPos() {
            return disPos;
        }

        public void setDisPos(int disPos) {
            this.disPos = disPos;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public Integer getShopCategory() {
            return shopCategory;
        }

        public void setShopCategory(Integer shopCategory) {
            this.shopCategory = shopCategory;
        }

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public String getShopImg() {
            return shopImg;
        }

        public void setShopImg(String shopImg) {
            this.shopImg = shopImg;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public Integer getShopParentCategory() {
            return shopParentCategory;
        }

        public void setShopParentCategory(Integer shopParentCategory) {
            this.shopParentCategory = shopParentCategory;
        }

        public Integer getSignLimitNum() {
            return signLimitNum;
        }

        public void setSignLimitNum(Integer signLimitNum) {
            this.signLimitNum = signLimitNum;
        }

        public int getSignLimitType() {
            return signLimitType;
        }

        public void setSignLimitType(int signLimitType) {
            this.signLimitType = signLimitType;
        }

        public int getSignNum() {
            return signNum;
        }

        public void setSignNum(int signNum) {
            this.signNum = signNum;
        }

        public int getSignSucNum() {
            return signSucNum;
        }

        public void setSignSucNum(int signSucNum) {
            this.signSucNum = signSucNum;
        }

        public DateTimeBean getSignTimeEnd() {
            return signTimeEnd;
        }

        public void setSignTimeEnd(DateTimeBean signTimeEnd) {
            this.signTimeEnd = signTimeEnd;
        }

        public DateTimeBean getSignTimeStart() {
            return signTimeStart;
        }

        public void setSignTimeStart(DateTimeBean signTimeStart) {
            this.signTimeStart = signTimeStart;
        }

        public int getSignType() {
            return signType;
        }

        public void setSignType(int signType) {
            this.signType = signType;
        }

        public int getSignUsedNum() {
            return signUsedNum;
        }

        public void setSignUsedNum(int signUsedNum) {
            this.signUsedNum = signUsedNum;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public double getTicketPrice() {
            return ticketPrice;
        }

        public void setTicketPrice(double ticketPrice) {
            this.ticketPrice = ticketPrice;
        }

        public int getTicketSum() {
            return ticketSum;
        }

        public void setTicketSum(int ticketSum) {
            this.ticketSum = ticketSum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Double getUseLimitPrice() {
            return useLimitPrice;
        }

        public void setUseLimitPrice(Double useLimitPrice) {
            this.useLimitPrice = useLimitPrice;
        }

        public int getUseLimitType() {
            return useLimitType;
        }

        public void setUseLimitType(int useLimitType) {
            this.useLimitType = useLimitType;
        }

        public DateTimeBean getUseTimeEnd() {
            return useTimeEnd;
        }

        public void setUseTimeEnd(DateTimeBean useTimeEnd) {
            this.useTimeEnd = useTimeEnd;
        }

        public DateTimeBean getUseTimeStart() {
            return useTimeStart;
        }

        public void setUseTimeStart(DateTimeBean useTimeStart) {
            this.useTimeStart = useTimeStart;
        }

        public List<DetailImageBean> getImgList() {
            return imgList;
        }

        public void setImgList(List<DetailImageBean> imgList) {
            this.imgList = imgList;
        }


        /**
         * Leaves every reference null and every primitive zero.
         */
        public TicketBean() {
        }

        @Override
        public int describeContents() {
            // 0 means no file descriptors are written; the fields hold none.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here is the wire format: each write has a matching read at the same
            // position in TicketBean(Parcel). A new field needs both calls at the same spot, e.g.
            // a new int written right after id must be read right after id, or every later value
            // is read from the wrong bytes.
            dest.writeString(this.actComment);
            // writeParcelable stores the class name before the object and a null marker for null,
            // so createTime may be null; DateTimeBean must implement Parcelable for this call to
            // compile.
            dest.writeParcelable(this.createTime, flags);
            dest.writeInt(this.curState);
            dest.writeInt(this.delFlag);
            // writeValue is used for dis so that null stays distinct from 0.0 after reading.
            dest.writeValue(this.dis);
            dest.writeInt(this.disPos);
            dest.writeInt(this.id);
            dest.writeValue(this.price);
            // Integer fields also go through writeValue to keep null distinct from 0.
            dest.writeValue(this.shopCategory);
            dest.writeInt(this.shopId);
            dest.writeString(this.shopImg);
            dest.writeString(this.shopName);
            dest.writeValue(this.shopParentCategory);
            dest.writeValue(this.signLimitNum);
            dest.writeInt(this.signLimitType);
            dest.writeInt(this.signNum);
            dest.writeInt(this.signSucNum);
            // signTimeEnd is written before signTimeStart, and the reader uses the same
            // end-then-start order.
            dest.writeParcelable(this.signTimeEnd, flags);
            dest.writeParcelable(this.signTimeStart, flags);
            dest.writeInt(this.signType);
            dest.writeInt(this.signUsedNum);
            dest.writeInt(this.state);
            dest.writeDouble(this.ticketPrice);
            dest.writeInt(this.ticketSum);
            dest.writeString(this.title);
            dest.writeValue(this.useLimitPrice);
            dest.writeInt(this.useLimitType);
            dest.writeParcelable(this.useTimeEnd, flags);
            dest.writeParcelable(this.useTimeStart, flags);
            // Each image is written through its own writeToParcel without a class name, so the
            // reader relies on DetailImageBean.CREATOR.
            dest.writeTypedList(this.imgList);
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them; in the shown code only
         * CREATOR calls this.
         */
        protected TicketBean(Parcel in) {
            this.actComment = in.readString();
            // The class loader given here resolves the class name that writeParcelable stored.
            this.createTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.curState = in.readInt();
            this.delFlag = in.readInt();
            // The cast to Double holds only because writeValue received a Double or null at this
            // position; if the two orders drift apart, a different type could arrive here and the
            // cast could throw ClassCastException.
            this.dis = (Double) in.readValue(Double.class.getClassLoader());
            this.disPos = in.readInt();
            this.id = in.readInt();
            this.price = (Double) in.readValue(Double.class.getClassLoader());
            this.shopCategory = (Integer) in.readValue(Integer.class.getClassLoader());
            this.shopId = in.readInt();
            this.shopImg = in.readString();
            this.shopName = in.readString();
            this.shopParentCategory = (Integer) in.readValue(Integer.class.getClassLoader());
            this.signLimitNum = (Integer) in.readValue(Integer.class.getClassLoader());
            this.signLimitType = in.readInt();
            this.signNum = in.readInt();
            this.signSucNum = in.readInt();
            this.signTimeEnd = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.signTimeStart = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.signType = in.readInt();
            this.signUsedNum = in.readInt();
            this.state = in.readInt();
            this.ticketPrice = in.readDouble();
            this.ticketSum = in.readInt();
            this.title = in.readString();
            this.useLimitPrice = (Double) in.readValue(Double.class.getClassLoader());
            this.useLimitType = in.readInt();
            this.useTimeEnd = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.useTimeStart = in.readParcelable(DateTimeBean.class.getClassLoader());
            // Rebuilt as an ArrayList through DetailImageBean.CREATOR; a null list stays null.
            this.imgList = in.createTypedArrayList(DetailImageBean.CREATOR);
        }

        /**
         * Must stay public, static, final and named CREATOR so the framework and TicketListBean's
         * createTypedArrayList can find it.
         */
        public static final Parcelable.Creator<TicketBean> CREATOR = new Parcelable.Creator<TicketBean>() {
            @Override
            public TicketBean createFromParcel(Parcel source) {
                return new TicketBean(source);
            }

            @Override
            public TicketBean[] newArray(int size) {
                // Allocates an empty typed array of the requested size for the framework.
                return new TicketBean[size];
            }
        };
    }
}
