package com.pritelor.android.model;

import java.util.List;

/**
 * A business category with its sub-categories. url, when set, holds the id of a label whose
 * articles the category opens. resId is a bundled icon set by the app.
 */
public class BusinessTypeBean {
    private int id;
    private String name;
    private String url;
    private int resId;
    private List<BusinessTypeBean> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public List<BusinessTypeBean> getChildren() {
        return children;
    }

    public void setChildren(List<BusinessTypeBean> children) {
        this.children = children;
    }
}
