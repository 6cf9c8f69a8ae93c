/*
 * Sorts system notifications newest first by descending timestamp; equal timestamps compare as 0.
 */
package com.pritelor.android.util;

import com.pritelor.dialoguelibrary.bean.NewsDataBean;

import java.util.Comparator;

/**
 * 描    述：系统通知列表排序
 */

public class NewsListComparator implements Comparator<NewsDataBean> {

    @Override
    public int compare(NewsDataBean o1, NewsDataBean o2) {
        return o1.getTimestamp() > o2.getTimestamp() ? -1 : o1.getTimestamp() == o2.getTimestamp() ? 0 : 1;
    }
}
