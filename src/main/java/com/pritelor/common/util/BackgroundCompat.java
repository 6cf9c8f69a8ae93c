/*
 * Sets a view's background drawable by handing it to ViewCompat.setBackground, which picks the
 * call that suits the running API level.
 */
package com.pritelor.common.util;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class BackgroundCompat {
    public static void setBackground(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }
}
