/*
 * Drives a red-envelope countdown shown across four text views: a caption with the day count, then
 * two-digit hours, minutes and seconds. The parent timer calls onTick, which reformats the
 * remaining time into those views. Views are held weakly so the timer does not keep them alive,
 * and losing the caption view cancels the timer. When the count ends, the observer is told the
 * data changed.
 */
package com.pritelor.android.util;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.widget.TextView;

import com.pritelor.common.util.CountDownTimerUtil;

import java.lang.ref.WeakReference;

public class MapCountDownUtil extends CountDownTimerUtil {

    private WeakReference<TextView> timeWeak;
    private WeakReference<TextView> hourWeak;
    private WeakReference<TextView> minuteWeak;
    private WeakReference<TextView> secondWeak;
    private String dayStr;
    private String hourStr;
    private String minuteStr;
    private String secondStr;
    private DataSetObserver observer;

    public MapCountDownUtil(TextView time, TextView hour, TextView minute, TextView second, final DataSetObserver observer, long countTime, long intervalTime) {
        super(countTime, intervalTime);
        // This runs after the parent has been built, so it affects only the first display, not the
        // timer's own count.
        if (countTime <= 0) countTime = 0;
        this.timeWeak = new WeakReference<>(time);
        this.hourWeak = new WeakReference<>(hour);
        this.minuteWeak = new WeakReference<>(minute);
        this.secondWeak = new WeakReference<>(second);
        this.observer = observer;
        setRedEnvelopMapTime(countTime);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        setRedEnvelopMapTime(millisUntilFinished);
    }

    public void setRedEnvelopMapTime(long time) {
        // Only the caption view's reference is checked; once it has been cleared, the timer is
        // cancelled instead of updating.
        if (timeWeak != null && timeWeak.get() != null) {
            // Example: 90,061,000 ms is 90,061 s, which gives day 1 and 01, 01, 01 for hours,
            // minutes and seconds.
            String[] times = new String[4];
            long second = Math.round(time * 1.0 / 1000);
            long secondLeft = second % 60;

            long minute = second / 60;
            long minuteLeft = minute % 60;

            long hour = minute / 60;
            long hourLeft = hour % 24;

            long day = hour / 24;

            times[3] = (secondLeft > 9 ? "" : "0") + String.valueOf(secondLeft);
            times[2] = (minuteLeft > 9 ? "" : "0") + String.valueOf(minuteLeft);
            times[1] = (hourLeft > 9 ? "" : "0") + String.valueOf(hourLeft);
            times[0] = String.valueOf(day);

            // Each view is updated only when its text changes, so most ticks touch only the
            // seconds view; a zero day count shows the caption alone.
            if (!TextUtils.equals(dayStr, times[0])) {
                dayStr = times[0];
                String timeStr = "红包活动倒计时";
                if (day != 0) timeStr = timeStr + " " + dayStr + "天";
                timeWeak.get().setText(timeStr);
            }
            if (!TextUtils.equals(hourStr, times[1])) {
                hourStr = times[1];
                hourWeak.get().setText(hourStr);
            }
            if (!TextUtils.equals(minuteStr, times[2])) {
                minuteStr = times[2];
                minuteWeak.get().setText(minuteStr);
            }
            if (!TextUtils.equals(secondStr, times[3])) {
                secondStr = times[3];
                secondWeak.get().setText(secondStr);
            }
        } else
            cancel();
    }

    @Override
    public void onFinish() {
        // Lets the owner refresh its data when the countdown reaches zero.
        if (observer != null)
            observer.onChanged();
    }
}
