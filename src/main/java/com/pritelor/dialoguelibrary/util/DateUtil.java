package com.pritelor.dialoguelibrary.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 聊天时间文本, relative to the given current time.
 */
public enum DateUtil {
    Instance;

    /**
     * 0 for the same day as now, 1 for the day before, 2 for an earlier day of the same year, 3
     * for another year.
     */
    private int distance(long now, long time) {
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        if (current.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && current.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
            return 0;
        }
        current.add(Calendar.DAY_OF_YEAR, -1);
        if (current.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && current.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
            return 1;
        }
        current.setTimeInMillis(now);
        return current.get(Calendar.YEAR) == target.get(Calendar.YEAR) ? 2 : 3;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
    }

    /**
     * Conversation list: "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else "yyyy-MM-dd".
     */
    public String getNewsListTime(Context context, long now, long time) {
        switch (distance(now, time)) {
            case 0:
                return format("HH:mm", time);
            case 1:
                return "昨天";
            case 2:
                return format("MM-dd", time);
            default:
                return format("yyyy-MM-dd", time);
        }
    }

    /**
     * Chat time stamp: as getNewsListTime, with the time of day after the day.
     */
    public String getDialogueTime(Context context, long now, long time) {
        switch (distance(now, time)) {
            case 0:
                return format("HH:mm", time);
            case 1:
                return "昨天 " + format("HH:mm", time);
            case 2:
                return format("MM-dd HH:mm", time);
            default:
                return format("yyyy-MM-dd HH:mm", time);
        }
    }
}
