package com.pritelor.android.widget;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh handler that a touch inside the content can switch off for one gesture: a list
 * that slides an item sideways (SideSlipListView) or a horizontal pager (AutoScrollViewPager)
 * calls setCanScrollUp(false) while the finger moves sideways and setCanScrollUp(true) when the
 * gesture ends. Like PtrLoadMoreHandler, subclasses give onRefreshBegin.
 */
public abstract class TouchPtrHandler extends PtrDefaultHandler {

    private boolean canScrollUp = true;

    public void setCanScrollUp(boolean canScrollUp) {
        this.canScrollUp = canScrollUp;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return canScrollUp && super.checkCanDoRefresh(frame, content, header);
    }
}
