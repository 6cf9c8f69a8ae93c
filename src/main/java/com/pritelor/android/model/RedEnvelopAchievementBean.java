/*
 * Plain data holder for an achievement listing: a count, a level name and a list of
 * AchievementBean records. Each record pairs an operation time and a shop name with money amounts
 * and optional multiplier values. Getters return exactly what the setters stored, and nothing
 * links count to the list size.
 */
package com.pritelor.android.model;

import java.util.List;

public class RedEnvelopAchievementBean {

    private int count;
    private String levelName;

    /**
     * setList keeps the caller's list itself, so later changes to that list show through getList.
     * The list stays null until set.
     */
    private List<AchievementBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public List<AchievementBean> getList() {
        return list;
    }

    public void setList(List<AchievementBean> list) {
        this.list = list;
    }

    public static class AchievementBean {
        private DateTimeBean optTime;
        private int rpActType;
        private int rpId;
        private String shopName;
        /**
         * realMoney and initialMoney are doubles with no rounding, so adding amounts can produce
         * binary fraction errors, such as 0.1 + 0.2 giving 0.30000000000000004.
         */
        private double realMoney;
        /**
         * multipleType and multiple are boxed, so unlike the primitive fields they can be null.
         * Unboxing either into an int without a null check throws NullPointerException.
         */
        private Integer multipleType;
        private Integer multiple;
        private double initialMoney;

        public int getRpId() {
            return rpId;
        }

        public void setRpId(int rpId) {
            this.rpId = rpId;
        }

        public DateTimeBean getOptTime() {
            return optTime;
        }

        public void setOptTime(DateTimeBean optTime) {
            this.optTime = optTime;
        }

        public int getRpActType() {
            return rpActType;
        }

        public void setRpActType(int rpActType) {
            this.rpActType = rpActType;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public double getRealMoney() {
            return realMoney;
        }

        public void setRealMoney(double realMoney) {
            this.realMoney = realMoney;
        }

        public Integer getMultipleType() {
            return multipleType;
        }

        public void setMultipleType(Integer multipleType) {
            this.multipleType = multipleType;
        }

        public Integer getMultiple() {
            return multiple;
        }

        public void setMultiple(Integer multiple) {
            this.multiple = multiple;
        }

        public double getInitialMoney() {
            return initialMoney;
        }

        public void setInitialMoney(double initialMoney) {
            this.initialMoney = initialMoney;
        }
    }
}
