/*
 * Wraps one list of local special entries; getList returns the stored list itself, or null until
 * set.
 */
package com.pritelor.android.model;

import java.util.List;

/**
 * A page of local special entries.
 */
public class LocalSpecialListBean {
    private List<LocalSpecialBean> list;

    public List<LocalSpecialBean> getList() {
        return list;
    }

    public void setList(List<LocalSpecialBean> list) {
        this.list = list;
    }
}
