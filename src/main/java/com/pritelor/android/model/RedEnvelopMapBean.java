/*
 * Wraps the list of red envelope activities. Each nested ListBean holds an activity's id, name,
 * image id, state code, and start and end times as plain values with getters and setters.
 */
package com.pritelor.android.model;

import java.util.List;

/**
 * The map red envelope activities of a city.
 */
public class RedEnvelopMapBean {
    /**
     * Null until set, so callers check before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One activity; state 2 means open, between rpActStart and rpActEnd.
     */
    public static class ListBean {
        private int rpActId;
        private String name;
        private String actImg;
        /**
         * state is stored as given and is not derived from rpActStart and rpActEnd. Either time
         * reads null until it has been set.
         */
        private int state;
        private DateTimeBean rpActStart;
        private DateTimeBean rpActEnd;

        public int getRpActId() {
            return rpActId;
        }

        public void setRpActId(int rpActId) {
            this.rpActId = rpActId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getActImg() {
            return actImg;
        }

        public void setActImg(String actImg) {
            this.actImg = actImg;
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
    }
}
