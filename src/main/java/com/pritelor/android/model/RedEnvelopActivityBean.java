/*
 * Carries one activity's data as plain fields: a name and image strings, start and end times as
 * DateTimeBean, received counts and amounts, integer flags and state codes, and a group of link
 * fields. Each getter returns the field its setter wrote, with no validation, defaults or derived
 * values. An unset int or double therefore reads as 0, and an unset object reads as null.
 */
package com.pritelor.android.model;

public class RedEnvelopActivityBean {

    private int count;
    private String name;
    private int receiveFrequency;
    private int receivePeople;
    private double receivedAmount;
    /**
     * rpActEnd and rpActStart are set independently, and nothing checks that the start comes
     * before the end.
     */
    private DateTimeBean rpActEnd;
    private int rpActId;
    private DateTimeBean rpActStart;
    private String shopImg;
    /**
     * source is a boxed Integer, so unlike the int fields it can be null. Unboxing a null value
     * throws NullPointerException.
     */
    private Integer source;
    private String sourceName;
    /**
     * started, state, timeFlag, showAdFlag and lnkFlag are raw int codes. This class defines no
     * constants for them, so any int is accepted.
     */
    private int started;
    private int state;
    /**
     * total, receivedAmount and rpMinAmount are plain doubles. Nothing here rounds them or checks
     * that receivedAmount stays within total.
     */
    private double total;
    private int timeFlag;
    private String actImg;
    private int showAdFlag;
    /**
     * The lnk fields have the same names and types as the link fields in RedEnvelopBatchBean.
     * lnkType, lnkTopicType and LnkInt are boxed, so each can be null whatever lnkFlag holds.
     */
    private int lnkFlag;
    private String lnkImg;
    private Integer lnkType;
    private Integer lnkTopicType;
    private Integer LnkInt;
    private String lnkStr;
    private double rpMinAmount;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getRpMinAmount() {
        return rpMinAmount;
    }

    public void setRpMinAmount(double rpMinAmount) { this.rpMinAmount = rpMinAmount; }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReceiveFrequency() {
        return receiveFrequency;
    }

    public void setReceiveFrequency(int receiveFrequency) {
        this.receiveFrequency = receiveFrequency;
    }

    public int getReceivePeople() {
        return receivePeople;
    }

    public void setReceivePeople(int receivePeople) {
        this.receivePeople = receivePeople;
    }

    public double getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(double receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public DateTimeBean getRpActEnd() {
        return rpActEnd;
    }

    public void setRpActEnd(DateTimeBean rpActEnd) {
        this.rpActEnd = rpActEnd;
    }

    public int getRpActId() {
        return rpActId;
    }

    public void setRpActId(int rpActId) {
        this.rpActId = rpActId;
    }

    public DateTimeBean getRpActStart() {
        return rpActStart;
    }

    public void setRpActStart(DateTimeBean rpActStart) {
        this.rpActStart = rpActStart;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getStarted() {
        return started;
    }

    public void setStarted(int started) {
        this.started = started;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(int timeFlag) {
        this.timeFlag = timeFlag;
    }

    public String getActImg() {
        return actImg;
    }

    public void setActImg(String actImg) {
        this.actImg = actImg;
    }

    public int getShowAdFlag() {
        return showAdFlag;
    }

    public void setShowAdFlag(int showAdFlag) {
        this.showAdFlag = showAdFlag;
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
     * The parameter differs from the field only in letter case, so the plain assignment needs no
     * this qualifier. Renaming either one to match the other exactly would make the line assign
     * the parameter to itself and leave the field unchanged.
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
