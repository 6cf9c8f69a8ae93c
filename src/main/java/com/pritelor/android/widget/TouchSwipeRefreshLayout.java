/*
 * Extends SwipeRefreshLayout with an outside switch: while canScrollUp is false, canChildScrollUp
 * reports true, so the refresh pull cannot start. When the switch is true, the stock check
 * decides.
 */
package com.pritelor.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class TouchSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean canScrollUp=true;

    public TouchSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public TouchSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollUp(boolean canScrollUp) {
        this.canScrollUp = canScrollUp;
    }

    @Override
    public boolean canChildScrollUp() {
        if (!canScrollUp){
            return true;
        }else {
            return super.canChildScrollUp();
        }
    }
}
