/*
 * Builds two-button confirmation dialogs for permission prompts. The three shorter overloads pass
 * null for the missing title or cancel listener and delegate to the full builder.
 */
package com.pritelor.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * 描    述：Dialog通用事件
 */

public class DialogUtil {

    public static Dialog createPermissionDialog(Context context, CharSequence msg, DialogInterface.OnClickListener positiveListener) {
        return createPermissionDialog(context, null, msg, null, positiveListener);
    }

    public static Dialog createPermissionDialog(Context context, CharSequence msg, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        return createPermissionDialog(context, null, msg, negativeListener, positiveListener);
    }

    public static Dialog createPermissionDialog(Context context, CharSequence title, CharSequence msg, DialogInterface.OnClickListener positiveListener) {
        return createPermissionDialog(context, title, msg, null, positiveListener);
    }

    public static Dialog createPermissionDialog(Context context, CharSequence title, CharSequence msg, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title falls back to 提示, and a null or empty message falls back to 需要权限.
        builder.setTitle(TextUtils.isEmpty(title) ? "提示" : title);
        builder.setMessage(TextUtils.isEmpty(msg) ? "需要权限" : msg);
        // Both buttons are added even when their listener is null; the dialog is created and
        // returned but not shown.
        builder.setNegativeButton("取消", negativeListener);
        builder.setPositiveButton("确定", positiveListener);
        return builder.create();
    }
}
