/*
 * Shows the user's red-envelope balance and opens the ranking, strategy, exchange-gift and history
 * pages. The balance is first filled from locally stored info, then fetched from the server; the
 * fetched value is broadcast on Event_Update_BalanceInfo, which updateBalanceInfo subscribes to,
 * and saved locally. On opening, the page posts its own tag, so other open instances finish
 * themselves.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.BalanceInfoBean;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RedEnvelopMyActivity extends PriteLorBaseActivity {
    @BindView(R.id.my_redenvelop)
    TextView myRedEnvelop;

    @BindView(R.id.actionbar_right)
    TextView rightText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redenvelop_my;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("我的红包");
        rightText.setText("红包记录");

        // Shows the stored balance right away so the field is not blank while getBalance waits for
        // the server.
        updateBalanceInfo(UserInfoUtil.Instance.getUserBalanceInfo(this, false));
        getBalance();
        // Other instances receive this tag in onPageOpen and finish, because their tags differ.
        EventBus.getDefault().post(getHttpTag(), "Event_RedEnvelopMy");
    }

    @OnClick({R.id.my_getranking, R.id.my_getstrategy, R.id.my_exchangegift})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.my_getranking: {
                AppPageDispatch.startRedEnvelopRanking(this);
                break;
            }
            case R.id.my_getstrategy: {
                AppPageDispatch.startRedEnvelopStrategy(this);
                break;
            }
            case R.id.my_exchangegift: {
                AppPageDispatch.startExchangeGift(this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the history page, matching the right action-bar text set in init.
     */
    public void onRightClick(View view) {
        AppPageDispatch.startRedEnvelopAchievement(this);
    }

    private void getBalance() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        Post(UrlHelper.GetUserBalanceInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    BalanceInfoBean balanceInfoBean = response.parseInfoToObject(BalanceInfoBean.class);
                    // The fetched balance reaches the screen through this broadcast rather than by
                    // a direct call, so any subscriber to the tag is updated too.
                    EventBus.getDefault().post(balanceInfoBean, "Event_Update_BalanceInfo");
                    UserInfoUtil.Instance.saveUserBalanceInfo(RedEnvelopMyActivity.this, balanceInfoBean);
                } else {
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {

            }
        });
    }

    @Subscriber(tag = "Event_Update_BalanceInfo")
    public void updateBalanceInfo(BalanceInfoBean balanceInfoBean) {
        // A null bean, from the cache or from a broadcast, leaves the current text unchanged.
        if (balanceInfoBean != null) {
            // The rp value is formatted with StringUtil.getDecimalString and placed into the
            // rmb_price string resource.
            myRedEnvelop.setText(getString(R.string.rmb_price, StringUtil.getDecimalString(Double.valueOf(balanceInfoBean.getRp()))));
        }
    }

    // Closes this page when another instance of it has been opened
    @Subscriber(tag = "Event_RedEnvelopMy")
    public void onPageOpen(String tag) {
        if (!TextUtils.equals(getHttpTag(), tag)) {
            finish();
        }
    }
}
