/*
 * Drives a verification-code button during a countdown: it disables the TextView and shows the
 * seconds left, then re-enables it with a resend prompt when time runs out.
 */
package com.pritelor.android.util;

import android.widget.TextView;

import com.pritelor.common.util.CountDownTimerUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class CountDownUtil extends CountDownTimerUtil {

    /**
     * Held weakly so a running timer does not keep a closed screen's view alive.
     */
    private WeakReference<TextView> getVerifyCode;

    public CountDownUtil(long countTime, long intervalTime, TextView getVerifyCode) {
        super(countTime, intervalTime);
        this.getVerifyCode = new WeakReference<>(getVerifyCode);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (getVerifyCode != null) {
            TextView textView = getVerifyCode.get();
            if (textView != null) {
                textView.setEnabled(false);
                // Seconds are rounded, so 59600 ms left shows as 60.
                textView.setText(String.format(Locale.getDefault(), "接收短信大约需要%1$d秒", Math.round(millisUntilFinished / 1000f)));
                return;
            }
        }
        // Reached only when the view is gone, which stops further ticks.
        cancel();
    }

    @Override
    public void onFinish() {
        if (getVerifyCode != null) {
            TextView textView = getVerifyCode.get();
            if (textView != null) {
                textView.setText("重新发送验证码");
                textView.setEnabled(true);
            }
        }
    }
}
