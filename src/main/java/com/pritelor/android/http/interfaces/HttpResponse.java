package com.pritelor.android.http.interfaces;

import com.pritelor.android.http.ResponseBean;

/**
 * 请求成功或者失败的回调接口
 */
public class HttpResponse {
    /**
     * 请求成功时的回调接口
     */
    public interface Listener {
        /**
         * 请求成功的回调
         *
         * @param response 返回对象
         */
        void onResponse(ResponseBean response);
    }

    /**
     * 请求失败时的回调接口
     */
    public interface ErrorListener {
        /**
         * 请求失败的回调
         *
         * @param e 异常
         */
        void onErrorResponse(Exception e);
    }

}
