/*
 * Wraps one ImageBean, a holder of id, flag, link and display values that has getters and setters
 * but no logic and no Parcelable support. The Integer fields lnkType, lnkTopicType and LnkInt can
 * be null when unset, while the int fields read as 0. Callers have to check those boxed values for
 * null before unboxing them.
 */
package com.pritelor.android.model;

/**
 * usage:接收服务器端欢迎页面对象
 */

public class WelcomeImageBean {

    private ImageBean img;

    public ImageBean getImg() {
        return img;
    }

    public void setImg(ImageBean img) {
        this.img = img;
    }

    public static class ImageBean {
        private int id;
        private int lnkFlag;
        private String lnkImg;
        private Integer lnkType;
        private Integer lnkTopicType;
        /**
         * The field is spelled LnkInt with a capital L, while its accessors are named getLnkInt
         * and setLnkInt.
         */
        private Integer LnkInt;
        private String lnkStr;
        private int showAdFlag;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public void setLnkInt(Integer lnkInt) {
            // The parameter lnkInt differs from the field LnkInt only by case, and Java names are
            // case-sensitive, so this assigns the field without needing this.
            LnkInt = lnkInt;
        }

        public String getLnkStr() {
            return lnkStr;
        }

        public void setLnkStr(String lnkStr) {
            this.lnkStr = lnkStr;
        }
    }
}
