/*
 * Groups a PrizeBean and a SignBean.SignInfo into one holder with plain getters and setters, and
 * defines PrizeBean as a nested holder of eight int values. Nothing here computes or checks
 * anything. Both references start null and each PrizeBean field starts at 0 until set, so a caller
 * reading an unpopulated object gets null or zero rather than an error.
 */
package com.pritelor.android.model;

/**
 * usage: 获取签到站点对象
 */

public class SignPrize {

    /**
     * Null until setPrize is called; getPrize returns this same reference, not a copy, so changes
     * made through it show here.
     */
    private PrizeBean prize;
    private SignBean.SignInfo sign;

    public PrizeBean getPrize() {
        return prize;
    }

    public void setPrize(PrizeBean prize) {
        this.prize = prize;
    }

    public SignBean.SignInfo getSign() {
        return sign;
    }

    public void setSign(SignBean.SignInfo sign) {
        this.sign = sign;
    }

    /**
     * 接收签到站点返回的中奖数据对象
     */
    public static class PrizeBean {
        /**
         * PrizeBean is static, so instances exist without any SignPrize. Every field is a
         * primitive int, so a value that was never set cannot be told apart from a real 0.
         */
        private int prizeAmount;
        private int prizeForeign;
        private int prizeId;
        private int prizeProb;
        private int prizeRandomLow;
        private int prizeRandomUp;
        private int prizeType;
        private int seqNum;

        public int getPrizeAmount() {
            return prizeAmount;
        }

        public void setPrizeAmount(int prizeAmount) {
            this.prizeAmount = prizeAmount;
        }

        public int getPrizeForeign() {
            return prizeForeign;
        }

        public void setPrizeForeign(int prizeForeign) {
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

        public int getSeqNum() {
            return seqNum;
        }

        public void setSeqNum(int seqNum) {
            this.seqNum = seqNum;
        }
    }
}
