/*
 * Holds a single prize and a list of prizes, both of the nested SignPrize.PrizeBean type that
 * SignBean also uses; neither is initialised, so both read null until set.
 */
package com.pritelor.android.model;

import java.util.List;

/**
 * 分享
 */
public class SharePrizeBean {

    private SignPrize.PrizeBean prize;
    private List<SignPrize.PrizeBean> prizeList;

    public SignPrize.PrizeBean getPrize() {
        return prize;
    }

    public void setPrize(SignPrize.PrizeBean prize) {
        this.prize = prize;
    }

    public List<SignPrize.PrizeBean> getPrizeList() {
        return prizeList;
    }

    public void setPrizeList(List<SignPrize.PrizeBean> prizeList) {
        this.prizeList = prizeList;
    }
}
