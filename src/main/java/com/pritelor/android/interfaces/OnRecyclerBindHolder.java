package com.pritelor.android.interfaces;

import android.support.v7.widget.RecyclerView;

/**
 * Recycle每次绑定视图的时候调用
 */
public interface OnRecyclerBindHolder {
    /**
     * 绑定视图
     *
     * @param holder   holder
     * @param position position
     */
    public void onBindView(RecyclerView.ViewHolder holder, int position);

}
