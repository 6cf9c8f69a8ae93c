/*
 * Wraps the single GiftBean of a gift detail. The nested class holds the gift's name, image, text,
 * currency type, price, stock and delivery days as plain values. It shares its simple name with
 * GiftListBean.GiftBean, a different class without stock or content, so an import or a qualified
 * name has to pick the right one.
 */
package com.pritelor.android.model;

/**
 * Detail of one gift.
 */
public class GiftInfoBean {
    private GiftBean gift;

    /**
     * Returns null when no gift has been set, so callers check before reading its fields.
     */
    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    /**
     * type: 1 red envelope money, 2 score, 3 local coin. needTakeDay is the working days until delivery.
     */
    public static class GiftBean {
        private String name;
        private String img;
        private String content;
        private int type;
        private double price;
        /**
         * stock and needTakeDay read 0 until set, which cannot be told apart from a real value of
         * 0.
         */
        private int stock;
        private int needTakeDay;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getNeedTakeDay() {
            return needTakeDay;
        }

        public void setNeedTakeDay(int needTakeDay) {
            this.needTakeDay = needTakeDay;
        }
    }
}
