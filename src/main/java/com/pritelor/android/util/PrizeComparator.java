/*
 * Orders prizes by seqNum in ascending order; equal numbers compare as 0.
 */
package com.pritelor.android.util;

import com.pritelor.android.model.SignPrize;

import java.util.Comparator;

public class PrizeComparator implements Comparator<SignPrize.PrizeBean> {
    @Override
    public int compare(SignPrize.PrizeBean lhs, SignPrize.PrizeBean rhs) {
        return lhs.getSeqNum() > rhs.getSeqNum() ? 1 : (lhs.getSeqNum() == rhs.getSeqNum() ? 0 : -1);
    }
}
