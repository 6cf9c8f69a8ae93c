/*
 * Holds the share setting of the page as one nested ShareBean; share stays null until it is set,
 * and both values are only stored and returned by the accessors.
 */
package com.pritelor.android.model;

/**
 * The share setting of the red envelope strategy page.
 */
public class ShareInfoBean {
    private ShareBean share;

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    /**
     * shareState 1 means sharing is open.
     */
    public static class ShareBean {
        /**
         * Any value other than 1 counts as sharing closed, including the default 0.
         */
        private int shareState;
        private String shareImg;

        public int getShareState() {
            return shareState;
        }

        public void setShareState(int shareState) {
            this.shareState = shareState;
        }

        public String getShareImg() {
            return shareImg;
        }

        public void setShareImg(String shareImg) {
            this.shareImg = shareImg;
        }
    }
}
