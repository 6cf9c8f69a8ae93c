/*
 * Orders direct results by distance, nearest first, for sorting lists; equal distances compare as
 * 0.
 */
package com.pritelor.android.util;

import com.pritelor.android.model.DirectResultBean;

import java.util.Comparator;

/**
 * 描    述：定位排序
 */

public class DirectResultComparator implements Comparator<DirectResultBean> {

    @Override
    public int compare(DirectResultBean o1, DirectResultBean o2) {
        return o1.getDistance() > o2.getDistance() ? 1 : o1.getDistance() == o2.getDistance() ? 0 : -1;
    }
}
