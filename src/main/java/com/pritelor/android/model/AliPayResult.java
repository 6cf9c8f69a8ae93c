package com.pritelor.android.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * The result map of an Alipay payV2 call: resultStatus ("9000" paid, "8000" in process, others
 * failed) and result, the JSON answer of the payment whose alipay_trade_app_pay_response holds
 * the order number. A null map, or a result that does not parse, leaves the fields null.
 */
public class AliPayResult {
    private String resultStatus;
    private Result result;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String resultStr = rawResult.get("result");
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                result = JSON.parseObject(resultStr, Result.class);
            } catch (Exception e) {
                result = null;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private TradeAppPayResponse alipay_trade_app_pay_response;

        public TradeAppPayResponse getAlipay_trade_app_pay_response() {
            return alipay_trade_app_pay_response;
        }

        public void setAlipay_trade_app_pay_response(TradeAppPayResponse alipay_trade_app_pay_response) {
            this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
        }
    }

    public static class TradeAppPayResponse {
        private String out_trade_no;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }
    }
}
