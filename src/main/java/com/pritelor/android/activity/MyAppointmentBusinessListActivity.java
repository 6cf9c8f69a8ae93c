/*
 * Shows the user's saved shops as a paged list with pull-to-refresh, load-more and item deletion.
 * A refresh sets pageNum to 1 and load-more adds one to it. Both call getOftenData, whose
 * callbacks use pageNum to decide whether to replace the list or add to it. If a later page fails,
 * pageNum goes back one. Each page-1 result posts the shop total on "Event_Update_MyTabNum". A
 * refresh starts when the screen opens while logged in, after login, and on the
 * "Event_Update_MyOftenList" event. Tapping an item opens the shop's detail page, and a delete
 * removes the item from the adapter.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.MyOftenAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.MyOftenBean;
import com.pritelor.android.model.MyTabNumBean;
import com.pritelor.android.widget.SideSlipListView;
import com.pritelor.android.widget.TouchPtrHandler;
import com.pritelor.common.interfaces.EventObjectListener;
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

public class MyAppointmentBusinessListActivity extends PriteLorBaseActivity {

    @BindView(R.id.my_listView)
    SideSlipListView mListView;
    @BindView(R.id.my_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    private MyOftenAdapter oftenAdapter;
    /**
     * The page number starts at 1. Refresh, load-more and the request callbacks all share it, and
     * it decides whether a response replaces the list or is added to it.
     */
    private int pageNum = 1;
    /**
     * A page with fewer items than this is taken as the end of the list.
     */
    private int pageSize = 10;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_appointment_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("我的常约商");
        // The refresh header stays visible for at least 1000 ms.
        ptrFrameLayout.setLoadingMinTime(1000);
        TouchPtrHandler ptrHandler = new TouchPtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is blocked while a load-more is running, so the two never change
                // pageNum at the same time.
                return super.checkCanDoRefresh(frame, content, header) && !mListView.isLoadingMore();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The list is put in its finished-load state before page 1 is requested again. A
                // full page sets it back to load-success.
                mListView.setLoadFinish();
                pageNum = 1;
                // When logged out, the refresh ends at once without a request.
                if (isLoggedIn()) getOftenData();
                else ptrFrameLayout.refreshComplete();
            }
        };
        ptrFrameLayout.setPtrHandler(ptrHandler);
        mListView.setLoadMoreListener(new MyLoadMoreListener());
        mListView.setPtrHandlerWeakReference(ptrHandler);
        oftenAdapter = new MyOftenAdapter(this, new ArrayList<MyOftenBean>(), mListView);
        oftenAdapter.setDeleteListener(new MyDelete());
        mListView.setAdapter(oftenAdapter);
        mListView.setOnItemClickListener(new OftenItemClick());

        // The empty-state views come from the base class and may be null, so they are checked
        // before use.
        if (contentImage != null) contentImage.setImageResource(R.drawable.ic_empty_myoften);
        if (contentMsg != null) contentMsg.setText(R.string.empty_myoften);
        // Posted so that autoRefresh runs after the frame has been laid out.
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isLoggedIn()) ptrFrameLayout.autoRefresh();
            }
        });
    }

    /**
     * 常约商数据
     */
    private void getOftenData() {
        // The empty view is hidden before each request and shown again if page 1 comes back empty.
        hideContentView();
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        Post(UrlHelper.GetShopFavorite, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.parseInfoToObject();
                    // The "list" field of the info object is parsed as an array. A missing field
                    // gives null, which the else branch handles.
                    List<MyOftenBean> list = JSON.parseArray(jsonObject.getString("list"), MyOftenBean.class);
                    if (list != null) {
                        if (pageNum == 1) {
                            ptrFrameLayout.refreshComplete();
                            oftenAdapter.setDatas(list);
                            if (list.size() <= 0) showContentView();
                        } else {
                            oftenAdapter.appendDatas(list);
                        }
                        // With a page size of 10, a page of 10 items allows more loading, while a
                        // page of 7 marks the end.
                        if (list.size() >= pageSize) {
                            mListView.setLoadSuccess();
                        } else mListView.setLoadFinish();
                    } else {
                        if (pageNum == 1) {
                            ptrFrameLayout.refreshComplete();
                            oftenAdapter.clearData();
                            showContentView();
                        }
                        mListView.setLoadFinish();
                    }
                    // getIntValue gives 0 when totalCount is missing. The total is posted for the
                    // tab count.
                    int count = jsonObject.getIntValue("totalCount");
                    EventBus.getDefault().post(MyTabNumBean.oftenTab(count), "Event_Update_MyTabNum");
                } else {
                    if (pageNum == 1) {
                        oftenAdapter.clearData();
                        snackShow(response.getMsg());
                        ptrFrameLayout.refreshComplete();
                        EventBus.getDefault().post(MyTabNumBean.oftenTab(0), "Event_Update_MyTabNum");
                    } else {
                        // The failed page is undone. For example, if page 3 fails, pageNum goes
                        // back to 2 and the next load-more asks for 3 again.
                        pageNum--;
                        mListView.setLoadFailed();
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // A first-page failure clears the list and posts a count of 0. A later-page
                // failure keeps the rows already loaded.
                if (pageNum == 1) {
                    ptrFrameLayout.refreshComplete();
                    oftenAdapter.clearData();
                    MyAppointmentBusinessListActivity.this.onErrorResponse(error);
                    EventBus.getDefault().post(MyTabNumBean.oftenTab(0), "Event_Update_MyTabNum");
                } else {
                    pageNum--;
                    mListView.setLoadFailed();
                }
            }
        });
    }

    @Subscriber(tag = "Event_Update_MyOftenList")
    private void updateList(boolean isUpdate) {
        // Subscribed by tag, so any post to "Event_Update_MyOftenList" reloads the list from page
        // 1.
        ptrFrameLayout.autoRefresh();
    }

    private class MyLoadMoreListener implements LoadMoreListView.LoadMoreListener {
        @Override
        public void onLoadingMore() {
            // pageNum is raised before the request. Both failure paths lower it again.
            pageNum++;
            getOftenData();
        }
    }

    private class MyDelete implements EventObjectListener {
        @Override
        public <T> void onFinish(T object) {
            // The adapter's delete listener passes the row's MyOftenBean. A null object is
            // ignored.
            if (object != null) deleteData((MyOftenBean) object);
        }
    }

    private class OftenItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyOftenBean dataBean = oftenAdapter.getItem(position);
            // Opens the detail page using the item's shop id, not its favorite id.
            if (dataBean != null)
                AppPageDispatch.startBusinessDetail(MyAppointmentBusinessListActivity.this, dataBean.getShopId());
        }
    }

    /**
     * 删除常约商
     */
    private void deleteData(final MyOftenBean dataBean) {
        showProgressDialog("操作中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("favoriteId", dataBean.getId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        Post(UrlHelper.DeleteShopFavorite, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    // On success only that one row is removed, with no reload. The empty view
                    // appears when the last row goes, and "Event_Update_MyAllCount" tells other
                    // screens to update their counts.
                    oftenAdapter.deleteItem(dataBean);
                    int count = oftenAdapter.getCount();
                    if (count <= 0) showContentView();
                    snackShow("删除成功");
                    EventBus.getDefault().post(true, "Event_Update_MyAllCount");
                } else {
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                MyAppointmentBusinessListActivity.this.onErrorResponse(error);
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onLogOutSuccess(boolean isLogout) {
        // Logging out clears the rows. Logging in loads them again through autoRefresh.
        oftenAdapter.clearData();
    }

    @Override
    protected void onLoginSuccess(boolean isLogin) {
        ptrFrameLayout.autoRefresh();
    }

    @Override
    protected boolean userErrorFinish() {
        return true;
    }
}
