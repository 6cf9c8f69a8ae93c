/*
 * Holds a week ranking list and a month ranking list, plus the current user's own week and month
 * entries. Each RankingBean gives an id, a rownum, a nickname and a money sum. Nothing here sorts
 * the lists or checks that rownum matches an entry's position.
 */
package com.pritelor.android.model;

import java.util.List;

public class RedEnvelopRankingBean {

    /**
     * The current user's entries are separate objects from the lists, and either can be null
     * whether or not the user also appears in a list.
     */
    private RankingBean curUserWeek;
    private RankingBean curUserMonth;
    private List<RankingBean> weekList;
    private List<RankingBean> monthList;

    public RankingBean getCurUserWeek() {
        return curUserWeek;
    }

    public void setCurUserWeek(RankingBean curUserWeek) {
        this.curUserWeek = curUserWeek;
    }

    public RankingBean getCurUserMonth() {
        return curUserMonth;
    }

    public void setCurUserMonth(RankingBean curUserMonth) {
        this.curUserMonth = curUserMonth;
    }

    public List<RankingBean> getWeekList() {
        return weekList;
    }

    public void setWeekList(List<RankingBean> weekList) {
        this.weekList = weekList;
    }

    public List<RankingBean> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<RankingBean> monthList) {
        this.monthList = monthList;
    }

    public static class RankingBean {

        private int id;
        private int rownum;
        private String nickName;
        /**
         * sumMoney is a double with no rounding, so it keeps whatever precision was supplied.
         */
        private double sumMoney;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRownum() {
            return rownum;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public double getSumMoney() {
            return sumMoney;
        }

        public void setSumMoney(double sumMoney) {
            this.sumMoney = sumMoney;
        }
    }
}
