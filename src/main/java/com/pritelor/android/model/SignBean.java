/*
 * Bundles a sign record, one sign detail, an activity name and a prize into a single holder, with
 * nested static classes for each record kind. SignInfo keeps its prize list in two forms.
 * setJsonPrizeList stores the raw JSON and at once parses it with fastjson into prizeList, so the
 * two match only when that setter is used. The other classes are plain fields with getters and
 * setters.
 */
package com.pritelor.android.model;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class SignBean {
    private SignInfo sign;
    private SignDetail signDetail;
    private String signActName;
    private SignPrize.PrizeBean prize;

    public SignInfo getSign() {
        return sign;
    }

    public void setSign(SignInfo sign) {
        this.sign = sign;
    }

    public SignDetail getSignDetail() {
        return signDetail;
    }

    public void setSignDetail(SignDetail signDetail) {
        this.signDetail = signDetail;
    }

    public String getSignActName() {
        return signActName;
    }

    public void setSignActName(String signActName) {
        this.signActName = signActName;
    }

    public SignPrize.PrizeBean getPrize() {
        return prize;
    }

    public void setPrize(SignPrize.PrizeBean prize) {
        this.prize = prize;
    }

    public static class SignInfo{
        private int consDays;
        /**
         * Stored as an int rather than a boolean; this class defines no values for it.
         */
        private int isPrized;
        private DateTimeBean lastSignDate;
        private int sid;
        private int userId;
        /**
         * jsonPrizeList and prizeList hold the same prizes in two forms. Calling setPrizeList
         * directly leaves jsonPrizeList unchanged and out of step.
         */
        private String jsonPrizeList;
        private List<SignPrize.PrizeBean> prizeList;
        /**
         * An explicit public no-argument constructor, which reflection-based JSON binding such as
         * fastjson's needs to create the object.
         */
        public SignInfo(){

        }

        public int getConsDays() {
            return consDays;
        }

        public void setConsDays(int consDays) {
            this.consDays = consDays;
        }

        public int getIsPrized() {
            return isPrized;
        }

        public void setIsPrized(int isPrized) {
            this.isPrized = isPrized;
        }

        public DateTimeBean getLastSignDate() {
            return lastSignDate;
        }

        public void setLastSignDate(DateTimeBean lastSignDate) {
            this.lastSignDate = lastSignDate;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getJsonPrizeList() {
            return jsonPrizeList;
        }

        /**
         * Stores the raw string first, then replaces prizeList with a newly parsed list. For
         * example, "[]" gives an empty list. Malformed text throws fastjson's JSONException after
         * jsonPrizeList has already changed, which leaves the two fields out of step.
         */
        public void setJsonPrizeList(String jsonPrizeList) {
            this.jsonPrizeList = jsonPrizeList;
            setPrizeList(JSON.parseArray(jsonPrizeList, SignPrize.PrizeBean.class));
        }

        public List<SignPrize.PrizeBean> getPrizeList() {
            return prizeList;
        }

        /**
         * Updates only the parsed list; jsonPrizeList keeps its old text.
         */
        public void setPrizeList(List<SignPrize.PrizeBean> prizeList) {
            this.prizeList = prizeList;
        }
    }
    public static class SignDetail{
        /**
         * Boxed, so a detail can have no prize id (null), unlike the other int fields.
         */
        private Integer prizeId;
        private int sdid;
        /**
         * sid appears in both SignInfo and SignDetail, and nothing here checks that the two values
         * match.
         */
        private int sid;
        private DateTimeBean signDate;
        private int signScore;

        public Integer getPrizeId() {
            return prizeId;
        }

        public void setPrizeId(Integer prizeId) {
            this.prizeId = prizeId;
        }

        public int getSdid() {
            return sdid;
        }

        public void setSdid(int sdid) {
            this.sdid = sdid;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public DateTimeBean getSignDate() {
            return signDate;
        }

        public void setSignDate(DateTimeBean signDate) {
            this.signDate = signDate;
        }

        public int getSignScore() {
            return signScore;
        }

        public void setSignScore(int signScore) {
            this.signScore = signScore;
        }
    }
    /**
     * Plain holder of one prize's settings, with prizeForeign boxed so it can be null.
     */
    public static class PrizeInfo{
        private int prizeAmount;
        private Integer prizeForeign;
        private int prizeId;
        /**
         * Held as an int; this class gives it no range or scale.
         */
        private int prizeProb;
        /**
         * No check keeps prizeRandomLow at or below prizeRandomUp.
         */
        private int prizeRandomLow;
        private int prizeRandomUp;
        private int prizeType;

        public int getPrizeAmount() {
            return prizeAmount;
        }

        public void setPrizeAmount(int prizeAmount) {
            this.prizeAmount = prizeAmount;
        }

        public Integer getPrizeForeign() {
            return prizeForeign;
        }

        public void setPrizeForeign(Integer prizeForeign) {
            this.prizeForeign = prizeForeign;
        }

        public int getPrizeId() {
            return prizeId;
        }

        public void setPrizeId(int prizeId) {
            this.prizeId = prizeId;
        }

        public int getPrizeProb() {
            return prizeProb;
        }

        public void setPrizeProb(int prizeProb) {
            this.prizeProb = prizeProb;
        }

        public int getPrizeRandomLow() {
            return prizeRandomLow;
        }

        public void setPrizeRandomLow(int prizeRandomLow) {
            this.prizeRandomLow = prizeRandomLow;
        }

        public int getPrizeRandomUp() {
            return prizeRandomUp;
        }

        public void setPrizeRandomUp(int prizeRandomUp) {
            this.prizeRandomUp = prizeRandomUp;
        }

        public int getPrizeType() {
            return prizeType;
        }

        public void setPrizeType(int prizeType) {
            this.prizeType = prizeType;
        }
    }
}
