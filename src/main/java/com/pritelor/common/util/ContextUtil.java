package com.pritelor.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Arrays;

public class ContextUtil {

    /**
     * An activity is alive while it exists and is neither finishing nor destroyed.
     */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
    }

    /**
     * A fragment is alive while it is added, not detached/removing, and its activity is alive.
     */
    public static boolean isAlive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached()
                && !fragment.isRemoving() && isAlive(fragment.getActivity());
    }

    public static SharedPreferences getDefaultSp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Shows the dialog only when it is not showing yet and its activity is alive.
     */
    public static void safeShowDialog(Dialog dialog, Activity activity) {
        if (dialog != null && !dialog.isShowing() && isAlive(activity)) {
            dialog.show();
        }
    }

    /**
     * Dismisses the dialog if it is showing; a window already gone with its activity is ignored.
     */
    public static void safeDismissDialog(Dialog dialog, Activity activity) {
        if (dialog != null && dialog.isShowing() && activity != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignore) {
                // The window was already detached.
            }
        }
    }

    /**
     * Opens the soft keyboard for the activity's focused view.
     */
    public static void showKeyboard(Activity activity) {
        if (!isAlive(activity)) return;
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (view != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Appends filter to the filters the EditText already has (for example a maxLength from XML).
     */
    public static void AddFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /**
     * Returns -1 when the package info cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Starts the app through its launcher intent, in a new task when context is no activity.
     */
    public static void startApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
