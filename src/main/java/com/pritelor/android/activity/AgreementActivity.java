/*
 * Shows the bundled service agreement HTML in a web view. The web view is inflated into the bound
 * frame layout during init, reports loading through the bound progress bar, and receives the
 * activity's resume and pause calls.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.widget.CustomWebView;

/**
 * @desc 协议
 */
public class AgreementActivity extends PriteLorBaseActivity {

    @BindView(R.id.agreement_layout)
    FrameLayout frameLayout;

    @BindView(R.id.loadingProgressbar)
    ContentLoadingProgressBar progressBar;

    CustomWebView webView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("");

        // The web view is inflated without attaching and then added at index 0. That puts it
        // before any child the frame already has, so those children draw on top of it.
        webView = (CustomWebView) LayoutInflater.from(this).inflate(R.layout.layout_webview, frameLayout, false);
        frameLayout.addView(webView, 0);

        webView.setLoadingProgressBar(progressBar);

        webView.loadUrl("file:///android_asset/agreement/service.html");
    }

    @Override
    protected void onResume() {
        webView.startResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.startPause();
    }

    @Override
    protected void onDestroy() {
        // Removing the frame's children detaches the web view from the layout before the activity
        // is torn down.
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            frameLayout = null;
        }
        super.onDestroy();
    }

}
