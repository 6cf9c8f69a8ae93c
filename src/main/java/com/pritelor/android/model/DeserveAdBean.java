/*
 * Describes one home-page banner: the target it links to, the article kind and title, its image, a
 * state, and the start and end of a red envelope activity. Each property is a plain field with a
 * getter and setter.
 */
package com.pritelor.android.model;

/**
 * A banner of the home page. lnkType says what it opens (1 detail, 2/3 list, 4 red envelope
 * activity, 5/6 local special), topicType which kind of article. A local banner shows the bundled
 * image localResId instead of img.
 */
public class DeserveAdBean {
    /**
     * Id of the target; what it refers to depends on lnkType.
     */
    private int lnkId;
    private int lnkType;
    private int topicType;
    private String topicTitle;
    private String img;
    private int state;
    /**
     * rpActStart and rpActEnd stay null when no activity times are set; getTime on each gives
     * milliseconds since the epoch.
     */
    private DateTimeBean rpActStart;
    private DateTimeBean rpActEnd;
    /**
     * Defaults to false, so a banner shows img unless local is set.
     */
    private boolean local;
    /**
     * 0 while unset, and 0 is not a valid Android resource id.
     */
    private int localResId;

    public int getLnkId() {
        return lnkId;
    }

    public void setLnkId(int lnkId) {
        this.lnkId = lnkId;
    }

    public int getLnkType() {
        return lnkType;
    }

    public void setLnkType(int lnkType) {
        this.lnkType = lnkType;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public DateTimeBean getRpActStart() {
        return rpActStart;
    }

    public void setRpActStart(DateTimeBean rpActStart) {
        this.rpActStart = rpActStart;
    }

    public DateTimeBean getRpActEnd() {
        return rpActEnd;
    }

    public void setRpActEnd(DateTimeBean rpActEnd) {
        this.rpActEnd = rpActEnd;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getLocalResId() {
        return localResId;
    }

    public void setLocalResId(int localResId) {
        this.localResId = localResId;
    }
}
