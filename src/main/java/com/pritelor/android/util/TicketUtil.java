/*
 * Sets or clears the LinearLayout weight of a dashed-line spacer view, with the weight derived
 * from the screen width. Both methods catch any exception and log it.
 */
package com.pritelor.android.util;

import android.view.View;
import android.widget.LinearLayout;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;

/**
 * 门票相关功能方法
 */

public class TicketUtil {

    /**
     * 设置虚线布局
     * @param lineSpace
     */
    public static void setLineSpaceWeight(View lineSpace) {
        try {
            LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams)lineSpace.getLayoutParams();
            // For example, with a 1080 px screen at density 3, (1080 - 90) / 300 = 3.3, then 3.3 -
            // 1 = 2.3, and 2 / 2.3 ≈ 0.87. If the ratio is exactly 1, the float division gives
            // Infinity.
            float weight = 2f / (((float) DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(30)) / DisplayUtil.dp2px(100) - 1);
            lineLayoutParams.weight = weight;
            lineSpace.setLayoutParams(lineLayoutParams);
        } catch (Exception e) {
            LogUtil.e("setLineSpaceWeight error:" + e.getMessage());
        }
    }

    /**
     * 重置虚线布局
     * @param lineSpace
     */
    public static void resetLineSpaceWeight(View lineSpace) {
        try {
            LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams)lineSpace.getLayoutParams();
            // A weight of 0 means the view takes no share of the free space.
            lineLayoutParams.weight = 0f;
            lineSpace.setLayoutParams(lineLayoutParams);
        } catch (Exception e) {
            LogUtil.e("setLineSpaceWeight error:" + e.getMessage());
        }
    }
}
