/*
 * Holds one setting as a string key, an int value and a remark. Three constants give key names,
 * but nothing restricts rKey to them.
 */
package com.pritelor.android.model;

public class RedEnvelopSetBean {

    public static final String MaxLockNum = "maxLockNum";
    public static final String ReceiveDis = "receiveDis";
    public static final String LockDis = "lockDis";

    private String rKey;
    /**
     * rValue is an int, so it cannot hold a fractional value.
     */
    private int rValue;
    private String remark;

    public String getRKey() {
        return rKey;
    }

    public void setRKey(String rKey) {
        this.rKey = rKey;
    }

    public int getRValue() {
        return rValue;
    }

    public void setRValue(int rValue) {
        this.rValue = rValue;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
