/*
 * Lists the sub-topics of a local special topic under a header, followed by the parent topic
 * itself as a final answer entry. The parent comes from a Parcelable extra, or is fetched by id
 * from the server. Either way, loading then continues into the child-list request. A network or
 * server error opens an error dialog, and its positive action re-runs whichever stage is still
 * missing. Tapping a child opens its own nested page. Tapping the answer entry first fetches the
 * linked topic detail, then opens either the detail page or the comment list.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.LocalSpecialAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.LocalSpecialBean;
import com.pritelor.android.model.LocalSpecialListBean;
import com.pritelor.android.model.RelaxedDetailBean;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class LocalSpecialActivity extends PriteLorBaseActivity {

    @BindView(R.id.listView)
    ListView mListView;
    private LocalSpecialAdapter mAdapter;
    private LocalSpecialBean parentBean;
    /**
     * Used only when no usable parent bean arrives; -1 means the id path is not in use.
     */
    private int id = -1;
    private TextView headerLabel;
    private ViewStub headerLayout;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_local_special;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        parentBean = getIntent().getParcelableExtra("Data_Params");
        // A bean with a negative id is discarded, and the screen then needs a non-negative
        // Id_Params. With neither, it closes.
        if (parentBean == null || parentBean.getId() < 0){
            parentBean = null;
            id = getIntent().getIntExtra("Id_Params",-1);
            if (id < 0){
                toast("参数错误！");
                finish();
                return;
            }
        }

        View headerView = LayoutInflater.from(this).inflate(R.layout.listitem_local_special_header,mListView,false);
        headerLabel = (TextView) headerView.findViewById(R.id.header_label);
        headerLayout = (ViewStub) headerView.findViewById(R.id.header_noData);
        // Setting even a null listener makes the header clickable, so taps on it are consumed by
        // the header rather than reaching the list's item-click handler.
        headerView.setOnClickListener(null);
        mAdapter = new LocalSpecialAdapter(this);
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new LocalItemClick());
        if (parentBean != null){
            setText();
            // Posting defers the request until after init returns and the list has been queued for
            // layout.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            });
        }else {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    getDetail();
                }
            });
        }
    }

    private void setText() {
        headerLabel.setText(parentBean.getMsg());
        setActionbarTitle(parentBean.getTitle());
    }

    private void getDetail() {
        Map<String,Object> params = new WeakHashMap<>();
        params.put("id",id);
        Post(UrlHelper.GetTopicClassifyInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()){
                    JSONObject jsonObject = response.parseInfoToObject();
                    parentBean = JSON.parseObject(jsonObject.getString("classify"),LocalSpecialBean.class);
                    // The server result is accepted only with a positive id. Otherwise parentBean
                    // is reset to null so a retry starts again from getDetail.
                    if (parentBean == null || parentBean.getId() <= 0){
                        parentBean = null;
                        showGetDataErrorDialog("获取失败");
                        return;
                    }
                    setText();
                    // The header text is filled in before the child list is requested, which needs
                    // parentBean's id.
                    getData();
                }else {
                    showGetDataErrorDialog(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (isAlive()){
                    // A progress dialog may be showing, so it is hidden before the error dialog
                    // opens; nothing is done once the activity is no longer alive.
                    if (progressIsShow())
                        hideProgressDialog();
                    showGetDataErrorDialog(getErrorMsg(error));
                }
            }
        });
    }

    private void getData() {
        Map<String,Object> params = new WeakHashMap<>();
        params.put("pId",parentBean.getId());
        Post(UrlHelper.GetTopicClassifyList, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()){
                    LocalSpecialListBean listBean = response.parseInfoToObject(LocalSpecialListBean.class);
                    List<LocalSpecialBean> list = listBean.getList();
                    // A null or empty list still gets the answer entry appended below. The no-data
                    // stub is inflated into the header so the empty state shows above it.
                    if (list == null || list.size() <= 0){
                        if (list == null){
                            list = new ArrayList<>();
                        }
                        headerLayout.inflate();
                    }
                    // the parent topic is appended as the final "answer" entry
                    LocalSpecialBean answer = LocalSpecialBean.cloneData(parentBean);
                    answer.setAnswer(true);
                    list.add(answer);
                    mAdapter.setDatas(list);
                }else {
                    showGetDataErrorDialog(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (isAlive()){
                    if (progressIsShow())
                        hideProgressDialog();
                    showGetDataErrorDialog(getErrorMsg(error));
                }
            }
        });
    }

    @Override
    protected void onGetDataPositive() {
        if (parentBean == null)
            getDetail();
        else
            getData();
    }

    private void getRelaxedData(LocalSpecialBean parent){
        showProgressDialog("加载中……");
        Map<String,Object> params = new WeakHashMap<>();
        params.put("topicId", parent.getLnkTopicId());
        params.put("lat", appUtil.getCurrentLocation().latitude);
        params.put("lng", appUtil.getCurrentLocation().longitude);
        // userId and token are sent only when logged in; lat and lng come from the current
        // location every time.
        if (isLoggedIn()) {
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(this));
        }
        // RelaxedListener keeps the clicked answer bean and hides this progress dialog when the
        // response arrives.
        Post(UrlHelper.GetQsyTopicDetail, params, new RelaxedListener(parent));
    }

    private class RelaxedListener implements HttpResponse.Listener{

        private LocalSpecialBean bean;

        public RelaxedListener(LocalSpecialBean parent) {
            this.bean = parent;
        }

        @Override
        public void onResponse(ResponseBean response) {
            hideProgressDialog();
            if (response.isSuccess()){
                RelaxedDetailBean detailBean = response.parseInfoToObject(RelaxedDetailBean.class);
                if (detailBean != null) {
                    // The profile is stored on the bean before navigating, so both destinations
                    // receive it.
                    bean.setAnswerStr(detailBean.getProfile());
                }
                // The detail page opens only when the response has non-empty content; otherwise,
                // including a null detail, the comment list opens.
                if (detailBean != null && !TextUtils.isEmpty(detailBean.getContent())){
                    AppPageDispatch.startRelaxedDetail(LocalSpecialActivity.this,bean,detailBean);
                }else {
                    AppPageDispatch.startCommentList(LocalSpecialActivity.this,bean);
                }
            }else {
                snackShow(response.getMsg());
            }
        }
    }

    private class LocalItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView positions include the header, so with one header, position 1 maps to
            // adapter item 0.
            LocalSpecialBean bean = mAdapter.getItem(position - mListView.getHeaderViewsCount());
            if (bean != null){
                // The appended parent entry is flagged as the answer and needs a server fetch
                // first; ordinary children open a nested local special page directly.
                if (bean.isAnswer()) {
                    getRelaxedData(bean);
                }else {
                    AppPageDispatch.startLocalSpecialDetail(LocalSpecialActivity.this, bean);
                }
            }
        }
    }
}
