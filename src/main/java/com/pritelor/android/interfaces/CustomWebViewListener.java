/*
 * Single-method listener whose boolean answers a URL loading check.
 */
package com.pritelor.android.interfaces;

import android.webkit.WebView;

public interface CustomWebViewListener {
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
