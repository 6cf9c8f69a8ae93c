/*
 * Shrinks an activity's content view to the visible window height when the soft keyboard appears
 * and restores it when it goes away, reporting each change to an optional listener. Each assist
 * call builds an instance that hooks a global-layout listener onto the first child of
 * android.R.id.content and keeps measuring the visible display frame. The listener and the
 * translucent-status flag are static, so they are shared by every assisted activity and the last
 * call that sets them wins.
 */
package com.pritelor.android.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.pritelor.android.interfaces.KeyboardChangedListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;

// To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

public class AndroidBug5497Workaround {

    /**
     * Static, so setting it for one activity replaces the listener used by every instance created
     * earlier.
     */
    private static KeyboardChangedListener keyboardChangedListener;

    /**
     * The activity's content view must already be set, or getChildAt(0) in the constructor finds
     * no child.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    // once Translucent status bar,So we must set isTranslucentStatus='true' for calculating.
    public static void assistActivityTranslucentStatus(Activity activity, boolean isTransStatus) {
        assistActivity(activity);
        isTranslucentStatus = isTransStatus;
    }

    /*
     *  Set keyboard listener
     *
     * */
    public static void assistActivityListener(Activity activity, KeyboardChangedListener listener) {
        assistActivity(activity);
        keyboardChangedListener = listener;
    }

    // once Translucent status bar,So we must set isTranslucentStatus='true' for calculating.
    public static void assistActivityTransListener(Activity activity, boolean isTransStatus, KeyboardChangedListener
            listener) {
        assistActivity(activity);
        isTranslucentStatus = isTransStatus;
        keyboardChangedListener = listener;
    }

    private View mChildOfContent;
    private int usableHeightPrevious = 0;
    private Activity activity;

    // Default false
    private static boolean isTranslucentStatus = false;

    /**
     * A height drop larger than this is read as the keyboard opening; smaller changes count as it
     * closing.
     */
    private static final int MIN_KEYBOARD_HEIGHT_PX = 150;

    private AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Only this first child is resized; other children of the content frame are left alone.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    /**
     * Runs on every layout pass, but acts only when the visible height has changed since the last
     * pass.
     */
    private void possiblyResizeChildOfContent() {
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        // With a translucent status bar the status bar height is added back, because the content
        // is drawn under the bar.
        int usableHeightNow = computeUsableHeight() + (isTranslucentStatus ? DisplayUtil.getStatusHeight(activity) : 0);

        if (usableHeightNow != usableHeightPrevious) {
            // The first measurement only records a baseline, so no keyboard event is fired when
            // the view first appears.
            if (usableHeightPrevious != 0) {
                int heightDifference = usableHeightPrevious - usableHeightNow;
                LogUtil.d("heightDifference:" + heightDifference);
                // Example: previous 1920 and now 1100 gives 820, above 150, so
                // onKeyboardShown(820); going back from 1100 to 1920 gives -820, so
                // onKeyboardHidden.
                if (heightDifference > MIN_KEYBOARD_HEIGHT_PX) {
                    if (keyboardChangedListener != null) {
                        keyboardChangedListener.onKeyboardShown(heightDifference);
                    }
                } else {
                    if (keyboardChangedListener != null) {
                        keyboardChangedListener.onKeyboardHidden();
                    }
                }
                // Setting the height to the visible area keeps the bottom of the content above the
                // keyboard.
                frameLayoutParams.height = usableHeightNow;
                mChildOfContent.requestLayout();
            }

            // Stored after the comparison so the next pass measures against this height.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Height of the part of the window not covered by system UI such as the keyboard.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);

        return (r.height());
    }
}
