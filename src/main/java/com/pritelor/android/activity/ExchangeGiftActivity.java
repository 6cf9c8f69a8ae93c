/*
 * Shows the gift exchange screen: a header with three balances and a history link, above an
 * expandable list of gift groups. Pull-to-refresh loads the list from GetGiftList and expands
 * every group, and group headers cannot collapse. The balances come first from UserInfoUtil and
 * are updated by updateBalanceInfo, which is marked as the subscriber for
 * "Event_Update_BalanceInfo". Tapping a gift opens its detail page by gid.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.ExchangeGiftAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.BalanceInfoBean;
import com.pritelor.android.model.GiftListBean;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.common.util.StringUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Locale;

import org.simple.eventbus.Subscriber;

public class ExchangeGiftActivity extends PriteLorBaseActivity {

    @BindView(R.id.exchangegift_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.exchangegift_listView)
    ExpandableListView listView;
    private ExchangeGiftAdapter adapter;

    /**
     * Header views that are filled only by updateBalanceInfo.
     */
    private TextView rpText, bdbText, jfText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redenvelop_exchangegift;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("礼品兑换");
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
        // Inflated against listView without attaching, so it takes the list's layout params.
        View v = LayoutInflater.from(this).inflate(R.layout.listitem_exchangegift_header, listView, false);
        rpText = (TextView) v.findViewById(R.id.rp_text);
        bdbText = (TextView) v.findViewById(R.id.bdb_text);
        jfText = (TextView) v.findViewById(R.id.jf_text);
        GiftClick giftClick = new GiftClick();
        v.findViewById(R.id.gift_history).setOnClickListener(giftClick);
        // The header is added before setAdapter, which older platform versions require.
        listView.addHeaderView(v);
        adapter = new ExchangeGiftAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new GiftGroupClick());
        listView.setOnChildClickListener(new GiftChildClick());
        updateBalanceInfo(UserInfoUtil.Instance.getUserBalanceInfo(this, false));
        // Posted so autoRefresh runs after layout; it starts the first load through the same
        // refresh handler.
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        });
    }

    private void getData() {
        Post(UrlHelper.GetGiftList, null, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                // The refresh indicator is closed on every response, whether it succeeds or not.
                ptrFrameLayout.refreshComplete();
                if (response.isSuccess()) {
                    GiftListBean listBean = response.parseInfoToObject(GiftListBean.class);
                    // If parsing gives null, the old data stays, but the groups are still
                    // expanded.
                    if (listBean != null) {
                        adapter.setData(listBean.getGiftList());
                    }
                    expandAll();
                } else {
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // The error path touches the views only while isAlive() holds.
                if (isAlive()) {
                    ExchangeGiftActivity.this.onErrorResponse(error);
                    ptrFrameLayout.refreshComplete();
                }
            }
        });
    }

    @Subscriber(tag = "Event_Update_BalanceInfo")
    public void updateBalanceInfo(BalanceInfoBean bean) {
        // A null bean is ignored. The red-packet amount goes through getDecimalString into the
        // yuan_price string, while coins and score are formatted as whole numbers.
        if (bean != null) {
            rpText.setText(getString(R.string.yuan_price, StringUtil.getDecimalString(bean.getRp())));
            bdbText.setText(String.format(Locale.getDefault(), "%1$d本地币", bean.getBdCoin()));
            jfText.setText(String.format(Locale.getDefault(), "%1$d积分", bean.getScore()));
        }
    }

    /**
     * Runs after each load, since new data may add groups.
     */
    private void expandAll() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    private class GiftGroupClick implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true consumes the click, so groups stay expanded.
            return true;
        }
    }

    private class GiftClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gift_history:
                    AppPageDispatch.startExchangeGiftHistory(ExchangeGiftActivity.this);
                    break;

            }
        }
    }

    private class GiftChildClick implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // A null child is ignored; returning false leaves the click to the list's default
            // handling.
            GiftListBean.GiftBean bean = adapter.getChild(groupPosition, childPosition);
            if (bean != null) {
                AppPageDispatch.startExchangeGiftInfo(ExchangeGiftActivity.this, bean.getGid());
            }
            return false;
        }
    }
}
