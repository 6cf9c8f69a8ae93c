/*
 * Shows the detail screen for one topic, whose parcelable arrives in the intent, and lets the user
 * like it, unlike it or add it to favorites. getData posts the topic id, the current location and,
 * when logged in, the user id and device UUID token. A successful response passes through
 * isEnable, which decides between filling the adapter and the shop bar or showing a content
 * message. Every action, a matching comment event, login success and a user error all end in
 * getData, so the screen refreshes only by re-requesting. onDestroy tears down the adapter and
 * list.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.DeserveDetailAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.BusinessBean;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.model.DeserveDetailBean;
import com.pritelor.android.util.CommonDataFormat;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.ShareUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DeserveDetailActivity extends PriteLorBaseActivity {

    /**
     * Taken from the intent in init. Its id is the topicId sent by every request, so any method
     * that runs after init relies on it being non-null.
     */
    private DeserveDataBean    bean;
    private DeserveDetailAdapter detailAdapter;
    @BindView(R.id.detail_recyclerView)
    RecyclerView              recyclerView;
    @BindView(R.id.business_name)
    TextView                  businessName;
    @BindView(R.id.business_distance)
    TextView                  businessDistance;
    @BindView(R.id.businesslayout)
    View                      businessLayout;
    /**
     * Replaced on each successful getData and null until the first one succeeds.
     */
    private DeserveDetailBean detailBean;
    /**
     * Set only from an enabled detail that has shops. A later response with no shops hides the bar
     * but leaves this value as it was.
     */
    private BusinessBean      businessBean;

    @Override protected int getLayoutResId() {
        return R.layout.activity_deservedetail;
    }

    /**
     * When the extra is missing, the screen finishes without building the list or sending a
     * request.
     */
    @Override protected void init(Bundle savbedInstanceState) {
        bean = getIntent().getParcelableExtra("DeserveDetail_Data");
        if (bean == null) {
            toast("参数错误");
            finish();
        } else {
            setActionbarTitle("好货好价");
            detailAdapter = new DeserveDetailAdapter(this, bean.getId());
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(detailAdapter);
            // getData is asynchronous, so the image and the data-error text below are set before
            // any response. That text is what shows if a later response is refused or has a state
            // isEnable doesn't map to a message.
            getData();
            if (contentImage != null)
                contentImage.setImageResource(R.drawable.ic_data_error);
            setDataError();
        }
    }

    private void setDataError() {
        if (contentMsg != null)
            contentMsg.setText(R.string.data_error);
    }

    private void setDataExpired() {
        if (contentMsg != null)
            contentMsg.setText("该产品已下架！");
    }

    private void setDataUnOnline() {
        if (contentMsg != null)
            contentMsg.setText("该产品未上线！");
    }

    /**
     * Both buttons open pages keyed by the shop id. The null checks make clicks do nothing until
     * updateLayout has picked a shop.
     */
    @OnClick({R.id.business_kf, R.id.business_go}) public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.business_kf:
                if (businessBean != null)
                    AppPageDispatch.startBusinessDetailKf(this, businessBean.getShopId());
                break;
            case R.id.business_go:
                if (businessBean != null)
                    AppPageDispatch.startBusinessDetail(this, businessBean.getShopId());
                break;
        }
    }

    /**
     * On success the detail is parsed and handed to updateLayout. A refused response shows the
     * server message and the data-error text. A network error hides the dialog and shows a retry
     * dialog, and onGetDataPositive below re-runs this same request.
     */
    private void getData() {
        showProgressDialog("加载中……");
        Map<String,Object> params = new WeakHashMap<>();
        params.put("topicId", bean.getId());
        params.put("lat", appUtil.getCurrentLocation().latitude);
        params.put("lng", appUtil.getCurrentLocation().longitude);
        // userId and token are sent only for a logged-in user, so the same topic can come back
        // differently before and after login.
        if (isLoggedIn()) {
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(this));
        }
        Post(UrlHelper.GetTopicDetailById, params, new HttpResponse.Listener() {
            @Override public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    detailBean = response.parseInfoToObject(DeserveDetailBean.class);
                    updateLayout();
                } else {
                    snackShow(response.getMsg());
                    setDataError();
                    showContentView();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override public void onErrorResponse(Exception error) {
                // The error callback can arrive after the activity has gone. The isAlive check
                // keeps it from touching the dialogs then.
                if (isAlive()) {
                    if (progressIsShow())
                        hideProgressDialog();
                    showGetDataErrorDialog(getErrorMsg(error));
                }
            }
        });
    }

    @Override
    protected void onGetDataPositive() {
        getData();
    }

    /**
     * Returns true only for state 3 with no end time, or an end time not yet passed. For example,
     * state 3 with timeEnd one hour before currentTimeMillis sets the expired message and returns
     * false. States 1, 2 and 4 set the not-online message. States 5 and 6 set the expired message.
     * Any other state, or a null detail, returns false and leaves the message as it was.
     */
    private boolean isEnable() {
        if (detailBean != null) {
            switch (detailBean.getState()) {
                case 1:
                case 2:
                case 4:
                    setDataUnOnline();
                    return false;
                case 3:
                    if (detailBean.getTimeEnd() != null && detailBean.getTimeEnd().getTime() < DateFormatUtil.Instance.currentTimeMillis()) {
                        setDataExpired();
                        return false;
                    } else {
                        return true;
                    }
                case 5:
                case 6:
                    setDataExpired();
                    return false;
            }
        }
        return false;
    }

    /**
     * A disabled detail only reveals the content view with the message isEnable chose. An enabled
     * one goes to the adapter, which receives the whole bean.
     */
    private void updateLayout() {
        if (!isEnable()) {
            showContentView();
        } else {
            detailAdapter.setData(detailBean);
            // Only the first shop in the list is shown and used by the buttons.
            if (detailBean.getShops() != null && detailBean.getShops().size() > 0) {
                businessLayout.setVisibility(View.VISIBLE);
                businessBean = detailBean.getShops().get(0);
                businessName.setText(businessBean.getShopName());
                businessDistance.setText(CommonDataFormat.Instance.getDis(businessBean.getDis()));
            } else {
                businessLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A logged-out user is sent to login instead. On success the whole detail is fetched again
     * rather than patched, so the adapter reflects the server's new like state.
     */
    public void postLiked() {
        if (isLoggedIn()) {
            showProgressDialog("操作中……");
            Map<String,Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            params.put("topicId", bean.getId());
            params.put("token", PhoneInfoUtil.getUuid(this));
            // Only a response listener is passed here.
            Post(UrlHelper.DoPraisedForTopic, params, new HttpResponse.Listener() {
                @Override public void onResponse(ResponseBean response) {
                    hideProgressDialog();
                    if (response.isSuccess()) {
                        snackShow("操作成功");
                        getData();
                    } else {
                        snackShow(response.getMsg());
                    }
                }
            });
        } else {
            AppPageDispatch.startLogin(this);
        }
    }

    /**
     * Mirrors postLiked but posts to the cancel endpoint, again refreshing through getData on
     * success.
     */
    public void postUnLiked() {
        if (isLoggedIn()) {
            showProgressDialog("操作中……");
            Map<String,Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            params.put("topicId", bean.getId());
            params.put("token", PhoneInfoUtil.getUuid(this));
            Post(UrlHelper.CancelPraisedForTopic, params, new HttpResponse.Listener() {
                @Override public void onResponse(ResponseBean response) {
                    hideProgressDialog();
                    if (response.isSuccess()) {
                        snackShow("操作成功");
                        getData();
                    } else {
                        snackShow(response.getMsg());
                    }
                }
            });
        } else {
            AppPageDispatch.startLogin(this);
        }
    }

    /**
     * On success, two EventBus tags are posted with true, one for the counts and one for the
     * collect list, so screens subscribed to them can update, and then this detail is refetched.
     */
    public void postAddFavorite() {
        if (isLoggedIn()) {
            showProgressDialog("操作中……");
            Map<String,Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            params.put("topicId", bean.getId());
            params.put("token", PhoneInfoUtil.getUuid(this));
            Post(UrlHelper.AddToFavorite, params, new HttpResponse.Listener() {
                @Override public void onResponse(ResponseBean response) {
                    hideProgressDialog();
                    if (response.isSuccess()) {
                        snackShow("加入待约单成功");
                        EventBus.getDefault().post(true, "Event_Update_MyAllCount");
                        EventBus.getDefault().post(true, "Event_Update_MyCollectList");
                        getData();
                    } else {
                        snackShow(response.getMsg());
                    }
                }
            });
        } else {
            AppPageDispatch.startLogin(this);
        }
    }

    /**
     * Comment events carry a topic id. Only one equal to this screen's topic triggers a refetch.
     */
    @Subscriber(tag = "Event_Send_Comment") private void onSendComment(int id) {
        if (bean.getId() == id) {
            getData();
        }
    }

    /**
     * After login the request is repeated, so it now carries the userId and token.
     */
    @Override protected void onLoginSuccess(boolean isReLogin) {
        getData();
    }

    /**
     * Permission outcomes are forwarded to ShareUtil, which keeps the share flow's state.
     */
    @Override public void onNotShowRequestPermission(int requestCode) {
        ShareUtil.Instance.onNSRPermission(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ShareUtil.Instance.onRPResult(requestCode, permissions, grantResults);
    }

    /**
     * A user error also re-requests, with whatever login state then holds.
     */
    @Override protected void onUserError(boolean isReLogin) {
        getData();
    }

    /**
     * The adapter is destroyed and cleared before its reference is dropped, and the list's child
     * views are removed before the base class's onDestroy runs.
     */
    @Override protected void onDestroy() {
        if (detailAdapter != null) {
            detailAdapter.destroy();
            detailAdapter.clearData();
            detailAdapter = null;
        }
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        super.onDestroy();
    }
}
