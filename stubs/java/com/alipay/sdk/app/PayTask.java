// Stand-in for Alipay's PayTask (billing): no Alipay app or server. payV2 answers the payment as
// not paid: resultStatus "6001" (the user cancelled), which sends the app down its unpaid path.
// Only a test may make it answer otherwise, through setResultForTest; no app code calls that.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> resultForTest;

    public PayTask(Activity activity) {
    }

    /** Test hook: the map payV2 answers from now on (keys resultStatus, result, memo); null restores "6001". */
    public static synchronized void setResultForTest(Map<String, String> result) {
        resultForTest = result == null ? null : new HashMap<>(result);
    }

    /** Blocks like the real call (it must run off the main thread) and returns the payment result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (resultForTest != null) {
                return new HashMap<>(resultForTest);
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
