/*
 * Shows one topic's detail in a RecyclerView above a bottom bar of like, add-to-waitlist, share
 * and comment controls. init accepts either a parcelled detail bean together with a
 * LocalSpecialBean, or a bare integer id; with an id only it fetches the detail through getData.
 * Both paths end in initData, which enables the bar only when the bean's state is 3. Like, unlike
 * and add-favorite each post to the server and on success call getData again, so the bar is
 * rebuilt from fresh server data rather than toggled locally. Login success, user error, the
 * comment event and the retry dialog also re-run getData.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.RelaxedDetailAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.LocalSpecialBean;
import com.pritelor.android.model.RelaxedDetailBean;
import com.pritelor.android.util.ShareUtil;
import com.pritelor.android.util.UrlUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RelaxedDetailActivity extends PriteLorBaseActivity {

    @BindView(R.id.detail_recyclerview)
    RecyclerView detailRecyclerView;

    @BindView(R.id.detail_likelayout)
    LinearLayout detailLikeLayout;

    @BindView(R.id.detail_likeimage)
    ImageView detailLikeImage;

    @BindView(R.id.detail_likecount)
    TextView detailLikeCount;

    @BindView(R.id.detail_addwaitlayout)
    LinearLayout detailAddWaitLayout;

    @BindView(R.id.detail_addwait)
    TextView detailAddWait;

    @BindView(R.id.detail_sharelayout)
    LinearLayout detailShareLayout;

    @BindView(R.id.detail_commentlayout)
    LinearLayout detailCommentLayout;

    @BindView(R.id.detail_commentcount)
    TextView detailCommentCount;

    @BindView(R.id.detail_commentrightblack)
    View detailCommentRight;

    /**
     * -1 marks "no id yet"; init finishes on any negative id, while the comment click additionally
     * requires an id above 0.
     */
    private int topicId = -1;

    private LocalSpecialBean localSpecialBean;

    private RelaxedDetailBean detailBean;

    private RelaxedDetailAdapter mAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_relaxeddetail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Two entry modes: when the LocalSpecial extra is present the detail bean must also be
        // supplied and supplies the id; otherwise only the "Id_Params" int is read and the bean is
        // fetched later.
        localSpecialBean = getIntent().getParcelableExtra("LocalSpecial_Params");
        detailBean = getIntent().getParcelableExtra("RelaxedDetail_Data");
        if (localSpecialBean != null) {
            if (detailBean == null) {
                toast("参数错误");
                finish();
                return;
            }
            topicId = detailBean.getId();
        } else {
            topicId = getIntent().getIntExtra("Id_Params", -1);
            if (topicId < 0) {
                toast("参数错误");
                finish();
                return;
            }
        }

        setActionbarTitle("轻松约");

        // Caps the comment count to a quarter of the screen minus 51dp; if dp2px(51) gives 153px,
        // a 1080px screen yields 270 - 153 = 117px.
        detailCommentCount.setMaxWidth(DisplayUtil.getScreenWidth() / 4 - DisplayUtil.dp2px(51.0F));

        mAdapter = new RelaxedDetailAdapter(this, topicId);

        detailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailRecyclerView.setAdapter(mAdapter);

        // Like, waitlist and share stay disabled until initData sees state 3; the comment layout
        // is never disabled here.
        detailLikeLayout.setEnabled(false);
        detailLikeLayout.setOnClickListener(new RelaxedClick());

        detailAddWaitLayout.setEnabled(false);
        detailAddWaitLayout.setOnClickListener(new RelaxedClick());

        detailShareLayout.setEnabled(false);
        detailShareLayout.setOnClickListener(new RelaxedClick());

        detailCommentLayout.setOnClickListener(new RelaxedClick());

        // A supplied bean is shown at once with no request; otherwise the detail is loaded from
        // the server first.
        if (detailBean == null)
            getData();
        else
            initData();

        // Presets the base class's placeholder image to the error drawable; the text beside it is
        // chosen later by setDataError, setDataExpired or setDataUnOnline.
        if (contentImage != null)
            contentImage.setImageResource(R.drawable.ic_data_error);
    }

    private void setDataError() {
        if (contentMsg != null)
            contentMsg.setText(R.string.data_error);
    }

    /**设置数据已过期*/
    private void setDataExpired() {
        if (contentMsg != null)
            contentMsg.setText("文章已过期！");
    }

    /**设置数据未上线*/
    private void setDataUnOnline() {
        if (contentMsg != null)
            contentMsg.setText("文章未发布！");
    }

    /**
     * One listener type serves all four bar layouts and picks the action from the clicked view's
     * id.
     */
    private class RelaxedClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.detail_likelayout:
                    if (detailBean != null) {
                        // A praise flag of 0 sends a like; any other value sends an unlike.
                        if (detailBean.getIsPraised() == 0)
                            postLiked();
                        else
                            postUnLiked();
                    }
                    break;
                case R.id.detail_addwaitlayout:
                    if (detailBean != null) {
                        // Only adding is possible here; initData also disables this layout once
                        // the flag is 1.
                        if (detailBean.getInFavorite() == 0)
                            postAddFavorite();
                    }
                    break;
                case R.id.detail_sharelayout:
                    // The share image is the first entry of the comma-separated cover list, e.g.
                    // "a.jpg,b.jpg" gives "a.jpg"; an empty cover passes "".
                    if (detailBean != null)
                        ShareUtil.Instance.share(RelaxedDetailActivity.this, detailBean.getTitle(), UrlUtil.Instance.buildShareUrl(String.valueOf(detailBean.getId())),
                                detailBean.getProfile(), FileHttpUtil.getImgUrl(TextUtils.isEmpty(detailBean.getCover()) ? "" : detailBean.getCover().split(",")[0]));
                    break;
                case R.id.detail_commentlayout:
                    // The LocalSpecialBean is preferred when present; otherwise the comment list
                    // opens by id, and only for ids above 0.
                    if (localSpecialBean != null)
                        AppPageDispatch.startCommentList(RelaxedDetailActivity.this, localSpecialBean);
                    else if (topicId > 0)
                        AppPageDispatch.startCommentList(RelaxedDetailActivity.this, topicId);
                    break;
            }
        }
    }

    private void getData() {
        showProgressDialog("加载中……");

        // Location is always sent; user id and device token are added only when logged in.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("topicId", topicId);
        params.put("lat", appUtil.getCurrentLocation().latitude);
        params.put("lng", appUtil.getCurrentLocation().longitude);
        if (isLoggedIn()) {
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(this));
        }

        // Success parses the bean and runs initData; a server failure shows its message plus the
        // error text; a network error opens a retry dialog whose positive action reaches
        // onGetDataPositive.
        Post(UrlHelper.GetQsyTopicDetail, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();

                if (response.isSuccess()) {
                    // If parsing yields null, isEnable returns false and initData only shows the
                    // content view, with no state message set.
                    detailBean = response.parseInfoToObject(RelaxedDetailBean.class);
                    initData();
                } else {
                    snackShow(response.getMsg());

                    setDataError();

                    showContentView();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Skips UI work when isAlive() reports false, so a late error does not touch a
                // gone activity.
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
     * Returns true only for state 3. States 1, 2 and 4 set the unpublished message and 5 and 6 the
     * expired one; any other state, or a null bean, returns false with no message.
     */
    private boolean isEnable() {
        if (detailBean != null) {
            switch (detailBean.getState()) {
                case 1:
                case 2:
                case 4:
                    setDataUnOnline();
                    break;
                case 3:
                    return true;
                case 5:
                case 6:
                    setDataExpired();
                    break;
            }
        }
        return false;
    }

    /**刷新上面文章操作控件信息*/
    private void initData() {
        // A bean that is not in state 3 only reveals the content view with whatever message
        // isEnable set.
        if (!isEnable()) {
            showContentView();
        } else {
            detailShareLayout.setEnabled(true);

            // A count of 0 or less leaves the label blank instead of showing "0".
            if (detailBean.getPraisedCount() > 0)
                detailLikeCount.setText(String.valueOf(detailBean.getPraisedCount()));
            else
                detailLikeCount.setText("");
            detailLikeLayout.setEnabled(true);
            // Only a flag of exactly 1 shows the liked image and gray text; any other value shows
            // the unliked look.
            if (detailBean.getIsPraised() == 1) {
                detailLikeImage.setImageResource(R.drawable.ic_detail_liked);
                detailLikeCount.setTextColor(ContextCompat.getColor(this, R.color.gray_text));
            } else {
                detailLikeImage.setImageResource(R.drawable.ic_detail_unlike);
                detailLikeCount.setTextColor(ContextCompat.getColor(this, R.color.black));
            }

            // Enabled first, then disabled again when already in favorites, so an added topic
            // cannot be added twice.
            detailAddWaitLayout.setEnabled(true);
            if (detailBean.getInFavorite() == 1) {
                detailAddWaitLayout.setEnabled(false);
                detailAddWait.setText("已加入");
                detailAddWait.setTextColor(ContextCompat.getColor(this, R.color.gray_text));
            } else {
                detailAddWait.setText("+待约单");
                detailAddWait.setTextColor(ContextCompat.getColor(this, R.color.black));
            }

            // The arrow next to the comment count is shown only when there is at least one
            // comment.
            if (detailBean.getCommentCount() > 0) {
                detailCommentRight.setVisibility(View.VISIBLE);
                detailCommentCount.setText(String.valueOf(detailBean.getCommentCount()));
            } else {
                detailCommentRight.setVisibility(View.GONE);
                detailCommentCount.setText("");
            }

            // The adapter receives the bean last, after the bar reflects it.
            mAdapter.setData(detailBean);
        }
    }

    /**赞*/
    private void postLiked() {
        // Logged-out users are sent to login instead; onLoginSuccess then re-fetches the detail.
        if (isLoggedIn()) {
            showProgressDialog("操作中……");

            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            params.put("topicId", topicId);
            params.put("token", PhoneInfoUtil.getUuid(this));

            Post(UrlHelper.DoPraisedForTopic, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    hideProgressDialog();

                    if (response.isSuccess()) {
                        snackShow("操作成功");
                        // Re-fetches rather than flipping the flag locally, so count and icon come
                        // from the server.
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

    /**取消赞*/
    private void postUnLiked() {
        if (isLoggedIn()) {
            showProgressDialog("操作中……");

            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            params.put("topicId", topicId);
            params.put("token", PhoneInfoUtil.getUuid(this));

            Post(UrlHelper.CancelPraisedForTopic, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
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

    /**加入待约单*/
    private void postAddFavorite() {
        if (isLoggedIn()) {
            showProgressDialog("操作中……");

            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            params.put("topicId", topicId);
            params.put("token", PhoneInfoUtil.getUuid(this));

            Post(UrlHelper.AddToFavorite, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    hideProgressDialog();

                    if (response.isSuccess()) {
                        snackShow("加入待约单成功");

                        // Two tagged events let other screens refresh their totals and collected
                        // list after the add.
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

    @Override
    protected void onLoginSuccess(boolean isLogin) {
        getData();
    }

    /**发表评论成功*/
    @Subscriber(tag = "Event_Send_Comment")
    private void onSendComment(int id) {
        // Comments posted for other topics are ignored; only a matching id triggers a reload.
        if (topicId == id)
            getData();
    }

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        // Permission callbacks are forwarded to ShareUtil, which handles permissions needed while
        // sharing.
        ShareUtil.Instance.onNSRPermission(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ShareUtil.Instance.onRPResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onUserError(boolean error) {
        getData();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Releases early when the activity is no longer alive; the null checks in releaseResources
        // make the later call from onDestroy harmless.
        if (!isAlive())
            releaseResources();
    }

    /**释放资源*/
    private void releaseResources() {
        // destroy, then clearData, then null, so the adapter is torn down once and never reused.
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter.clearData();
            mAdapter = null;
        }

        if (detailRecyclerView != null) {
            detailRecyclerView.removeAllViews();
            detailRecyclerView = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();

        super.onDestroy();
    }
}
