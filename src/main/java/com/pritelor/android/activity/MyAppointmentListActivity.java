/*
 * Shows the signed-in user's list as a paged pull-to-refresh list. A refresh resets pageNum to 1
 * and the load-more listener increments it, and both then call getData. Its response replaces the
 * adapter's rows for page 1 or appends them for later pages, and tells the list whether another
 * page may follow. A failed later page steps pageNum back so the next attempt asks for the same
 * page. Deletes go through deleteData, and event-bus messages carry the total count out and bring
 * reloads in after login or an external update.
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
import com.pritelor.android.adapter.MyListAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.model.MyDataBean;
import com.pritelor.android.model.MyTabNumBean;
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
 * DESC: 约单列表 FileName: MyAppointmentListActivity
 */
public class MyAppointmentListActivity extends PriteLorBaseActivity {

    /**
     * Bound by id from the activity layout through MyAppointmentListActivity_ViewBinding, so it is
     * non-null once init runs.
     */
    @BindView(R.id.my_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.my_listView)
    SideSlipListView mListView;
    private MyListAdapter hasAdapter;
    /**
     * pageNum is 1-based and names the page being requested; pageSize is both the requested row
     * count and the threshold for deciding whether another page exists.
     */
    private int pageNum = 1, pageSize = 10;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_appointment_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("我的约单");
        // Keeps the refresh header visible for at least 1000 ms even when the response arrives
        // sooner.
        ptrFrameLayout.setLoadingMinTime(1000);
        TouchPtrHandler ptrHandler = new TouchPtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refuses a pull while a load-more is running, so refresh and load-more never
                // change pageNum at the same time.
                return super.checkCanDoRefresh(frame, content, header) && !mListView.isLoadingMore();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Puts the load-more footer into its finished state before page 1 is requested;
                // the response later switches it to success or finished according to the page
                // size.
                mListView.setLoadFinish();
                pageNum = 1;
                if (isLoggedIn()) {
                    getData();
                } else {
                    ptrFrameLayout.refreshComplete();
                }
            }
        };
        ptrFrameLayout.setPtrHandler(ptrHandler);
        mListView.setLoadMoreListener(new MyLoadMoreListener());
        mListView.setPtrHandlerWeakReference(ptrHandler);
        // The adapter starts empty; rows arrive only through getData and leave only through
        // deleteItem or clearData.
        hasAdapter = new MyListAdapter(this, new ArrayList<MyDataBean>(), mListView);
        hasAdapter.setEventClickListener(new EventClick());
        mListView.setAdapter(hasAdapter);
        mListView.setOnItemClickListener(new HasItemClick());
        // These inherited views may be absent, hence the null checks; they supply the empty-state
        // picture and text shown by showContentView.
        if (contentImage != null) {
            contentImage.setImageResource(R.drawable.ic_empty_myhas);
        }
        if (contentMsg != null) {
            contentMsg.setText(R.string.empty_myhas);
        }
        // Posting runs autoRefresh after init has returned, on the view's message queue; the
        // refresh then goes through onRefreshBegin and loads page 1.
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isLoggedIn()) {
                    ptrFrameLayout.autoRefresh();
                }
            }
        });
    }

    /**
     * Requests page pageNum with the user id, device id token, current coordinates and page size.
     * Example with pageSize 10: a page of 10 rows calls setLoadSuccess so load-more stays
     * possible, while 7 or 0 rows call setLoadFinish.
     */
    private void getData() {
        // Hides the empty state before the request; it is shown again only if page 1 turns out
        // empty or missing.
        hideContentView();
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("lat", appUtil.getCurrentLocation().latitude);
        params.put("lng", appUtil.getCurrentLocation().longitude);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        Post(UrlHelper.GetMyFavoriteNew, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.parseInfoToObject();
                    // A missing list field yields null here, which is handled below apart from an
                    // empty list.
                    List<MyDataBean> list = JSON.parseArray(jsonObject.getString("list"),
                            MyDataBean.class);
                    if (list != null) {
                        if (pageNum == 1) {
                            ptrFrameLayout.refreshComplete();
                            hasAdapter.setDatas(list);
                            // An empty first page still replaced the old rows above, so the empty
                            // state now matches an empty adapter.
                            if (list.size() <= 0) {
                                showContentView();
                            }
                        } else {
                            hasAdapter.appendDatas(list);
                        }
                        if (list.size() >= pageSize) {
                            mListView.setLoadSuccess();
                        } else {
                            mListView.setLoadFinish();
                        }
                    } else {
                        // With no list at all, a first page clears the rows and shows the empty
                        // state, while a later page keeps the rows already shown; either way
                        // load-more stops.
                        if (pageNum == 1) {
                            ptrFrameLayout.refreshComplete();
                            hasAdapter.clearData();
                            showContentView();
                        }
                        mListView.setLoadFinish();
                    }
                    // getIntValue gives 0 when totalCount is absent, so a count is always
                    // broadcast after a successful response.
                    int count = jsonObject.getIntValue("totalCount");
                    // 更新数量
                    EventBus.getDefault().post(MyTabNumBean.collectTab(count), "Event_Update_MyTabNum");
                } else {
                    // A rejected first page empties the list, shows the server message and
                    // broadcasts a count of 0.
                    if (pageNum == 1) {
                        hasAdapter.clearData();
                        snackShow(response.getMsg());
                        ptrFrameLayout.refreshComplete();
                        EventBus.getDefault().post(MyTabNumBean.collectTab(0), "Event_Update_MyTabNum");
                    } else {
                        // Undoes the increment from onLoadingMore so the next load-more asks for
                        // this same page again; rows already shown stay.
                        pageNum--;
                        mListView.setLoadFailed();
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // A network error on page 1 is treated like a rejected page 1; on a later page the
                // increment is undone and the footer shows the failure.
                if (pageNum == 1) {
                    ptrFrameLayout.refreshComplete();
                    hasAdapter.clearData();
                    MyAppointmentListActivity.this.onErrorResponse(error);
                    EventBus.getDefault().post(MyTabNumBean.collectTab(0), "Event_Update_MyTabNum");
                } else {
                    pageNum--;
                    mListView.setLoadFailed();
                }
            }
        });
    }

    /**
     * Any post on this tag reloads from page 1; the boolean payload is not read.
     */
    @Subscriber(tag = "Event_Update_MyCollectList")
    private void updateList(boolean isUpdate) {
        ptrFrameLayout.autoRefresh();
    }

    /**
     * Sends the row's favorite id for deletion behind a progress dialog. The row is removed from
     * the adapter only on a successful response, and the empty state appears if it was the last
     * row. Success also posts true on Event_Update_MyAllCount.
     */
    private void deleteData(final MyDataBean dataBean) {
        showProgressDialog("操作中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("favoriteId", dataBean.getFid());
        params.put("token", PhoneInfoUtil.getUuid(this));
        Post(UrlHelper.DeleteMyFavoriteNew, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    hasAdapter.deleteItem(dataBean);
                    int count = hasAdapter.getCount();
                    if (count <= 0) {
                        showContentView();
                    }
                    snackShow("删除成功");
                    EventBus.getDefault().post(true, "Event_Update_MyAllCount");
                } else {
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // The dialog is hidden on both the success and the error path, so it never stays
                // open after a reply or an error.
                MyAppointmentListActivity.this.onErrorResponse(error);
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onLogOutSuccess(boolean isLogout) {
        // Only the local rows are cleared; no request is made until the next login triggers
        // autoRefresh.
        hasAdapter.clearData();
    }

    @Override
    protected void onLoginSuccess(boolean isLogin) {
        ptrFrameLayout.autoRefresh();
    }

    @Override
    protected boolean userErrorFinish() {
        return true;
    }

    /**
     * Advances pageNum before requesting; the failure paths in getData undo the increment.
     */
    private class MyLoadMoreListener implements LoadMoreListView.LoadMoreListener {

        @Override
        public void onLoadingMore() {
            pageNum++;
            getData();
        }
    }

    private class HasItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item is ignored, and so is any type other than 1 or 2. Type 1 builds a
            // DeserveDataBean from the whole row, while type 2 passes only the row's id.
            MyDataBean dataBean = hasAdapter.getItem(position);
            if (dataBean != null) {
                switch (dataBean.getType()) {
                    case 1:
                        AppPageDispatch.startDeserveDetail(MyAppointmentListActivity.this,
                                DeserveDataBean.createByMyData(dataBean));
                        break;
                    case 2:
                        AppPageDispatch.startRelaxedDetail(MyAppointmentListActivity.this,
                                dataBean.getId());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class EventClick implements MyListAdapter.EventClickListener {

        @Override
        public void onMoveClick(MyDataBean dataBean) {
        }

        @Override
        public void onDeleteClick(MyDataBean dataBean) {
            // Returns the slid-open row to its normal position before the delete request starts.
            mListView.changeToNormal();
            deleteData(dataBean);
        }
    }

}
