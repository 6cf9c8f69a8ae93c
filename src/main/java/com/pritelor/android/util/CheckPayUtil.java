/*
 * Asks the server for the pay status of an order and passes the outcome to a listener. The short
 * overload asks for the status number only, while the long one can instead hand over the whole
 * ResponseBean. Every outcome, including a server failure or a network error, ends in exactly one
 * listener call when a listener is given.
 */
package com.pritelor.android.util;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class CheckPayUtil {

    /**
     * Same as the full form with needResult false, so the listener receives an Integer status.
     */
    public static <T extends PriteLorBaseActivity> void checkAliPay(T activity, String tradeNo,
                                                                 EventObjectListener listener) {
        checkAliPay(activity, tradeNo, false, listener);
    }

    /**
     * The listener receives a ResponseBean when needResult is true, otherwise an Integer pay
     * status.
     */
    public static <T extends PriteLorBaseActivity> void checkAliPay(final T activity, String tradeNo, final boolean
            needResult, final EventObjectListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", activity.getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(activity));
        params.put("orderNo", tradeNo);

        activity.Post(UrlHelper.CheckCashOrderPayStatus, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    JSONObject object = response.parseInfoToObject();
                    // Fallback sent to the listener when payStatus cannot be read, for example
                    // when parseInfoToObject returns null.
                    int result = 1;
                    try {
                        result = object.getIntValue("payStatus");
                    } catch (Exception ignored) {
                    }
                    if (listener != null) {
                        if (needResult) {
                            listener.onFinish(response);
                        } else {
                            listener.onFinish(result);
                        }
                    }
                } else {
                    if (listener != null) {
                        if (needResult) {
                            listener.onFinish(response);
                        } else {
                            // A failed server answer in status mode gives the same fallback 1 as
                            // an unreadable status.
                            listener.onFinish(1);
                        }
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (listener != null) {
                    if (needResult) {
                        // On a network error in full mode an empty ResponseBean is passed, so the
                        // listener always gets a non-null object.
                        listener.onFinish(new ResponseBean());
                    } else {
                        listener.onFinish(1);
                    }
                }
            }
        });
    }
}
