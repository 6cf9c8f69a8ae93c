/*
 * Plain holder for a balance summary: an rp amount, bdCoin and score counts, plus two nested beans
 * for score level and sign-in state. It has only getters and setters, with no checks or derived
 * values. Unlike the Parcelable models beside it, it does not implement Parcelable, so it cannot
 * travel in a Bundle that way.
 */
package com.pritelor.android.model;

public class BalanceInfoBean {

    /**
     * Held as a double, so fractional amounts survive, while bdCoin and score are ints.
     */
    private double rp;

    /**
     * Stays null until setScoreLevel is called, so readers must check it before use.
     */
    private ScoreLevelBean scoreLevel;
    private int bdCoin;
    private int score;

    /**
     * Also null until set, like scoreLevel.
     */
    private UserSignBean userSign;

    public double getRp() {
        return rp;
    }

    public void setRp(double rp) {
        this.rp = rp;
    }

    public ScoreLevelBean getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(ScoreLevelBean scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public int getBdCoin() {
        return bdCoin;
    }

    public void setBdCoin(int bdCoin) {
        this.bdCoin = bdCoin;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public UserSignBean getUserSign() {
        return userSign;
    }

    public void setUserSign(UserSignBean userSign) {
        this.userSign = userSign;
    }

    /**
     * Describes one score level: an id, the levelMin and levelMax ints, a name, an image string,
     * and a text colour kept as a String with no parsing here.
     */
    public static class ScoreLevelBean {
        private int levelId;
        private int levelMax;
        private int levelMin;
        private String levelName;
        private String levelImg;
        private String levelTextColor;

        public int getLevelId() {
            return levelId;
        }

        public void setLevelId(int levelId) {
            this.levelId = levelId;
        }

        public int getLevelMax() {
            return levelMax;
        }

        public void setLevelMax(int levelMax) {
            this.levelMax = levelMax;
        }

        public int getLevelMin() {
            return levelMin;
        }

        public void setLevelMin(int levelMin) {
            this.levelMin = levelMin;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getLevelImg() {
            return levelImg;
        }

        public void setLevelImg(String levelImg) {
            this.levelImg = levelImg;
        }

        public String getLevelTextColor() {
            return levelTextColor;
        }

        public void setLevelTextColor(String levelTextColor) {
            this.levelTextColor = levelTextColor;
        }
    }

    /**
     * Sign-in state: consDays, isPrized stored as an int rather than a boolean, the last sign date
     * as a DateTimeBean, sid, a todayIsSigned flag and the userId.
     */
    public static class UserSignBean {
        private int consDays;
        private int isPrized;

        private DateTimeBean lastSignDate;
        private int sid;
        private boolean todayIsSigned;
        private int userId;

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

        /**
         * The getter name doubles the "is" because the field itself is named todayIsSigned.
         */
        public boolean isTodayIsSigned() {
            return todayIsSigned;
        }

        public void setTodayIsSigned(boolean todayIsSigned) {
            this.todayIsSigned = todayIsSigned;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
