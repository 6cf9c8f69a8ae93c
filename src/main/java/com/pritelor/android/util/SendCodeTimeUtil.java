/*
 * Tracks the last phone number a verification code was sent to, and when, in SharedPreferences, so
 * a caller can work out how much of a 60-second resend wait is left. savePhoneTime writes both
 * keys after a send, getIntervalTime reads them back and signs the remaining seconds by whether
 * the phone matches, and reset removes both keys.
 */
package com.pritelor.android.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 获取验证码时间管理
 * 需要在验证码获取成功后使用 {@link #savePhoneTime(SharedPreferences, String)} 记录下获取验证码手机号以及时间
 * 在获取验证码超过60秒后，调用 {@link #reset(SharedPreferences)} 重置验证码时间
 * 在清除登陆数据时调用 {@link #reset(SharedPreferences)} 重置验证码时间
 */

public class SendCodeTimeUtil {

    /**
     *
     * @param sp
     * @param phoneStr
     * @return 返回值小于0说明phoneStr与{@link #savePhoneTime(SharedPreferences, String)} 中的phone不等 <br>
     *
     *          大于0说明phoneStr与{@link #savePhoneTime(SharedPreferences, String)} 中的phone相等 <br>
     *
     *          等于0说明sp或phoneStr为空，或距上次获取已超过60秒
     */
    public static long getIntervalTime(SharedPreferences sp, String phoneStr) {
        long second = 0;

        if (sp != null && !TextUtils.isEmpty(phoneStr)) {
            String phone = sp.getString("LastSendCodePhone", "");
            long time = sp.getLong("LastSendCodeTime", 0);
            // A stored time of 0 is the read default, meaning no send has been saved, so the
            // result stays 0.
            if (time > 0) {
                long interval = DateFormatUtil.Instance.currentTimeMillis() - time;
                // The check interval > 0 drops a clock that is now earlier than the saved time.
                // Once 60 000 ms have passed the window is over and 0 is returned.
                if (interval > 0 && interval < 60 * 1000) {
                    if (TextUtils.equals(phoneStr, phone)) {
                        // Whole seconds are truncated. For example, an interval of 12 500 ms gives
                        // 60 - 12 = 48, and 59 999 ms still gives 1, so 0 never appears inside the
                        // window.
                        second = 60 - (interval / 1000);
                    } else {
                        second = -(60 - (interval / 1000));
                    }
                }
            }
        }

        return second;
    }

    public static boolean savePhoneTime(SharedPreferences sp, String savePhone) {
        // commit writes at once and reports whether the write succeeded. An empty phone returns
        // false and stores nothing.
        return !TextUtils.isEmpty(savePhone) && sp.edit().putString("LastSendCodePhone", savePhone).putLong("LastSendCodeTime", DateFormatUtil.Instance.currentTimeMillis()).commit();
    }

    public static void reset(SharedPreferences sp) {
        // apply writes in the background, so a read made right after may still see the old values
        // until the write lands.
        sp.edit().remove("LastSendCodePhone").remove("LastSendCodeTime").apply();
    }
}
