/*
 * Wraps one list of gift exchange records. The nested GiftHistoryBean holds the fields of a single
 * record, each with a plain getter and setter. orderList stays null until set, so a missing list
 * and an empty page look different to a caller.
 */
package com.pritelor.android.model;

import java.util.List;

/**
 * A page of the user's gift exchanges.
 */
public class ExchangeGiftHistoryBean {
    private List<GiftHistoryBean> orderList;

    public List<GiftHistoryBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<GiftHistoryBean> orderList) {
        this.orderList = orderList;
    }

    /**
     * payType: 1 red envelope money, 2 score, 3 local coin.
     */
    public static class GiftHistoryBean {
        /**
         * orderId is a long, so ids above the int maximum of 2147483647 still fit; copying it into
         * an int would cut them.
         */
        private long orderId;
        private String giftName;
        private int payType;
        /**
         * value is a double whose unit depends on payType. Like the other numeric fields, it reads
         * 0 until set.
         */
        private double value;
        private int needTakeDay;
        private DateTimeBean orderTime;

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public int getNeedTakeDay() {
            return needTakeDay;
        }

        public void setNeedTakeDay(int needTakeDay) {
            this.needTakeDay = needTakeDay;
        }

        public DateTimeBean getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(DateTimeBean orderTime) {
            this.orderTime = orderTime;
        }
    }
}
