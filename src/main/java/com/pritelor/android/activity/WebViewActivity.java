/*
 * Opens one web page, passed in the "Url_Params" extra, in a CustomWebView that is inflated at
 * runtime into the layout's frame. The back key walks the page history before leaving, while the
 * action-bar button, relabelled 关闭, closes the screen at once. Resume and pause are forwarded to
 * the web view, and releaseResources tears it down on stop when isAlive() is false, or on destroy.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.widget.CustomWebView;

public class WebViewActivity extends PriteLorBaseActivity {

    @BindView(R.id.webview_layout)
    FrameLayout frameLayout;
    @BindView(R.id.actionbar_back)
    TextView backView;
    @BindView(R.id.loadingProgressbar)
    ContentLoadingProgressBar progressBar;

    CustomWebView webView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("");
        backView.setText("关闭");
        final String url = getIntent().getStringExtra("Url_Params");
        // Only http or https addresses pass URLUtil.isNetworkUrl; a null or other URL closes the
        // screen before any web view is created.
        if(!URLUtil.isNetworkUrl(url)) {
            toast("链接错误");
            finish();
            return;
        }
        webView = (CustomWebView)LayoutInflater.from(this).inflate(R.layout.layout_webview, frameLayout, false);
        // Index 0 places the web view beneath any children the frame already holds.
        frameLayout.addView(webView, 0);
        webView.setLoadingProgressBar(progressBar);
        webView.setOnLongClickEvent(true);
        webView.requestFocusFromTouch();
        webView.loadUrl(url);
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // The web view is resumed before the base class's onResume runs, and in onPause it is
        // paused after the base class.
        webView.startResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.startPause();
    }

    private void releaseResources() {
        if(null != webView) {
            webView.destroy();
        }
        if(null != frameLayout) {
            frameLayout.removeAllViews();
            // Clearing frameLayout makes a second call, from onStop and then onDestroy, skip the
            // view removal.
            frameLayout = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(!isAlive()) {
            releaseResources();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }
}
