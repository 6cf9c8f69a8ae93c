/*
 * Sends POST requests and routes their results back to listeners tied to an Activity. post turns a
 * parameter map into request params. For URLs under UrlHelper.Api_Domain it also adds a
 * BdyAuthCode header, computed by EncryptUtils from the non-empty, non-file values, then hands off
 * to postData, which logs and calls HttpUtils. postString sends a raw string body without that
 * header. Both paths wrap the listeners in RequestStringCallBack, which parses the reply into a
 * ResponseBean, may post an Event_UserError bus event, and delivers to listeners only while
 * ContextUtil reports the activity alive.
 */
package com.pritelor.android.http;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.common.http.HttpRequestParams;
import com.pritelor.common.http.HttpUtils;
import com.pritelor.common.http.callback.StringCallback;
import com.pritelor.common.http.exception.NoConnectionException;
import com.pritelor.common.http.exception.ParseDataException;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.NetworkUtil;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;

import org.simple.eventbus.EventBus;

public class RequestHelper {
    private static String TAG = "RequestHelper";

    /**
     * A null params map skips both the parameter object and the header, so postData receives null
     * for both.
     */
    public static void post(Activity activity, String requestUrl,
                            Map<String, Object> params, final HttpResponse.Listener listener,
                            final HttpResponse.ErrorListener eListener, Object requestTag) {
        Map<String, String> headers = null;
        HttpRequestParams baseHttpParams = null;
        if (params != null) {
            baseHttpParams = new HttpRequestParams();
            baseHttpParams.addParameters(params);
            if (requestUrl.startsWith(UrlHelper.Api_Domain)) {
                // The map is created before any value is checked, so if every value is skipped the
                // request still carries an empty header map and postData logs it as {}.
                headers = new WeakHashMap<>();
                List<String> paramList = new ArrayList<>();
                // Values reach the encryptor in the order this map's key set yields them, so the
                // same parameters in a map with a different iteration order can produce a
                // different header.
                for (String key : params.keySet()) {
                    Object valueObj = params.get(key);
                    // Worked case: {a="1", f=<File>, b=null, c=""} yields the list ["1"]. The file
                    // and the null are dropped here and the empty string at the next check, while
                    // the full map was already handed to the request params above.
                    if (valueObj == null || params.get(key) instanceof File) {
                        continue;
                    }
                    String param = String.valueOf(valueObj);
                    if (!TextUtils.isEmpty(param)) {
                        paramList.add(param);
                    }
                }
                // Only values are used; keys never reach the header.
                String[] paramsHeader = paramList.toArray(new String[0]);
                if (paramsHeader.length > 0) {
                    try {
                        headers.put("BdyAuthCode", EncryptUtils.paramsEncrypt(paramsHeader));
                    } catch (Exception e) {
                        LogUtil.e("paramsEncrypt error:" + e.getMessage());
                    }
                }
            }
        }
        postData(activity, requestUrl, headers, baseHttpParams, listener, eListener, requestTag);
    }

    public static void postData(Activity activity, String requestUrl,
                                Map<String, String> headers, HttpRequestParams params,
                                final HttpResponse.Listener listener, final HttpResponse.ErrorListener eListener,
                                Object requestTag) {
        LogUtil.d(TAG, "REQUEST ==> " + requestUrl);
        if (params != null) {
            LogUtil.d(TAG, "REQUEST PARAMS ==> " + params.toString());
        } else {
            LogUtil.d(TAG, "REQUEST PARAMS ==> " + "无参数");
        }
        if (headers != null) {
            LogUtil.d(TAG, "REQUEST Header ==> " + JSON.toJSONString(headers));
        }

        // Headers may be null here, for a non-API URL or null params; the callback keeps
        // requestUrl for logging and for the user-error check.
        HttpUtils.postData(requestUrl, headers, params, new RequestStringCallBack(activity, listener,
                eListener, requestUrl), requestTag);

    }


