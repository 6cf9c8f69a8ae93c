/*
 * Pairs a signAble int with an act of type FreeTestListBean.FreeTestBean, exposed through plain
 * getters and setters.
 */
package com.pritelor.android.model;

public class FreeTestDetailBean {
    private int signAble;
    private FreeTestListBean.FreeTestBean act;

    public int getSignAble() {
        return signAble;
    }

    public void setSignAble(int signAble) {
        this.signAble = signAble;
    }

    public FreeTestListBean.FreeTestBean getAct() {
        return act;
    }

    public void setAct(FreeTestListBean.FreeTestBean act) {
        this.act = act;
    }
}
