/*
 * Holds one page of free-trial entries, a count plus a list of FreeTestBean objects, and lets them
 * pass between Android components through Parcel. A Parcel carries no field names, so each class
 * writes its fields in writeToParcel and reads them back in its Parcel constructor in exactly the
 * same sequence. The static CREATOR fields are how the platform and createTypedArrayList call
 * those constructors. The outer writeToParcel hands each list element to
 * FreeTestBean.writeToParcel, so any change to the element layout also changes the layout of the
 * whole list.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FreeTestListBean implements Parcelable {

    /**
     * Stored and parcelled separately from list, and nothing here keeps it equal to list.size(); a
     * count of 40 can sit beside a list of 10 entries.
     */
    private int count;
    /**
     * May be null, and stays null after a parcel round trip: writeTypedList writes a length of -1
     * for null, and createTypedArrayList turns that back into null.
     */
    private List<FreeTestBean> list;

    /**
     * 免费试吃数量
     */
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
     * One free-trial entry. MyFreeTestListBean.FreeTestBean extends it and runs this writeToParcel
     * and Parcel constructor before handling its own fields. The fields parcelled here must
     * therefore stay a fixed prefix of that subclass's parcel.
     */
    public static class FreeTestBean implements Parcelable {

        private String actComment; //用于设置中奖信息
        private DateTimeBean actEndTime;//应该是活动结束时间
        private int allsignNum;//总报名人数
        private DateTimeBean createTime;
        private int curState;//当前试用的状态，
        private int delFlag;
        private int disPos;
        private int freeSum;//免费试吃的份数
        private int id;//免费试用ID
        private double price;
        private int shopId;
        private String shopImg;
        private String shopName;
        private String showTime;//试用时间
        private int signNum; //我的报名人数
        private int signSucNum; //已中奖人数
        private DateTimeBean signTimeEnd;//报名结束时间
        private DateTimeBean signTimeStart;//报名开始时间
        private int signType;//报名的类型
        private int signUsedNum;//已消费人数
        private int state;
        private String title;//免费报名标题
        /**
         * Parcelled as a typed list of DetailImageBean, so a null list also comes back as null.
         */
        private List<DetailImageBean> imgList;
        private double dis;//距离
        /**
         * Integer rather than int, so a missing category can be held as null; writeValue and
         * readValue carry that null through a parcel.
         */
        private Integer shopCategory;
        private Integer shopParentCategory;

        public String getActComment() {
            return actComment;
        }

        public void setActComment(String actComment) {
            this.actComment = actComment;
        }

        public DateTimeBean getActEndTime() {
            return actEndTime;
        }

        public void setActEndTime(DateTimeBean actEndTime) {
            this.actEndTime = actEndTime;
        }

        public int getAllsignNum() {
            return allsignNum;
        }

        public void setAllsignNum(int allsignNum) {
            this.allsignNum = allsignNum;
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

        public int getDisPos() {
            return disPos;
        }

        public void setDisPos(int disPos) {
            this.disPos = disPos;
        }

        public int getFreeSum() {
            return freeSum;
        }

        public void setFreeSum(int freeSum) {
            this.freeSum = freeSum;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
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

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<DetailImageBean> getImgList() {
            return imgList;
        }

        public void setImgList(List<DetailImageBean> imgList) {
            this.imgList = imgList;
        }

        public double getDis() {
            return dis;
        }

        public void setDis(double dis) {
            this.dis = dis;
        }

        public Integer getShopCategory() {
            return shopCategory;
        }

        public void setShopCategory(Integer shopCategory) {
            this.shopCategory = shopCategory;
        }

        public Integer getShopParentCategory() {
            return shopParentCategory;
        }

        public void setShopParentCategory(Integer shopParentCategory) {
            this.shopParentCategory = shopParentCategory;
        }

        /**
         * Leaves every number at 0 or 0.0 and every reference null until the setters are called.
         */
        public FreeTestBean() {
        }

        /**
         * Returning 0 declares that none of the parcelled contents is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 26 fields in the order the Parcel constructor below reads them. Adding, removing
         * or moving one write without the matching read shifts every later read, so each field
         * after that point would take its neighbour's bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.actComment);
            // writeParcelable records the concrete class name before the object, or a null marker
            // when the field is null, so a missing date comes back as null.
            dest.writeParcelable(this.actEndTime, flags);
            dest.writeInt(this.allsignNum);
            dest.writeParcelable(this.createTime, flags);
            dest.writeInt(this.curState);
            dest.writeInt(this.delFlag);
            dest.writeInt(this.disPos);
            dest.writeInt(this.freeSum);
            dest.writeInt(this.id);
            dest.writeDouble(this.price);
            dest.writeInt(this.shopId);
            dest.writeString(this.shopImg);
            dest.writeString(this.shopName);
            dest.writeString(this.showTime);
            dest.writeInt(this.signNum);
            dest.writeInt(this.signSucNum);
            dest.writeParcelable(this.signTimeEnd, flags);
            dest.writeParcelable(this.signTimeStart, flags);
            dest.writeInt(this.signType);
            dest.writeInt(this.signUsedNum);
            dest.writeInt(this.state);
            dest.writeString(this.title);
            // The list length is written first, then each element through DetailImageBean's own
            // writeToParcel.
            dest.writeTypedList(this.imgList);
            dest.writeDouble(this.dis);
            // writeValue tags the value with its type, so a null Integer stays null instead of
            // being unboxed to 0.
            dest.writeValue(this.shopCategory);
            dest.writeValue(this.shopParentCategory);
        }

        /**
         * Reads back in writeToParcel's order. It is protected, and the subclass in
         * MyFreeTestListBean calls it through super(in) before reading its own appended fields.
         */
        protected FreeTestBean(Parcel in) {
            this.actComment = in.readString();
            // The class loader lets readParcelable resolve the class name that writeParcelable
            // recorded.
            this.actEndTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.allsignNum = in.readInt();
            this.createTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.curState = in.readInt();
            this.delFlag = in.readInt();
            this.disPos = in.readInt();
            this.freeSum = in.readInt();
            this.id = in.readInt();
            this.price = in.readDouble();
            this.shopId = in.readInt();
            this.shopImg = in.readString();
            this.shopName = in.readString();
            this.showTime = in.readString();
            this.signNum = in.readInt();
            this.signSucNum = in.readInt();
            this.signTimeEnd = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.signTimeStart = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.signType = in.readInt();
            this.signUsedNum = in.readInt();
            this.state = in.readInt();
            this.title = in.readString();
            // Rebuilds each image with DetailImageBean.CREATOR and must sit at the same position
            // as the writeTypedList call.
            this.imgList = in.createTypedArrayList(DetailImageBean.CREATOR);
            this.dis = in.readDouble();
            // readValue returns Object, so the cast is needed; a null written by writeValue comes
            // back as null.
            this.shopCategory = (Integer) in.readValue(Integer.class.getClassLoader());
            this.shopParentCategory = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        /**
         * The platform looks up this public static field to rebuild a FreeTestBean;
         * createFromParcel simply calls the Parcel constructor.
         */
        public static final Parcelable.Creator<FreeTestBean> CREATOR = new Parcelable.Creator<FreeTestBean>() {
            @Override
            public FreeTestBean createFromParcel(Parcel source) {
                return new FreeTestBean(source);
            }

            @Override
            public FreeTestBean[] newArray(int size) {
                // Allocates an array of the requested size with every slot null.
                return new FreeTestBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes count before list, and the constructor below reads them in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeTypedList(this.list);
    }

    public FreeTestListBean() {
    }

    /**
     * Each element is rebuilt through FreeTestBean.CREATOR, so elements come back as instances of
     * this file's nested class.
     */
    protected FreeTestListBean(Parcel in) {
        this.count = in.readInt();
        this.list = in.createTypedArrayList(FreeTestBean.CREATOR);
    }

    public static final Parcelable.Creator<FreeTestListBean> CREATOR = new Parcelable.Creator<FreeTestListBean>() {
        @Override
        public FreeTestListBean createFromParcel(Parcel source) {
            return new FreeTestListBean(source);
        }

        @Override
        public FreeTestListBean[] newArray(int size) {
            return new FreeTestListBean[size];
        }
    };
}
