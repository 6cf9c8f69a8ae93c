package com.pritelor.android.model;

/**
 * The share record the server opened for a share lottery.
 */
public class ShareHisBean {
    private HisBean his;

    public HisBean getHis() {
        return his;
    }

    public void setHis(HisBean his) {
        this.his = his;
    }

    public static class HisBean {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
