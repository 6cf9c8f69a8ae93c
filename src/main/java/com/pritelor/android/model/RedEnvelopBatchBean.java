/*
 * Holds one batch entry: a DateTimeBean time, a name, a number, two ids, a time flag, and the same
 * link fields found in RedEnvelopActivityBean. Every accessor stores or returns its field
 * unchanged.
 */
package com.pritelor.android.model;

public class RedEnvelopBatchBean {
    private DateTimeBean hoTime;
    private String name;
    /**
     * num has no bounds check, so zero or negative values pass through as given.
     */
    private int num;
    private int rpActId;
    private int rpBhId;
    private int timeFlag;
    private int lnkFlag;
    private String lnkImg;
    /**
     * lnkType, lnkTopicType and LnkInt are boxed and can be null, so callers must check them
     * before unboxing to int.
     */
    private Integer lnkType;
    private Integer lnkTopicType;
    private Integer LnkInt;
    private String lnkStr;

    public DateTimeBean getHoTime() {
        return hoTime;
    }

    public void setHoTime(DateTimeBean hoTime) {
        this.hoTime = hoTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRpActId() {
        return rpActId;
    }

    public void setRpActId(int rpActId) {
        this.rpActId = rpActId;
    }


    public int getRpBhId() {
        return rpBhId;
    }

    public void setRpBhId(int rpBhId) {
        this.rpBhId = rpBhId;
    }


    public int getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(int timeFlag) {
        this.timeFlag = timeFlag;
    }

    public int getLnkFlag() {
        return lnkFlag;
    }

    public void setLnkFlag(int lnkFlag) {
        this.lnkFlag = lnkFlag;
    }

    public String getLnkImg() {
        return lnkImg;
    }

    public void setLnkImg(String lnkImg) {
        this.lnkImg = lnkImg;
    }

    public Integer getLnkType() {
        return lnkType;
    }

    public void setLnkType(Integer lnkType) {
        this.lnkType = lnkType;
    }

    public Integer getLnkTopicType() {
        return lnkTopicType;
    }

    public void setLnkTopicType(Integer lnkTopicType) {
        this.lnkTopicType = lnkTopicType;
    }

    public Integer getLnkInt() {
        return LnkInt;
    }

    /**
     * As in RedEnvelopActivityBean, the field and the parameter differ only in case, which is why
     * the assignment works without this.
     */
    public void setLnkInt(Integer lnkInt) {
        LnkInt = lnkInt;
    }

    public String getLnkStr() {
        return lnkStr;
    }

    public void setLnkStr(String lnkStr) {
        this.lnkStr = lnkStr;
    }


}
