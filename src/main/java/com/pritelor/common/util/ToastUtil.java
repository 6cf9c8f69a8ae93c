package com.pritelor.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One reused short Toast, so quick repeated messages replace each other instead of queueing.
 */
public class ToastUtil {
    private static Toast toast;

    public static void show(Context context, CharSequence msg) {
        if (context == null) return;
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
