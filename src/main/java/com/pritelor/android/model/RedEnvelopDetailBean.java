/*
 * Holds the detail of one item: amount and balance figures, lock and location data, a result code
 * and message, and hisList. hisList is a list of StealPerson records, each giving who acted, when,
 * for what amount and with which operation type. The class computes nothing, so the relations
 * between amount, balance, preLockBalance and stealMoney are whatever the supplier set, and no
 * field is checked against another.
 */
package com.pritelor.android.model;

import java.util.List;

public class RedEnvelopDetailBean {
    private double amount;
    private double balance;
    /**
     * canSteal is an int rather than a boolean. This class defines no values for it, so any code
     * is kept as is.
     */
    private int canSteal;
    private String headImg;
    private double lat;
    private double lng;
    private DateTimeBean lockTimeEnd;
    private String nickName;
    private DateTimeBean optTime;
    /**
     * Unlike the int owner in RedEnvelopBean, owner here is a boxed Integer, so it can be null and
     * must be checked before unboxing.
     */
    private Integer owner;
    private double preLockBalance;
    /**
     * resCode and resMsg are stored beside the data fields without affecting them. The class gives
     * no value of resCode any meaning.
     */
    private int resCode;
    private String resMsg;
    private int rpBhId;
    private int rpId;
    private int rpPId;
    private int state;
    private double stealMoney;
    /**
     * hisList is null until set, and setHisList keeps the caller's list itself, so later changes
     * to that list show through getHisList.
     */
    private List<StealPerson> hisList;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getCanSteal() {
        return canSteal;
    }

    public void setCanSteal(int canSteal) {
        this.canSteal = canSteal;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public DateTimeBean getLockTimeEnd() {
        return lockTimeEnd;
    }

    public void setLockTimeEnd(DateTimeBean lockTimeEnd) {
        this.lockTimeEnd = lockTimeEnd;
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

    public Integer getOwner() {
        return owner;
    }

    public void setOwner(Integer owner) {
        this.owner = owner;
    }

    public double getPreLockBalance() {
        return preLockBalance;
    }

    public void setPreLockBalance(double preLockBalance) {
        this.preLockBalance = preLockBalance;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public int getRpBhId() {
        return rpBhId;
    }

    public void setRpBhId(int rpBhId) {
        this.rpBhId = rpBhId;
    }

    public int getRpId() {
        return rpId;
    }

    public void setRpId(int rpId) {
        this.rpId = rpId;
    }

    public int getRpPId() {
        return rpPId;
    }

    public void setRpPId(int rpPId) {
        this.rpPId = rpPId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getStealMoney() {
        return stealMoney;
    }

    public void setStealMoney(double stealMoney) {
        this.stealMoney = stealMoney;
    }

    public List<StealPerson> getHisList() {
        return hisList;
    }

    public void setHisList(List<StealPerson> hisList) {
        this.hisList = hisList;
    }

    /**
     * One record in hisList. Its rpId is a separate field and is not checked against the outer
     * bean's rpId.
     */
    public static class StealPerson {
        private String nickName;
        private String headImg;
        private int optId;
        private int rpId;
        private int userId;
        private DateTimeBean optTime;
        /**
         * amount has no sign rule or rounding, so it keeps exactly the value supplied.
         */
        private double amount;
        /**
         * optType is a raw int code, and no constants for it are defined here.
         */
        private int optType;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public int getOptId() {
            return optId;
        }

        public void setOptId(int optId) {
            this.optId = optId;
        }

        public int getRpId() {
            return rpId;
        }

        public void setRpId(int rpId) {
            this.rpId = rpId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public DateTimeBean getOptTime() {
            return optTime;
        }

        public void setOptTime(DateTimeBean optTime) {
            this.optTime = optTime;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getOptType() {
            return optType;
        }

        public void setOptType(int optType) {
            this.optType = optType;
        }
    }
}
