package com.pritelor.android.model;

import java.util.List;

/**
 * A page of the articles of one local special.
 */
public class LocalSpecialDetailListBean {
    private List<RelaxedDataBean> list;

    public List<RelaxedDataBean> getList() {
        return list;
    }

    public void setList(List<RelaxedDataBean> list) {
        this.list = list;
    }
}
