/*
 * Formats timestamps and durations into display strings, and keeps an estimate of the current time
 * that can be tied to a server clock. requestSystemTime stores the server time together with the
 * device's elapsed-realtime reading and sets hasSystemTime. From then on currentTimeMillis adds
 * the realtime elapsed since that reading to the stored server time instead of reading the device
 * clock. getNow, the year and day checks and the relative-time formatters all read time through
 * currentTimeMillis. getNow starts a sync when none has happened yet and an activity is passed.
 */
package com.pritelor.android.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.model.DateTimeBean;
import com.pritelor.android.model.SystemTimeBean;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.dialoguelibrary.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描    述：日期格式化工具类
 */

public enum DateFormatUtil {

    /**
     * Single shared instance; the formatters, the anchor and the flag below all live in it.
     */
    Instance;

    /**
     * Server-time anchor written by requestSystemTime and read only once hasSystemTime is true.
     */
    private SystemTimeBean systemTimeBean;
    /**
     * Set to true after the first successful sync; this class never sets it back to false.
     */
    boolean hasSystemTime = false;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
    public SimpleDateFormat dateYearFormat1 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    public SimpleDateFormat dateYearFormat = new SimpleDateFormat("yyyy/M/d", Locale.getDefault());
    public SimpleDateFormat dateYearSecondFormat = new SimpleDateFormat("yyyy/M/d HH:mm:ss", Locale.getDefault());
    public SimpleDateFormat chinaYearFormat = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
    public SimpleDateFormat chinaYearMinuteFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());
    /**
     * Refers to the same formatter object as chinaYearFormat, so getUseEnd prints a date without a
     * time.
     */
    public SimpleDateFormat useEndFormat = chinaYearFormat;
    public SimpleDateFormat dateTimeItemFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    /**
     * Chinese characters are not pattern letters, so they print literally, giving text such as 今天
     * 14:05.
     */
    public SimpleDateFormat todayItemFormat = new SimpleDateFormat("今天 HH:mm", Locale.getDefault());
    public SimpleDateFormat dateYearItemFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

    public final long dayMillis = DateUtils.DAY_IN_MILLIS;


    /**
     * Drops the year for dates in the current year, giving MM/dd such as 03/07, and uses
     * yyyy/MM/dd otherwise; passing null means no sync is started.
     */
    public String getTimeClipYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return isThisYear(null, calendar) ? dateFormat.format(calendar.getTime()) : dateYearFormat1.format(calendar.getTime());
    }

    public String getCommentTime(long time) {
        // Age of the timestamp, measured against the possibly server-anchored clock.
        long suffixTime = currentTimeMillis() - time;
        String timeText;
        // Items one hour old or older show their full date and time instead of a minute count.
        if (suffixTime >= DateUtils.HOUR_IN_MILLIS) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            timeText = dateYearSecondFormat.format(calendar.getTime());
        } else {
            // Timestamps in the future count as zero age.
            if (suffixTime < 0) suffixTime = 0;
            long mill = DateUtils.MINUTE_IN_MILLIS;
            // Rounds up to whole minutes: 90,000 ms gives 1 plus 1 for the remainder, so the text
            // is 2分钟前.
            long current = suffixTime / mill + (suffixTime % mill == 0 ? 0 : 1);
            // A zero age would give 0, so it is raised to show 1分钟前.
            if (current <= 0) current = 1;
            timeText = String.valueOf(current) + "分钟前";
        }
        return timeText;
    }

    /**
     * @param time 显示未解锁的时间
     * @return 时间文本
     */
    public String getRedEnvelopUnLockTime(long time) {
        // Rounds to the nearest second, then splits the value into hours, minutes and seconds;
        // hours are neither padded nor capped at 24. Example: 3,725,400 ms rounds to 3725 s,
        // giving 1:02'05".
        long second = Math.round(time * 1.0 / 1000);
        long secondLeft = second % 60;
        long minute = second / 60;
        long minuteLeft = minute % 60;
        long hour = minute / 60;
        String secondStr = (secondLeft > 9 ? "" : "0") + String.valueOf(secondLeft);
        String minuteStr = (minuteLeft > 9 ? "" : "0") + String.valueOf(minuteLeft);
        return String.format(Locale.getDefault(), "%1$s:%2$s'%3$s\"", String.valueOf(hour), minuteStr, secondStr);
    }

    /**
     * 获取抢购的时间 日期
     *
     * @param time 时间戳
     * @return 日期文本
     */
    public CharSequence getStealTime(Context context, long time) {
        // Delegates to the dialogue library, using the anchored current time as the reference
        // point.
        return DateUtil.Instance.getDialogueTime(context, currentTimeMillis(), time);
    }

    /**
     * 根据时间获取单位<br/>
     * 30S = 0小时00分30秒<br/>
     * 70S = 0小时01分10秒<br/>
     * 200S= 0小时03分20秒
     *
     * @param time 时间
     * @return s
     */
    public String getBatchTime(long time) {
        // Same split as getRedEnvelopUnLockTime: 200,000 ms gives 0小时03分20秒, and 5,400,000 ms
        // gives 1小时30分00秒.
        long second = Math.round(time * 1.0 / 1000);
        long secondLeft = second % 60;
        long minute = second / 60;
        long minuteLeft = minute % 60;
        long hour = minute / 60;
        String secondStr = (secondLeft > 9 ? "" : "0") + String.valueOf(secondLeft);
        String minuteStr = (minuteLeft > 9 ? "" : "0") + String.valueOf(minuteLeft);
        return String.format(Locale.getDefault(), "%1$s小时%2$s分%3$s秒", String.valueOf(hour), minuteStr, secondStr);
    }

    public <T extends PriteLorBaseActivity> void requestSystemTime(T activity, final EventObjectListener listener) {
        // The error callback is empty, so after a failed request hasSystemTime stays false and the
        // device clock stays in use.
        activity.Post("https://service.example/api/getSysTime.action", null, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    // The info text is parsed as epoch milliseconds, and the elapsed-realtime
                    // reading taken right after it marks the moment that server time applies to.
                    long sysTime = Long.valueOf(response.getInfo());
                    systemTimeBean = new SystemTimeBean();
                    systemTimeBean.setSystemTime(sysTime);
                    systemTimeBean.setElapsedRealTime(SystemClock.elapsedRealtime());
                    hasSystemTime = true;
                    // The listener is called only after a successful sync.
                    if (listener != null) listener.onFinish(systemTimeBean);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {

            }
        });
    }

    public <T extends PriteLorBaseActivity> Calendar getNow(T context) {
        Calendar now = Calendar.getInstance();
        // With no sync yet and an activity given, a sync request is started; a null activity skips
        // it.
        if (!hasSystemTime && context != null)
            requestSystemTime(context, null);
        now.setTimeInMillis(currentTimeMillis());
        return now;
    }

    public long currentTimeMillis() {
        long currentTimeMillis;
        if (!hasSystemTime) {
            currentTimeMillis = System.currentTimeMillis();
        } else {
            // elapsedRealtime counts from boot and does not move when the wall clock is changed,
            // so the estimate follows the server time even if the device time is wrong.
            long interval = SystemClock.elapsedRealtime() - systemTimeBean.getElapsedRealTime();
            currentTimeMillis = systemTimeBean.getSystemTime() + interval;
        }
        return currentTimeMillis;
    }

    public <T extends PriteLorBaseActivity> boolean isThisYear(T context, Calendar calendar) {
        boolean result = true;
        Calendar now = getNow(context);
        // getNow never returns null, so only a null calendar makes the result false here.
        if (now != null && calendar != null) {
            int year1 = now.get(Calendar.YEAR);
            int year2 = calendar.get(Calendar.YEAR);
            result = year1 == year2;
        } else
            result = false;
        return result;
    }

    public <T extends PriteLorBaseActivity> boolean isToday(T context, Calendar calendar) {
        boolean result = false;
        // Day-of-year is compared only within the same year, so the same date in another year does
        // not count as today.
        if (isThisYear(context, calendar)) {
            Calendar now = getNow(context);
            int day1 = now.get(Calendar.DAY_OF_YEAR);
            int day2 = calendar.get(Calendar.DAY_OF_YEAR);
            result = day1 == day2;
        }
        return result;
    }

    /**
     * Returns 0 for today and 1 for a later day this year. It returns -1 for an earlier day this
     * year and for any date in another year, including future years.
     */
    public <T extends PriteLorBaseActivity> int compileToday(T context, Calendar calendar) {
        int result = -1;
        if (isThisYear(context, calendar)) {
            Calendar now = getNow(context);
            int day1 = now.get(Calendar.DAY_OF_YEAR);
            int day2 = calendar.get(Calendar.DAY_OF_YEAR);
            if (day2 < day1)
                result = -1;
            else if (day2 == day1)
                result = 0;
            else
                result = 1;
        }
        return result;
    }

    public String getUseEnd(long date) {
        // Produces a label such as 使用截止时间：2024年3月7日, using the year-month-day formatter.
        return String.format(Locale.getDefault(), "使用截止时间：%1$s", useEndFormat.format(new Date(date)));
    }


    public String getChinaYearTime(long date) {
        return chinaYearFormat.format(new Date(date));
    }

    public String getChinaYearTimeMinute(long date) {
        return chinaYearMinuteFormat.format(new Date(date));
    }

    public String getDataItemTime(DateTimeBean time) {
        String timeText;
        if (time == null)
            timeText = "";
        else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time.getTime());
            // Today shows 今天 HH:mm, other days this year show MM/dd HH:mm, and dates in other
            // years show yyyy/MM/dd HH:mm; a null bean gives an empty string.
            timeText = isThisYear(null, calendar) ? (isToday(null, calendar) ? todayItemFormat.format(calendar.getTime()) : dateTimeItemFormat.format(calendar.getTime())) : dateYearItemFormat.format(calendar.getTime());
        }
        return timeText;
    }
}
