/*
 * Configures the settings and the WebViewClient, WebChromeClient and download listener once in the
 * constructor; these forward events to whichever callback, listener and progress bar are set
 * later, and skip any that are null, so the setters can be called at any time. startResume and
 * startPause pass lifecycle calls on to the WebView.
 */
package com.pritelor.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritelor.android.interfaces.CustomWebViewCallBack;
import com.pritelor.android.interfaces.CustomWebViewListener;

/**
 * The app's web view (layout_webview, article and gift content). JavaScript and DOM storage are
 * on. Page events go to an optional CustomWebViewCallBack, link taps to an optional
 * CustomWebViewListener (which may open them elsewhere), and loading progress to an optional
 * progress bar. Long presses are ignored unless setOnLongClickEvent(true).
 */
public class CustomWebView extends WebView {

    /**
     * Null means no progress is shown; every use checks for null.
     */
    private ContentLoadingProgressBar progressBar;
    private CustomWebViewCallBack callBack;
    private CustomWebViewListener webViewListener;

    public CustomWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode makes a page laid out wider than the screen load zoomed
        // out to fit the screen's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Long presses are consumed by default until setOnLongClickEvent(true) is called.
        setOnLongClickEvent(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback is only told about the link; whether loading is taken over depends
                // on webViewListener alone.
                if (callBack != null) {
                    callBack.shouldOverrideUrlLoading(view, url);
                }
                // Returning false lets the web view load the url itself, which is the case when no
                // listener is set.
                return webViewListener != null && webViewListener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    // Shows the bar at every page start, including redirects and new link loads.
                    progressBar.show();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (callBack != null) {
                    callBack.onLoadResource(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    // Hidden here as well as at progress 100, so the bar goes away whichever event
                    // comes first.
                    progressBar.hide();
                }
                if (callBack != null) {
                    callBack.onPageFinished(view, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // Progress runs from 0 to 100, matching the maximum set in
                    // setLoadingProgressBar.
                    if (newProgress >= 100) {
                        progressBar.hide();
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (callBack != null) {
                    callBack.onReceivedTitle(view, title);
                }
            }
        });
        // Downloads only reach the callback; with no callback set, a download link does nothing.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (callBack != null) {
                    callBack.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
                }
            }
        });
    }

    public void setLoadingProgressBar(ContentLoadingProgressBar progressBar) {
        this.progressBar = progressBar;
        if (progressBar != null) {
            // Sets the maximum to 100 so onProgressChanged values map directly onto the bar.
            progressBar.setMax(100);
        }
    }

    public void setCallBack(CustomWebViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCustomWebViewListener(CustomWebViewListener listener) {
        this.webViewListener = listener;
    }

    /**
     * Lets https pages load http content (images of articles), from API 21.
     */
    public void setMixedContent(boolean allow) {
        // Mixed content mode exists only from API 21; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(allow ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                    : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * With false a long press is consumed (no text selection); with true the web view handles it.
     */
    public void setOnLongClickEvent(boolean enable) {
        if (enable) {
            // Removing the consuming listener lets the web view handle long presses again, such as
            // text selection.
            setOnLongClickListener(null);
            setLongClickable(true);
        } else {
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long press handled, so the web view does not act on
                    // it.
                    return true;
                }
            });
        }
    }

    /**
     * Passes straight to WebView.onResume; the host should pair it with startPause.
     */
    public void startResume() {
        onResume();
    }

    public void startPause() {
        onPause();
    }
}
