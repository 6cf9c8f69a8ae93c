/*
 * Base class of web view callbacks whose methods all have empty bodies, so a subclass overrides
 * only the hooks it needs and any hook left alone does nothing. Page events receive the WebView
 * first, while the js-prefixed hooks receive only plain values.
 */
package com.pritelor.android.interfaces;

import android.webkit.WebView;

/**
 * 进行包装过的WebViewCallBack ,需要继承并且根据需求进行处理
 */
public class CustomWebViewCallBack {
    public void shouldOverrideUrlLoading(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimeType,
                                long contentLength) {
    }

    /*以下是做js交互的*/

    public void jsSetTitle(String title) {
    }

    public void jsShowDescription(String str) {
    }

    public void jsResize(float height) {
    }


}
