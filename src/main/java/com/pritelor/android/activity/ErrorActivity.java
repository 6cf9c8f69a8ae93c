/*
 * Shows a countdown of three seconds, then opens the welcome page and finishes. At start it
 * attaches the static errorMsg to the crash report under the key "UncaughtException". A Handler
 * sends itself one message a second to drive the countdown, and swipe-back is turned off for this
 * screen.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.common.util.ContextUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ErrorActivity extends PriteLorBaseActivity {

    @BindView(R.id.error_tips)
    TextView tips;

    /**
     * Seconds left to show; each tick lowers it by one.
     */
    private int num = 3;
    /**
     * Static, so init reads whatever value it holds at that moment.
     */
    public static String errorMsg;

    private ErrorHandler mHandler;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_error;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("发生错误");
        mHandler = new ErrorHandler(this);
        // The first tick runs at once; each later tick is delayed by one second.
        mHandler.sendEmptyMessage(0);
        CrashReport.putUserData(this, "UncaughtException", errorMsg);
    }

    @Override
    protected boolean isEnableSwipeBack() {
        return false;
    }

    /**
     * Being static and holding only a weak reference, this handler's delayed messages do not keep
     * the activity alive.
     */
    private static class ErrorHandler extends Handler {

        WeakReference<ErrorActivity> activityWeakReference;

        public ErrorHandler(ErrorActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        private String getTips(int s) {
            return String.format(Locale.getDefault(), "应用将在%1$d秒后重启……", s);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityWeakReference != null) {
                ErrorActivity activity = activityWeakReference.get();
                // If ContextUtil.isAlive rejects the activity, no new message is sent, so the
                // countdown stops.
                if (ContextUtil.isAlive(activity)) {
                    // With num = 3 the ticks show 3, 2 and 1 at 0, 1 and 2 seconds; at 3 seconds
                    // num is 0 and the welcome page opens.
                    if (activity.num > 0) {
                        activity.mHandler.sendEmptyMessageDelayed(0, 1000);
                        activity.tips.setText(getTips(activity.num));
                        activity.num--;
                    } else {
                        AppPageDispatch.startWelcome(activity);
                        activity.finish();
                    }
                }
            }
        }
    }
}
