/*
 * Holds the payment time limit in seconds. requestPayOutTime refreshes it from the server and
 * always reports a value to the listener, while getPayOutTime formats the current value as a
 * Chinese prompt.
 */
package com.pritelor.android.util;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 限时支付
 */

@SuppressWarnings("unchecked")
public enum TimeLimitUtil {
    Instance;

    /**
     * The limit in seconds, defaulting to 1800 (30 minutes) until a server response replaces it.
     */
    private long payOutTime = 30 * 60;
    private DateFormat payTime;

    TimeLimitUtil () {
        payTime = new SimpleDateFormat("H时m分s秒", Locale.getDefault());
    }

    public <T extends PriteLorBaseActivity> void requestPayOutTime(T activity, final EventObjectListener listener) {
        // The request is sent with no parameters.
        activity.Post(UrlHelper.GetBdTicketPayOutTime, null, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.parseInfoToObject();
                    try {
                        // fastjson's getLongValue yields 0 for a missing key. A null body throws,
                        // and the catch keeps the previous value.
                        payOutTime = jsonObject.getLongValue("payOutTime");
                    } catch (Exception e) {
                        LogUtil.e("requestPayOutTime error:" + e.getMessage());
                    }
                }
                // A response that is not a success still reports the last known value.
                if (listener != null) {
                    listener.onFinish(payOutTime);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (listener != null) {
                    // A network error also reports the cached or default value, so the listener is
                    // called on every path.
                    listener.onFinish(payOutTime);
                }
            }
        });
    }

    public String getPayOutTime() {
        // The cast applies to payOutTime before the % and the /. For example, 1830 gives minute 30
        // and second 30.
        int second = (int) payOutTime % 60;
        int minute = (int) payOutTime / 60;
        // With whole minutes such as 1800, only the minutes form is used. Otherwise both minutes
        // and seconds are shown.
        return second == 0 ? String.format(Locale.getDefault(), "请在%1$d分钟内完成支付", minute) : String.format(Locale.getDefault(), "请在%1$d分%2$d秒内完成支付", minute, second);
    }
}
