/*
 * Shows four entries, and a tap on each leads elsewhere: a map screen, two tabs of the main page,
 * or a share. The signed tab and the share require login first. On open the activity posts its own
 * HTTP tag on the event bus under "Event_RedEnvelopStrategy". A receiving instance whose tag
 * differs finishes itself, which closes an earlier copy of this screen. Share info is fetched at
 * start. Its state enables or greys out the share entry, and a completed share is recorded through
 * ShareLotteryUtil.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.ShareInfoBean;
import com.pritelor.android.util.ShareLotteryUtil;
import com.pritelor.android.util.ShareUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;

import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RedEnvelopStrategyActivity extends PriteLorBaseActivity {

    @BindView(R.id.strategy_share)
    View shareLayout;

    @BindView(R.id.share_text)
    TextView shareText;

    private ShareInfoBean shareInfoBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redenvelop_strategy;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("更多红包");

        // Each instance's tag differs from an earlier copy's tag, so the subscriber below closes
        // only the older copies.
        EventBus.getDefault().post(getHttpTag(),
                "Event_RedEnvelopStrategy");

        getShareInfo();
    }

    @OnClick({R.id.strategy_map, R.id.strategy_signed, R.id.strategy_shop, R.id.strategy_share})
    public void OnClick(View view) {

        switch (view.getId()) {
            case R.id.strategy_map:
                // redEnvelop map
                AppPageDispatch.startRedEnvelopMap(this);
                break;

            case R.id.strategy_signed:

                // Returning here skips the page switch, so the user must tap again after logging
                // in.
                if (!isLoggedIn()) {
                    AppPageDispatch.startLogin(this);
                    return;
                }

                AppPageDispatch.startMainPage(this, 4);
                break;

            case R.id.strategy_shop:

                AppPageDispatch.startMainPage(this, 2);
                break;

            case R.id.strategy_share:
                if (!isLoggedIn()) {
                    AppPageDispatch.startLogin(this);
                    return;
                }

                // shareInfoBean stays null if the first request failed or returned no share block.
                // The request is repeated here, and the user has to tap again once it arrives.
                if (shareInfoBean == null) {
                    getShareInfo();
                    snackShow("正在获取分享信息……");
                    return;
                }

                startShare();
                break;
        }
    }

    @Subscriber(tag = "Event_RedEnvelopStrategy")
    public void onPageOpen(String tag) {
        // TextUtils.equals handles null on either side. The posting instance receives its own tag
        // and stays open.
        if (!TextUtils.equals(getHttpTag(), tag)) {
            finish();
        }
    }

    private void getShareInfo(){

        // No parameters and no error listener are given, so a failure leaves shareInfoBean null
        // and the share entry as the layout defines it.
        Post(UrlHelper.GetShareActInfo, null, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    ShareInfoBean bean = response.parseInfoToObject(ShareInfoBean.class);
                    // An incomplete response is dropped without changing the UI, so startShare can
                    // later rely on getShare() being non-null.
                    if (bean == null || bean.getShare() == null) {
                        return;
                    }
                    shareInfoBean = bean;
                    // Only state 1 enables the entry. Any other value disables it, and a disabled
                    // view does not deliver clicks, so startShare is not reached.
                    if (shareInfoBean.getShare().getShareState() == 1) {
                        shareLayout.setEnabled(true);
                        shareText.setTextColor(ContextCompat.getColor(RedEnvelopStrategyActivity.this, R.color.color_redenvelop_strategy));
                    } else {
                        shareLayout.setEnabled(false);
                        shareText.setTextColor(ContextCompat.getColor(RedEnvelopStrategyActivity.this, R.color.gray_text));
                    }
                }
            }
        });
    }

    /**
     * Only a completed share is recorded for the platform used. Errors and cancels are ignored.
     */
    private PlatformActionListener actionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ShareLotteryUtil.Instance.saveShare(RedEnvelopStrategyActivity.this, platform);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    };

    /**
     * Called only after the null checks in OnClick and getShareInfo, so both shareInfoBean and its
     * share block exist here.
     */
    private void startShare() {

        ShareUtil.Instance.shareImage(this,
                FileHttpUtil.getImgUrl(shareInfoBean.getShare().getShareImg()),
                actionListener);

    }

    /**
     * Both permission callbacks forward to ShareUtil, so the share it started can react to the
     * user's permission choice.
     */
    @Override
    public void onNotShowRequestPermission(int requestCode) {
        ShareUtil.Instance.onNSRPermission(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        ShareUtil.Instance.onRPResult(requestCode, permissions, grantResults);
    }
}
