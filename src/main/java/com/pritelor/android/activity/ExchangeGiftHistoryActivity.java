/*
 * Shows the user's gift-exchange order history as a pull-to-refresh, paged expandable list. A
 * pull-down, or the auto-refresh posted from init, resets pageIndex to 1 and calls getData.
 * Reaching the list end triggers LoadMore, which first advances pageIndex. getData replaces the
 * adapter data on page 1 or appends on later pages, expands every group, and tells the list
 * whether more pages may follow. Both paths share pageIndex, so a failed later page steps it back.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.pritelor.android.R;
import com.pritelor.android.adapter.ExchangeGiftHistoryAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.ExchangeGiftHistoryBean;
import com.pritelor.android.util.PtrLoadMoreHandler;
import com.pritelor.android.widget.LoadMoreExpandableListView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

public class ExchangeGiftHistoryActivity extends PriteLorBaseActivity {

    @BindView(R.id.exchangegift_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.exchangegift_listView)
    LoadMoreExpandableListView mListView;

    private ExchangeGiftHistoryAdapter mAdapter;

    /**
     * 1-based page number sent as pageNum; refresh resets it to 1, load-more increments it, and a
     * failed later page decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page; a reply shorter than this ends paging, so with 10 a reply of 7 rows
     * stops further load-more calls.
     */
    private int pageSize = 10;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redenvelop_exchangegift_history;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("兑换记录");

        // Keeps the refresh header showing for at least 1000 ms even when the reply arrives
        // sooner.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(mListView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Runs the handler's own refresh-start work before switching back to the first
                // page.
                super.onRefreshBegin(frame);
                pageIndex = 1;
                getData();
            }
        });

        mAdapter = new ExchangeGiftHistoryAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnGroupClickListener(new GroupClick());
        mListView.setOnChildClickListener(new ChildClick());
        mListView.setLoadMoreListener(new LoadMore());

        // Posting defers autoRefresh until after init returns; the refresh then enters
        // onRefreshBegin, so the first page loads with the header animation.
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        });
    }

    /**
     * The callbacks read pageIndex when the reply arrives, so replace-versus-append and the
     * rollback follow its value at that moment.
     */
    private void getData() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("pageNum", pageIndex);
        params.put("pageSize", pageSize);
        Post(UrlHelper.GetGiftOrderList, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    ExchangeGiftHistoryBean bean = response.parseInfoToObject(ExchangeGiftHistoryBean.class);
                    if (bean != null && bean.getOrderList() != null) {
                        // Only page 1 ends the refresh animation and replaces the list; later
                        // pages append to what is shown.
                        if (pageIndex == 1) {
                            ptrFrameLayout.refreshComplete();
                            mAdapter.setData(bean.getOrderList());
                        } else {
                            mAdapter.appendData(bean.getOrderList());
                        }
                        // Re-expands every group after each load; with GroupClick consuming group
                        // clicks, groups stay open.
                        expandAll();

                        // With pageSize 10, a reply of 10 rows calls setLoadSuccess and allows
                        // another load-more; 9 rows calls setLoadFinish.
                        if (bean.getOrderList().size() >= pageSize) {
                            mListView.setLoadSuccess();
                        } else {
                            mListView.setLoadFinish();
                        }
                    } else {
                        // A success reply with no parsable order list is handled like a failure:
                        // page 1 empties the list, a later page rolls back so the next load-more
                        // asks for the same page.
                        if (pageIndex == 1) {
                            ptrFrameLayout.refreshComplete();
                            mAdapter.clear();
                        } else {
                            pageIndex--;
                            mListView.setLoadFailed();
                        }
                    }
                } else {
                    if (pageIndex == 1) {
                        ptrFrameLayout.refreshComplete();
                        mAdapter.clear();
                    } else {
                        pageIndex--;
                        mListView.setLoadFailed();
                    }
                    // The server's message is shown only for non-success replies, after the list
                    // state is restored.
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Delegates to the base-class error handling first; the view updates after it run
                // only while isAlive() returns true.
                ExchangeGiftHistoryActivity.this.onErrorResponse(error);
                if (isAlive()) {
                    if (pageIndex == 1) {
                        ptrFrameLayout.refreshComplete();
                        mAdapter.clear();
                    } else {
                        pageIndex--;
                        mListView.setLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Expands groups 0 to getGroupCount()-1; with no groups nothing happens.
     */
    private void expandAll() {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }

    private class LoadMore implements LoadMoreExpandableListView.LoadMoreListener {

        @Override
        public void onLoadingMore() {
            pageIndex++;
            getData();
        }
    }

    private class GroupClick implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true consumes the click, so tapping a group header never collapses it.
            return true;
        }
    }

    private class ChildClick implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Returning false leaves child clicks to the list's default handling.
            return false;
        }
    }
}
