package com.pritelor.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of T. Subclasses either override getView, or give a row layout
 * with getLayoutResId and fill each row in onBindView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context mContext;
    protected List<T> mList;

    public BaseAdapter(Context context) {
        this(context, null);
    }

    public BaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list == null ? new ArrayList<T>() : list;
    }

    /**
     * Replaces the data (null empties it) and refreshes the list. The rows are copied: callers keep
     * the list they pass (DeserveFragment caches it per sort order and appends pages to both).
     */
    public void setDatas(List<T> datas) {
        mList = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        notifyDataSetChanged();
    }

    /**
     * Adds a page of data at the end (null adds nothing) and refreshes the list.
     */
    public void appendDatas(List<T> datas) {
        if (datas != null) {
            mList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Null for a position outside the data.
     */
    @Override
    public T getItem(int position) {
        return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    /**
     * Row layout used by the default getView.
     */
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Fills a row of getLayoutResId() for position.
     */
    protected void onBindView(View view, int position) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(getLayoutResId(), parent);
        }
        onBindView(convertView, position);
        return convertView;
    }
}