    /**
     * Unlike post, this never adds the BdyAuthCode header, even for API URLs, and passes the body
     * string to a different HttpUtils.postData overload.
     */
    public static void postString(Activity activity, String requestUrl,
                                  String params, final HttpResponse.Listener listener,
                                  final HttpResponse.ErrorListener eListener, Object requestTag) {
        LogUtil.d(TAG, "REQUEST ==> " + requestUrl);
        if (!TextUtils.isEmpty(params)) {
            LogUtil.d(TAG, "REQUEST PARAMS ==> " + params);
        } else {
            LogUtil.d(TAG, "REQUEST PARAMS ==> " + "无参数");
        }

        HttpUtils.postData(requestUrl, params, new RequestStringCallBack(activity, listener,
                eListener, requestUrl), requestTag);

    }

    /**
     * Holds the activity strongly until the call finishes; each delivery first asks ContextUtil
     * whether it is still alive and drops the result if not.
     */
    private static class RequestStringCallBack extends StringCallback {
        private Activity activity;
        private HttpResponse.Listener listener;
        private HttpResponse.ErrorListener eListener;
        private String requestUrl;

        public RequestStringCallBack(Activity activity, HttpResponse.Listener listener, HttpResponse.ErrorListener eListener, String requestUrl) {
            this.activity = activity;
            this.listener = listener;
            this.eListener = eListener;
            this.requestUrl = requestUrl;
        }

        @Override
        public void onError(Call call, Exception e, int i) {
            LogUtil.e(TAG, "REQUEST ERROR ==> " + e.getMessage());
            // Errors are mapped before delivery. With no network the caller gets
            // NoConnectionException whatever the cause. With a network, UnknownHostException
            // becomes a bare ConnectException and anything else passes through unchanged.
            if (ContextUtil.isAlive(activity) && eListener != null) {
                if (NetworkUtil.isConnected(activity)) {
                    if (e instanceof UnknownHostException) {
                        eListener.onErrorResponse(new ConnectException());
                    } else {
                        eListener.onErrorResponse(e);
                    }
                } else {
                    eListener.onErrorResponse(new NoConnectionException());
                }
            }
        }

        @Override
        public void onResponse(String response, int i) {
            try {
                // Any exception thrown in this block, the listener's own included, is caught below
                // and reported as ParseDataException. This covers a body that does not parse and a
                // null result code.
                ResponseBean res = JSON.parseObject(response, ResponseBean.class);
                // Logs only the tail from the last slash, so a URL ending in api/sign.action logs
                // "/sign.action".
                LogUtil.d(TAG, "RESPONSE ===> " + requestUrl.substring(requestUrl.lastIndexOf("/"), requestUrl.length()));
                LogUtil.d(TAG, "RESPONSE ===> " + JSON.toJSONString(res));
                // Stamps the request URL on the bean, so listeners can read which request the
                // result came from.
                res.setUrl(requestUrl);
                // Only API-domain URLs other than the two GetNickAndHead lookups are checked. For
                // those, code 8888 or 8899 posts true under the Event_UserError tag.
                if (!TextUtils.isEmpty(requestUrl) && !TextUtils.equals(requestUrl, UrlHelper.GetNickAndHeadByID)
                        && !TextUtils.equals(requestUrl, UrlHelper.GetNickAndHeadByImId)
                        && requestUrl.startsWith(UrlHelper.Api_Domain)) {
                    if (res.getCode().equals("8888")
                            || res.getCode().equals("8899")) {
                        // Posted whether or not the activity is alive, and before the listener
                        // runs.
                        EventBus.getDefault().post(true, "Event_UserError");
                    }
                }

                if (ContextUtil.isAlive(activity) && listener != null) {
                    listener.onResponse(res);
                }
            } catch (Exception e) {
                // The original exception appears only in this log; callers see a plain
                // ParseDataException.
                LogUtil.e(TAG, "error message: " + e.getMessage());
                if (ContextUtil.isAlive(activity) && eListener != null) {
                    eListener.onErrorResponse(new ParseDataException());
                }
            }
        }
    }

}
