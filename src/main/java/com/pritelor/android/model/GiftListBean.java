/*
 * Wraps the list of exchangeable gifts. Each nested GiftBean carries gid, name, image id, currency
 * type and price as plain values with getters and setters.
 */
package com.pritelor.android.model;

import java.util.List;

/**
 * The gifts that can be exchanged.
 */
public class GiftListBean {
    /**
     * Null until set, so a missing list and an empty one can be told apart only by a null check.
     */
    private List<GiftBean> giftList;

    public List<GiftBean> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftBean> giftList) {
        this.giftList = giftList;
    }

    /**
     * type: 1 red envelope money, 2 score, 3 local coin; price is in that currency.
     */
    public static class GiftBean {
        /**
         * gid is the only id this short form carries, and GiftInfoBean.GiftBean has no id field,
         * so a caller must keep it from this list.
         */
        private int gid;
        private String name;
        private String img;
        private int type;
        private double price;

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
