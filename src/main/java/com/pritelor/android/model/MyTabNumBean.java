/*
 * Pairs a tab position with a number to show on that tab, and parcels the pair as two ints. Each
 * static factory fixes the position and takes only the number; ticketTab(5), for example, gives
 * position 2 and num 5.
 */
package com.pritelor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyTabNumBean implements Parcelable {
    /**
     * Positions 0 to 3 for the tabs built by collectTab, oftenTab, ticketTab and freeTestTab.
     */
    public static final int collectNum = 0;
    public static final int oftenNum = 1;
    public static final int ticketNum = 2;
    public static final int freeTestNum = 3;

    private int position;
    private int num;

    public MyTabNumBean() {
    }

    public static MyTabNumBean collectTab(int num) {
        MyTabNumBean bean = new MyTabNumBean();
        bean.setPosition(collectNum);
        bean.setNum(num);
        return bean;
    }

    public static MyTabNumBean oftenTab(int num) {
        MyTabNumBean bean = new MyTabNumBean();
        bean.setPosition(oftenNum);
        bean.setNum(num);
        return bean;
    }

    public static MyTabNumBean ticketTab(int num) {
        MyTabNumBean bean = new MyTabNumBean();
        bean.setPosition(ticketNum);
        bean.setNum(num);
        return bean;
    }

    public static MyTabNumBean freeTestTab(int num) {
        MyTabNumBean bean = new MyTabNumBean();
        bean.setPosition(freeTestNum);
        bean.setNum(num);
        return bean;
    }


    /**
     * Counts of the appointment list's tabs: waiting (0) and done (1).
     */
    public static MyTabNumBean waitTab(int num) {
        MyTabNumBean bean = new MyTabNumBean();
        // The literal 0 is the same value as collectNum, and hasTab's 1 equals oftenNum. Position
        // alone therefore does not tell which tab set a bean came from; the receiver has to know.
        bean.setPosition(0);
        bean.setNum(num);
        return bean;
    }

    public static MyTabNumBean hasTab(int num) {
        MyTabNumBean bean = new MyTabNumBean();
        bean.setPosition(1);
        bean.setNum(num);
        return bean;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position is written before num, and the Parcel constructor reads them in that order.
        dest.writeInt(this.position);
        dest.writeInt(this.num);
    }

    protected MyTabNumBean(Parcel in) {
        this.position = in.readInt();
        this.num = in.readInt();
    }

    public static final Parcelable.Creator<MyTabNumBean> CREATOR = new Parcelable.Creator<MyTabNumBean>() {
        @Override
        public MyTabNumBean createFromParcel(Parcel source) {
            return new MyTabNumBean(source);
        }

        @Override
        public MyTabNumBean[] newArray(int size) {
            return new MyTabNumBean[size];
        }
    };
}
