/*
 * Fetches the signed-in user's paged list from UrlHelper.MyFreeTryList and shows it in a
 * pull-to-refresh list that loads lazily. init wires the refresh handler, adapter and listeners,
 * then marks the view ready, while setUserVisibleHint tracks visibility. onPageStart starts the
 * first auto-refresh only once both are true and no data has arrived yet. Every load goes through
 * getList, which reads the shared pageIndex: pull-to-refresh resets it to 1 and replaces rows, and
 * load-more increments it and appends. An event-bus message re-runs the refresh, but only after a
 * first successful load.
 */
package com.pritelor.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.MyFreeTestListAdapter;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.MyFreeTestListBean;
import com.pritelor.android.util.PtrLoadMoreHandler;
import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

public class MyFreeTestFragment extends PriteLorBaseFragment {
    @BindView(R.id.ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.listView)
    LoadMoreListView listView;
    private MyFreeTestListAdapter mAdapter;
    /**
     * Set only after a response parses into a non-null list; the first auto-load runs only while
     * it is false, and event-driven refreshes run only once it is true.
     */
    private boolean isGetData = false;
    /**
     * init and setUserVisibleHint can run in either order, so each checks the other's flag before
     * calling onPageStart.
     */
    private boolean isShow = false;
    private boolean isInit = false;
    /**
     * pageIndex is 1-based and shared by refresh and load-more; pageSize is also the threshold for
     * judging whether a page was the last.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * Read from the "Type_Params" argument in init; stays 0 when the fragment has no arguments.
     */
    private int curState;

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_ptrlist;
    }

    /**
     * Keeping the state in the arguments bundle lets init read it back even when the system
     * recreates the fragment.
     */
    public static MyFreeTestFragment getInstance(int curState) {
        MyFreeTestFragment myFreeTestFragment = new MyFreeTestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Type_Params", curState);
        myFreeTestFragment.setArguments(bundle);
        return myFreeTestFragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // 11 is used only when the bundle lacks the key.
            curState = getArguments().getInt("Type_Params", 11);
        }
        // Keeps the refresh header shown for at least 1000 ms even when the request returns
        // sooner.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(listView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                // Resetting to page 1 makes the response handler replace the rows instead of
                // appending them.
                pageIndex = 1;
                getList();
            }
        });

        mAdapter = new MyFreeTestListAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new ActivityItemClick());
        listView.setLoadMoreListener(new ActivityLoadMoreListener());

        // Set only after the views and adapter exist, so onPageStart never refreshes an unbound
        // list.
        isInit = true;
        if (isShow) {
            onPageStart();
        }

    }

    private void getList() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(getActivity()));
        params.put("lat", appUtil.getCurrentLocation().latitude);
        params.put("lng", appUtil.getCurrentLocation().longitude);
        // A non-positive state means no state filter
        if (curState > 0) {
            params.put("curState", curState);
        }
        params.put("pageNum", pageIndex);
        params.put("pageSize", pageSize);
        Post(UrlHelper.MyFreeTryList, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                String errorMsg;
                if (response.isSuccess()) {
                    // May yield null, which falls through to the generic failure message below.
                    MyFreeTestListBean dataBean = response.parseInfoToObject(MyFreeTestListBean.class);
                    if (dataBean != null && dataBean.getList() != null) {
                        // The first page closes the refresh header and replaces the list; later
                        // pages append, e.g. page 3 adds rows 21–30 after the existing 20.
                        if (pageIndex == 1) {
                            ptrFrameLayout.refreshComplete();
                            mAdapter.setDatas(dataBean.getList());
                        } else {
                            mAdapter.appendDatas(dataBean.getList());
                        }
                        // A full page (10 of 10 rows) calls setLoadSuccess; a shorter one, e.g. 7
                        // rows, calls setLoadFinish as the last page.
                        if (dataBean.getList().size() >= pageSize) {
                            listView.setLoadSuccess();
                        } else {
                            listView.setLoadFinish();
                        }
                        isGetData = true;
                        // Returning here skips the shared failure handling below.
                        return;
                    } else {
                        // Used when the server reports success but the body has no list.
                        errorMsg = "获取数据失败！";
                    }
                } else {
                    errorMsg = response.getMsg();
                }
                // A failed first page clears the list and shows the message; a failed later page
                // only rolls pageIndex back, so a load-more that went from 2 to 3 and failed
                // returns to 2 and the next attempt asks for 3 again.
                if (pageIndex == 1) {
                    ptrFrameLayout.refreshComplete();
                    mAdapter.clearData();
                    snackShow(errorMsg);
                } else {
                    pageIndex--;
                    listView.setLoadFailed();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Errors are dropped when isAlive() is false, so no view is touched after
                // teardown.
                if (isAlive()) {
                    if (pageIndex == 1) {
                        ptrFrameLayout.refreshComplete();
                        mAdapter.clearData();
                        snackShow(getErrorMsg(error));
                    } else {
                        pageIndex--;
                        listView.setLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Ignored until the view is bound and a first load has succeeded; before that, onPageStart
     * handles the first load.
     */
    @Subscriber(tag = "Event_Refresh_FreeTestList")
    public void OnRefreshFreeTestList(boolean isSuccess) {
        if (isInit && isGetData) {
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onPageEnd fires only on a visible-to-hidden change, checked before isShow is
        // overwritten.
        if (isShow && !isVisibleToUser) {
            onPageEnd();
        }
        isShow = isVisibleToUser;
        if (isShow && isInit) {
            onPageStart();
        }
    }

    @Override
    public void onPageStart() {
        // Fires at most until data arrives: once isGetData is true, later visibility changes do
        // not reload.
        if (isInit && isShow && !isGetData) {
            // Posting defers autoRefresh to the UI thread's queue, so it runs after the current
            // call returns.
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    public void onPageEnd() {
    }

    private class ActivityLoadMoreListener implements LoadMoreListView.LoadMoreListener {
        @Override
        public void onLoadingMore() {
            // Incremented before the request so getList sends the next page; both failure paths
            // decrement it again.
            pageIndex++;
            getList();
        }
    }

    private class ActivityItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks at positions the adapter has no item for are ignored.
            if (position < mAdapter.getCount()) {
                MyFreeTestListBean.FreeTestBean freeTestBean = mAdapter.getItem(position);
                if (freeTestBean != null) {
                    AppPageDispatch.startFreeTestDetail(getActivity(), freeTestBean.getsId(), true);
                }
            }
        }
    }
}
