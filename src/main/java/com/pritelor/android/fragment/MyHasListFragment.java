/*
 * Shows a paged list of processed items fetched from the server with pull-to-refresh. Every load
 * reports the server's total count to the hosting activity's tab badge through the
 * "Event_Update_MyTabNum" tag. A deletion goes through deleteData and lowers that count by one.
 * The flags isInit, isShow and loadData gate the automatic first refresh: it runs once the views
 * exist and the page is visible, and only until one load succeeds. Tapping a row opens a detail
 * screen chosen by the item's type.
 */
package com.pritelor.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.MyListAdapter;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.model.MyDataBean;
import com.pritelor.android.model.MyTabNumBean;
import com.pritelor.android.model.RelaxedDataBean;
import com.pritelor.android.widget.SideSlipListView;
import com.pritelor.android.widget.TouchPtrHandler;
import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Description:已处理列表
 *
 */
public class MyHasListFragment extends PriteLorBaseFragment {

    @BindView(R.id.my_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.my_listView)
    SideSlipListView mListView;

    private MyListAdapter hasAdapter;

    /**
     * One-based page index: page 1 replaces the list, and any later page is appended to it.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Last totalCount from the server, lowered on each successful delete so the badge can be
     * updated without a reload.
     */
    private int hasTotalCount = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_ptrlist;
    }

    /**
     * isShow follows the visibility hint, isInit becomes true at the end of init, and loadData
     * becomes true after the first successful response.
     */
    private boolean isShow = false;
    private boolean isInit = false;
    private boolean loadData = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Keeps the refresh indicator visible for at least 1000 ms.
        ptrFrameLayout.setLoadingMinTime(1000);
        TouchPtrHandler ptrHandler = new TouchPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When logged out, the refresh is ended at once so the indicator does not stay
                // spinning.
                if(isLoggedIn()) getWaitData();
                else frame.refreshComplete();
            }
        };
        ptrFrameLayout.setPtrHandler(ptrHandler);
        mListView.setLoadMoreListener(new MyLoadMoreListener());
        mListView.setPtrHandlerWeakReference(ptrHandler);
        hasAdapter = new MyListAdapter(getActivity(),new ArrayList<MyDataBean>(),mListView);
        hasAdapter.setEventClickListener(new EventClick());
        mListView.setAdapter(hasAdapter);
        mListView.setOnItemClickListener(new HasItemClick());

        // These empty-state views may be null, so each is checked before use.
        if (contentImage != null) {
            contentImage.setImageResource(R.drawable.ic_empty_myhas);
        }
        if (contentMsg != null) {
            contentMsg.setText(R.string.empty_myhas);
        }
        isInit = true;
        // The visibility hint can arrive before init, when onPageStart skipped its refresh because
        // isInit was false; this covers that case, and post runs the refresh after the layout is
        // ready.
        if(isShow){
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(isLoggedIn()) ptrFrameLayout.autoRefresh();
                }
            });
        }
    }

    private void getWaitData() {
        // The empty view is hidden for the request and shown again only if page 1 comes back empty
        // or fails.
        hideContentView();
        final Map<String,Object> params = new WeakHashMap<>();
        params.put("userId",getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(getActivity()));
        params.put("lat",appUtil.getCurrentLocation().latitude);
        params.put("lng",appUtil.getCurrentLocation().longitude);
        params.put("pageNum",pageNum);
        params.put("pageSize",pageSize);
        Post(UrlHelper.GetMyProcessedFavorite, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if(response.isSuccess()){
                    JSONObject jsonObject = response.parseInfoToObject();
                    // The "list" field is parsed into beans; a null result is handled separately
                    // below.
                    List<MyDataBean> waitList = JSON.parseArray(jsonObject.getString("list"),MyDataBean.class);
                    if(waitList!=null){
                        if(pageNum==1){
                            ptrFrameLayout.refreshComplete();
                            hasAdapter.setDatas(waitList);
                            if(waitList.size()<=0){
                                showContentView();
                            }
                        } else {
                            hasAdapter.appendDatas(waitList);
                        }
                        // A full page, for example 10 of 10, means more may follow; a short page,
                        // for example 7, marks loading finished.
                        if(waitList.size()>=pageSize)
                            mListView.setLoadSuccess();
                        else
                            mListView.setLoadFinish();
                    } else {
                        if(pageNum==1){
                            ptrFrameLayout.refreshComplete();
                            hasAdapter.clearData();
                            showContentView();
                        }
                        mListView.setLoadFinish();
                    }

                    // getIntValue returns 0 when totalCount is missing, so the badge then shows 0.
                    int totalCount = jsonObject.getIntValue("totalCount");
                    hasTotalCount = totalCount;
                    // 更新数字
                    EventBus.getDefault().post(MyTabNumBean.hasTab(totalCount),"Event_Update_MyTabNum");
                    // Prevents onPageStart from starting another automatic refresh.
                    loadData = true;
                } else {
                    // A failed first page clears the list and resets the badge to 0; a failed
                    // later page steps pageNum back so a retry asks for the same page.
                    if(pageNum==1){
                        hasAdapter.clearData();
                        snackShow(response.getMsg());
                        ptrFrameLayout.refreshComplete();
                        EventBus.getDefault().post(MyTabNumBean.hasTab(0),"Event_Update_MyTabNum");
                    } else {
                        pageNum--;
                        mListView.setLoadFailed();
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Network errors follow the same split: page 1 clears the list and resets the
                // badge, while a later page steps back and marks loading failed.
                if(pageNum==1){
                    ptrFrameLayout.refreshComplete();
                    hasAdapter.clearData();
                    MyHasListFragment.this.onErrorResponse(error);
                    EventBus.getDefault().post(MyTabNumBean.hasTab(0),"Event_Update_MyTabNum");
                } else {
                    pageNum--;
                    mListView.setLoadFailed();
                }

            }
        });
    }

    /**
     * Any event on this tag starts a refresh, whatever the boolean's value.
     */
    @Subscriber(tag = "Event_Update_MyHasList")
    private void updateList(boolean isUpdate){
        ptrFrameLayout.autoRefresh();
    }

    /**
     * Description:删除数据
     */
    private void deleteData(final MyDataBean dataBean) {
        // The row is removed locally only after the server reports success, and the dialog is
        // hidden on every outcome.
        showProgressDialog("操作中……");
        final Map<String,Object> params = new WeakHashMap<>();
        params.put("userId",getUserInfoId());
        params.put("favoriteId",dataBean.getFid());
        params.put("token",PhoneInfoUtil.getUuid(getActivity()));
        Post(UrlHelper.DeleteMyProcessedFavorite,params,new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if(response.isSuccess()){
                    hasAdapter.deleteItem(dataBean);
                    int count = hasAdapter.getCount();
                    // Shows the empty state once the last row is deleted.
                    if(count<=0){
                        showContentView();
                    }
                    snackShow("删除成功");
                    // The tab count is the last server total reduced by the removed item.
                    hasTotalCount = Math.max(0, hasTotalCount - 1);
                    EventBus.getDefault().post(MyTabNumBean.hasTab(hasTotalCount),"Event_Update_MyTabNum");
                } else snackShow(response.getMsg());
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                MyHasListFragment.this.onErrorResponse(error);
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onLogOutSuccess(boolean isLogout) {
        hasAdapter.clearData();
    }

    @Override
    protected void onLoginSuccess(boolean isLogin) {
        // A login starts a fresh load of the list.
        ptrFrameLayout.autoRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onPageStart is called only when the page becomes visible.
        isShow = isVisibleToUser;
        if(isShow){
            onPageStart();
        }
    }

    @Override
    public void onPageStart() {
        // For example, with isInit true and loadData false, the page refreshes when shown; after
        // one successful load, showing it again does not refresh.
        if(isInit && !loadData){
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(isLoggedIn()) ptrFrameLayout.autoRefresh();
                }
            });
        }
    }

    /**
     * Description:已处理列表加载监听
     */
    private class MyLoadMoreListener implements LoadMoreListView.LoadMoreListener {
        @Override
        public void onLoadingMore() {
        }
    }

    /**
     * Description:已处理ListView条目监听
     */
    private class HasItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Type 1 opens the deserve detail with a converted bean, type 2 opens the relaxed
            // detail by id, and any other type does nothing.
            MyDataBean myDataBean = hasAdapter.getItem(position);
            if(myDataBean!=null){
                switch (myDataBean.getType()){
                    case 1:
                        AppPageDispatch.startDeserveDetail(getActivity(), DeserveDataBean.createByMyData(myDataBean));
                        break;
                    case 2:
                        AppPageDispatch.startRelaxedDetail(getActivity(), RelaxedDataBean.createByMyData(myDataBean).getId());
                        break;
                }
            }
        }
    }

    /**
     * Description:已处理Listener
     */
    private class EventClick implements MyListAdapter.EventClickListener {
        @Override
        public void onMoveClick(MyDataBean bean) {
        }

        @Override
        public void onDeleteClick(MyDataBean bean) {
            // The list is reset with changeToNormal before the delete request is sent.
            mListView.changeToNormal();
            deleteData(bean);
        }
    }
}
