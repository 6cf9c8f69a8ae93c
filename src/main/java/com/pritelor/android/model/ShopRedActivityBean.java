/*
 * Wraps one ActivityBean record under the field his, the only state of the outer class. The nested
 * static class holds ids, money amounts, a multiple, a nickname, an operation time and shop
 * details. It has a getter and setter for each field and no logic.
 */
package com.pritelor.android.model;

public class ShopRedActivityBean {

    /**
     * Null until setHis is called, so callers must check it before reading the nested fields.
     */
    private ActivityBean his;

    public ActivityBean getHis() {
        return his;
    }

    public void setHis(ActivityBean his) {
        this.his = his;
    }

    /**
     * Being static, it needs no outer instance and can be built on its own.
     */
    public static class ActivityBean {
        private int actId;
        /**
         * initialMoney and realMoney are primitives and read 0.0 when never set, so a missing
         * amount looks the same as zero.
         */
        private double initialMoney;
        /**
         * Boxed, so it can be null, unlike multipleType; unboxing a null multiple throws
         * NullPointerException.
         */
        private Integer multiple;
        private int multipleType;
        private String nickName;
        private DateTimeBean optTime;
        private double realMoney;
        private int rpId;
        private int shopId;
        private String shopImg;
        private String shopName;
        private int userId;

        public int getActId() {
            return actId;
        }

        public void setActId(int actId) {
            this.actId = actId;
        }

        public double getInitialMoney() {
            return initialMoney;
        }

        public void setInitialMoney(double initialMoney) {
            this.initialMoney = initialMoney;
        }

        /**
         * May return null; check before arithmetic.
         */
        public Integer getMultiple() {
            return multiple;
        }

        public void setMultiple(Integer multiple) {
            this.multiple = multiple;
        }

        public int getMultipleType() {
            return multipleType;
        }

        public void setMultipleType(int multipleType) {
            this.multipleType = multipleType;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public DateTimeBean getOptTime() {
            return optTime;
        }

        public void setOptTime(DateTimeBean optTime) {
            this.optTime = optTime;
        }

        public double getRealMoney() {
            return realMoney;
        }

        public void setRealMoney(double realMoney) {
            this.realMoney = realMoney;
        }

        public int getRpId() {
            return rpId;
        }

        public void setRpId(int rpId) {
            this.rpId = rpId;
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

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
