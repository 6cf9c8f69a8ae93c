/*
 * count is the total across all pages, not the size of list, which holds only the page returned.
 */
package com.pritelor.android.model;

import java.util.List;

/**
 * A page of comments and the total count.
 */
public class CommentListBean {
    private int count;
    private List<CommentBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CommentBean> getList() {
        return list;
    }

    public void setList(List<CommentBean> list) {
        this.list = list;
    }
}
