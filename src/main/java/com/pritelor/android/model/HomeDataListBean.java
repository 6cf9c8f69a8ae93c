/*
 * Wraps one list of home entries; getList returns the stored list itself, or null until set.
 */
package com.pritelor.android.model;

import java.util.List;

/**
 * A page of home content.
 */
public class HomeDataListBean {
    private List<HomeDataBean> list;

    public List<HomeDataBean> getList() {
        return list;
    }

    public void setList(List<HomeDataBean> list) {
        this.list = list;
    }
}
