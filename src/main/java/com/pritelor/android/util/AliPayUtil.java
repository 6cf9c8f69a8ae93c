/*
 * Starts an Alipay payment off the main thread and hands the raw result back through a Handler,
 * and reads the order number out of an encoded payment string. startPay wraps the SDK's blocking
 * payV2 call in a PayRunnable on a new thread, which posts the result map as an ALI_PAY_FLAG
 * message to the supplied AliPayHandler. The handler turns the map into an AliPayResult and passes
 * it to its listener, but only while the activity it was built with is still reachable.
 */
package com.pritelor.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.pritelor.android.model.AliPayResult;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Map;

public class AliPayUtil {

    /**
     * Message code shared by PayRunnable (sender) and AliPayHandler (receiver); the handler
     * ignores any other code.
     */
    private static final int ALI_PAY_FLAG = 1;

    /**
     * Returns "" when payInfo is empty or has no parameter containing "biz_content"; otherwise
     * returns whatever the parsed JSON holds under out_trade_no.
     */
    public static String getOutTradeNo(String payInfo) {
        if (!TextUtils.isEmpty(payInfo)) {
            // The whole string is URL-decoded before splitting, so the biz_content JSON is
            // readable; for "a=1&biz_content={"out_trade_no":"T9"}" the items are "a=1" and
            // "biz_content={...}".
            String[] strings = URLDecoder.decode(payInfo).split("&");
            for (String item : strings) {
                if (item.contains("biz_content")) {
                    // Only the text between the first and second '=' is kept as the JSON value; in
                    // the example above itemS[1] is {"out_trade_no":"T9"}, so "T9" is returned.
                    String[] itemS = item.split("=");
                    if (itemS.length > 1) {
                        return JSON.parseObject(itemS[1], new TypeReference<Map<String, String>>() {
                        }).get("out_trade_no");
                    }
                }
            }
        }
        return "";
    }

    public static boolean checkPayResult(AliPayResult payResult, String payOrderNo) {
        return payResult.getResult() != null && payResult.getResult().getAlipay_trade_app_pay_response() != null
                && !TextUtils.isEmpty(payResult.getResult().getAlipay_trade_app_pay_response().getOut_trade_no())
                && !TextUtils.equals(payResult.getResult().getAlipay_trade_app_pay_response().getOut_trade_no(),
                payOrderNo);
    }

    /**
     * Returns at once; the result arrives later through handler.handleMessage on the handler's own
     * looper thread.
     */
    public static void startPay(Activity activity, String payInfo, AliPayHandler handler) {
        Thread payThread = new Thread(new PayRunnable(activity, payInfo, handler));
        payThread.start();
    }

    private static class PayRunnable implements Runnable {
        private Activity activity;
        private String payInfo;
        private AliPayHandler handler;

        public PayRunnable(Activity activity, String payInfo, AliPayHandler handler) {
            this.activity = activity;
            this.payInfo = payInfo;
            this.handler = handler;
        }

        @Override
        public void run() {
            // payV2 blocks until the payment UI finishes, which is why this runs on its own thread
            // and not on the caller's.
            PayTask payTask = new PayTask(activity);
            Map<String, String> result = payTask.payV2(payInfo, false);

            Message msg = new Message();
            msg.what = ALI_PAY_FLAG;
            msg.obj = result;
            // Posting through the handler moves the result map back to the handler's thread, so
            // listener code can touch the UI.
            handler.sendMessage(msg);
        }
    }

    /**
     * Create this on the thread whose looper should deliver the result, usually the main thread.
     */
    public static class AliPayHandler extends Handler {

        /**
         * Held weakly so a pending payment result does not keep a closed activity alive; once it
         * is collected the result is dropped without calling the listener.
         */
        private WeakReference<Activity> activityWeakReference;
        private EventObjectListener listener;

        public AliPayHandler(Activity activity, EventObjectListener listener) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case ALI_PAY_FLAG:
                        LogUtil.d("payResult:" + msg.obj);
                        if (listener != null) {
                            AliPayResult payResult;
                            // A null result map still produces an AliPayResult, so the listener is
                            // called even when the SDK returned nothing.
                            if (msg.obj != null) {
                                payResult = new AliPayResult((Map<String, String>) msg.obj);
                            } else {
                                payResult = new AliPayResult(null);
                            }
                            listener.onFinish(payResult);
                        }
                        break;
                }
            }
        }
    }
}
