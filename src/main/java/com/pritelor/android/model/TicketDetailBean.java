/*
 * Pairs one TicketListBean.TicketBean with an int signAble; act stays null and signAble stays 0
 * until their setters run.
 */
package com.pritelor.android.model;

/**
 * usage:接收票务详情返回对象
 */

public class TicketDetailBean {

    private int signAble;
    private TicketListBean.TicketBean act;

    public int getSignAble() {
        return signAble;
    }

    public void setSignAble(int signAble) {
        this.signAble = signAble;
    }

    public TicketListBean.TicketBean getAct() {
        return act;
    }

    public void setAct(TicketListBean.TicketBean act) {
        this.act = act;
    }

}
