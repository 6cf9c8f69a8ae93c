/*
 * Builds one link record from either a batch bean or an activity bean through two static
 * factories. Each result is tagged with BatchType or ActivityType and given the source's own id,
 * so callers can tell the two kinds apart. Link fields are copied as they are, except that the
 * activity factory falls back to the activity image when the link image is empty. Outside the
 * factories the class is a mutable holder with no checks.
 */
package com.pritelor.android.model;

import android.text.TextUtils;

public class RedLnkBean {
    /**
     * The factories assign only 1 or 2 to type; a bean made with the default constructor reads
     * type 0 until setType is called.
     */
    public static final int ActivityType=1;
    public static final int BatchType=2;
    /**
     * The link fields are boxed, so they can hold null, which a primitive field could not.
     */
    private Integer lnkFlag;
    private Integer lnkType;
    private String lnkImg;
    private Integer lnkTopicType;
    private Integer lnkInt;
    private String lnkStr;
    /**
     * Read id together with type, because the two factories take id from different getters.
     */
    private int type;
    private int id;
    /**
     * Copies the six link fields one to one, with no image fallback, and keys the result by
     * getRpBhId. A null batchBean throws NullPointerException at the first getter.
     */
    public static RedLnkBean createByBatch(RedEnvelopBatchBean batchBean){
        RedLnkBean redLnkBean=new RedLnkBean();
        redLnkBean.setLnkType(batchBean.getLnkType());
        redLnkBean.setLnkImg(batchBean.getLnkImg());
        redLnkBean.setLnkInt(batchBean.getLnkInt());
        redLnkBean.setLnkTopicType(batchBean.getLnkTopicType());
        redLnkBean.setLnkStr(batchBean.getLnkStr());
        redLnkBean.setLnkFlag(batchBean.getLnkFlag());
        redLnkBean.setType(BatchType);
        redLnkBean.setId(batchBean.getRpBhId());
        return redLnkBean;
    }
    public static RedLnkBean createByActivity(RedEnvelopActivityBean activityBean){
        RedLnkBean redLnkBean=new RedLnkBean();
        redLnkBean.setLnkType(activityBean.getLnkType());
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to getActImg. For
        // example, lnkImg null and actImg "a.png" gives "a.png". The fallback itself may still be
        // null or empty.
        redLnkBean.setLnkImg(TextUtils.isEmpty(activityBean.getLnkImg())?activityBean.getActImg():activityBean.getLnkImg());
        redLnkBean.setLnkInt(activityBean.getLnkInt());
        redLnkBean.setLnkTopicType(activityBean.getLnkTopicType());
        redLnkBean.setLnkStr(activityBean.getLnkStr());
        redLnkBean.setLnkFlag(activityBean.getLnkFlag());
        redLnkBean.setType(ActivityType);
        redLnkBean.setId(activityBean.getRpActId());
        return redLnkBean;
    }
    public Integer getLnkFlag() {
        return lnkFlag;
    }

    public void setLnkFlag(Integer lnkFlag) {
        this.lnkFlag = lnkFlag;
    }

    public Integer getLnkType() {
        return lnkType;
    }

    public void setLnkType(Integer lnkType) {
        this.lnkType = lnkType;
    }

    public String getLnkImg() {
        return lnkImg;
    }

    public void setLnkImg(String lnkImg) {
        this.lnkImg = lnkImg;
    }

    public Integer getLnkTopicType() {
        return lnkTopicType;
    }

    public void setLnkTopicType(Integer lnkTopicType) {
        this.lnkTopicType = lnkTopicType;
    }

    public Integer getLnkInt() {
        return lnkInt;
    }

    public void setLnkInt(Integer lnkInt) {
        this.lnkInt = lnkInt;
    }

    public String getLnkStr() {
        return lnkStr;
    }

    public void setLnkStr(String lnkStr) {
        this.lnkStr = lnkStr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
