/*
 * Holds one item's position as lat and lng doubles, along with its owner and state codes, the
 * owner's nickname and head image, a lock end time and two ids. The accessors only store and
 * return values.
 */
package com.pritelor.android.model;

public class RedEnvelopBean {
    /**
     * lat and lng are not range checked, so values outside -90..90 or -180..180 are kept as given.
     * Both read 0.0 until set.
     */
    private double lat;
    private double lng;
    private int owner;
    private String headImg;
    /**
     * lockTimeEnd is null until set, so callers must check it before use.
     */
    private DateTimeBean lockTimeEnd;
    private String nickName;
    private int rpId;
    private int state;
    private int rpBhId;

    public int getRpBhId() {
        return rpBhId;
    }

    public void setRpBhId(int rpBhId) {
        this.rpBhId = rpBhId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public DateTimeBean getLockTimeEnd() {
        return lockTimeEnd;
    }

    public void setLockTimeEnd(DateTimeBean lockTimeEnd) {
        this.lockTimeEnd = lockTimeEnd;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRpId() {
        return rpId;
    }

    public void setRpId(int rpId) {
        this.rpId = rpId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
