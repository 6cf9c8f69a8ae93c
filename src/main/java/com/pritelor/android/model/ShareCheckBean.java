/*
 * Plain holder pairing a boolean flag with the actName string; flag reads false and actName null
 * until set.
 */
package com.pritelor.android.model;

public class ShareCheckBean {
    private boolean flag;
    private String actName;

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
