package com.pritelor.common.widget.snacky;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;

public class SnackUtils {

    /**
     * Shows the snackbar at the top of the activity's content while the activity is alive. In a
     * translucent-status activity the content starts under the status bar, so the bar is moved
     * down by the status bar's height.
     */
    public static void show(boolean isTranslucentStatus, Activity activity, Snackbar snackbar) {
        if (snackbar == null || !ContextUtil.isAlive(activity)) {
            return;
        }
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            lp.gravity = Gravity.TOP;
            lp.topMargin = isTranslucentStatus ? DisplayUtil.getStatusHeight(activity) : 0;
            snackbar.getView().setLayoutParams(lp);
        }
        snackbar.show();
    }
}
