/*
 * Forwards messages to android.util.Log at debug, warning or error level. The one-argument forms
 * use the fixed TAG.
 */
package com.pritelor.common.util;

import android.util.Log;

/**
 * android.util.Log with a default tag.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
