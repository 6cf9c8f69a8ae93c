/*
 * Wraps the user's customer record in the single field cust, which holds the stored province id,
 * address and latitude.
 */
package com.pritelor.android.model;

/**
 * The customer record of the user.
 */
public class CustomUserInfoBean {
    private CustBean cust;

    public CustBean getCust() {
        return cust;
    }

    public void setCust(CustBean cust) {
        this.cust = cust;
    }

    /**
     * Address and position the user stored; null when never set.
     */
    public static class CustBean {
        /**
         * Boxed types let an unset value stay null instead of 0; unboxing a null into int or
         * double throws NullPointerException.
         */
        private Integer proId;
        private String addr;
        private Double lat;

        public Integer getProId() {
            return proId;
        }

        public void setProId(Integer proId) {
            this.proId = proId;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }
    }
}
