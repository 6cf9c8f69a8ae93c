/*
 * Holds two lists: rpList of nested ShopRpBean entries and linkList of ShopDataBean entries. The
 * accessors return and store the list references themselves with no copy. As a result, changes
 * made through a returned list show in the bean.
 */
package com.pritelor.android.model;

import java.util.List;

public class BusinessActivityBean {

    private List<ShopRpBean> rpList;

    public List<ShopRpBean> getRpList() {
        return rpList;
    }

    public void setRpList(List<ShopRpBean> rpList) {
        this.rpList = rpList;
    }

    public List<ShopDataBean> getLinkList() {
        return linkList;
    }

    public void setLinkList(List<ShopDataBean> linkList) {
        this.linkList = linkList;
    }

    /**
     * Declared after its accessors, which does not affect them; it stays null until setLinkList is
     * called.
     */
    private List<ShopDataBean> linkList;

    /**
     * One entry of rpList: actId and actName, the actType and curState ints, a shopId, and start
     * and end times as DateTimeBean objects that stay null until set.
     */
    public static class ShopRpBean {
        private int actId;
        private String actName;
        private int actType;
        private int curState;
        private int shopId;

        private DateTimeBean timeEnd;

        private DateTimeBean timeStart;

        public int getActId() {
            return actId;
        }

        public void setActId(int actId) {
            this.actId = actId;
        }

        public String getActName() {
            return actName;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }

        public int getActType() {
            return actType;
        }

        public void setActType(int actType) {
            this.actType = actType;
        }

        public int getCurState() {
            return curState;
        }

        public void setCurState(int curState) {
            this.curState = curState;
        }

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public DateTimeBean getTimeEnd() {
            return timeEnd;
        }

        public void setTimeEnd(DateTimeBean timeEnd) {
            this.timeEnd = timeEnd;
        }

        public DateTimeBean getTimeStart() {
            return timeStart;
        }

        public void setTimeStart(DateTimeBean timeStart) {
            this.timeStart = timeStart;
        }
    }
}
