/*
 * Shows the user's red-envelope history as a paged, always-expanded list, with a header that shows
 * the total count and a level name. A pull-to-refresh sets pageIndex to 1 and a load-more scroll
 * increments it; both then call getData, and the response handlers read pageIndex to decide
 * whether to replace or append the adapter data. When a page after the first fails, pageIndex is
 * decremented so the next load-more asks for the same page again. Group clicks are consumed and
 * expandAll runs after every data change, so groups stay open.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.android.R;
import com.pritelor.android.adapter.RedEnvelopAchievementAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.RedEnvelopAchievementBean;
import com.pritelor.android.util.PtrLoadMoreHandler;
import com.pritelor.android.widget.LoadMoreExpandableListView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class RedEnvelopAchievementActivity extends PriteLorBaseActivity {
    private TextView countNum;
    private TextView levelName;

    @BindView(R.id.achievement_listView)
    LoadMoreExpandableListView mListView;
    @BindView(R.id.achievement_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    private RedEnvelopAchievementAdapter mAdapter;

    /**
     * 1-based page number sent as pageNum; it is shared by the refresh handler, the load-more
     * listener and the response callbacks, which all read or change it.
     */
    private int pageIndex = 1;
    /**
     * Page size requested from the server, and also the threshold for deciding whether another
     * page may exist.
     */
    private int pageSize = 10;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redenvelop_achievement;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("红包记录");

        // Keeps the refresh indicator visible for at least 1000 ms, even when the response arrives
        // sooner.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(mListView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                // A refresh always restarts from page 1, so the response replaces the adapter data
                // instead of appending to it.
                pageIndex = 1;
                getData();
            }
        });

        // The header is inflated against the list for its layout params but not attached until
        // addHeaderView, which runs before setAdapter.
        View headerView = LayoutInflater.from(this).inflate(R.layout.listitem_redenvelop_achievement_top, mListView, false);
        countNum = (TextView) headerView.findViewById(R.id.count_num);
        levelName = (TextView) headerView.findViewById(R.id.level_name);
        mListView.addHeaderView(headerView);

        mAdapter = new RedEnvelopAchievementAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnGroupClickListener(new GroupClick());
        mListView.setOnChildClickListener(new ChildClick());
        mListView.setLoadMoreListener(new LoadMore());

        // Shows a count of 0 until the first response arrives.
        setNumber(0);

        // autoRefresh is posted so it runs after the layout is attached; it fires onRefreshBegin,
        // which loads page 1.
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        });
    }


    private void setNumber(int number) {
        countNum.setText(String.format(Locale.getDefault(), "已抢红包数：%1$d", number));
    }


    /**
     * Requests the page in pageIndex for the current user, and routes the result by page: page 1
     * ends the refresh and replaces or clears the data, while later pages append or roll back.
     */
    private void getData() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("pageNum", pageIndex);
        params.put("pageSize", pageSize);
        Post(UrlHelper.GetRpHis, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    RedEnvelopAchievementBean bean = response.parseInfoToObject(RedEnvelopAchievementBean.class);
                    // The count and level name are updated from every successful page, not only
                    // page 1.
                    if (bean != null) {
                        setNumber(bean.getCount());
                        levelName.setText(bean.getLevelName());
                    }

                    // An empty non-null list also takes this branch: page 1 shows nothing, and
                    // since 0 < pageSize, loading is marked finished.
                    if (bean != null && bean.getList() != null) {
                        if (pageIndex == 1) {
                            ptrFrameLayout.refreshComplete();
                            mAdapter.setData(bean.getList());
                        } else {
                            mAdapter.appendData(bean.getList());
                        }

                        // Groups are expanded again after each replace or append, so newly added
                        // groups also show their children.
                        expandAll();

                        // With pageSize 10, a page of 10 items calls setLoadSuccess and allows
                        // another load, while a page of 7 calls setLoadFinish.
                        if (bean.getList().size() >= pageSize) {
                            mListView.setLoadSuccess();
                        } else {
                            mListView.setLoadFinish();
                        }

                    } else {
                        // A success with no bean or no list is handled the same way as a failed
                        // request.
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
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // The base activity's error handling runs first; the list state is then touched
                // only while isAlive() is true.
                RedEnvelopAchievementActivity.this.onErrorResponse(error);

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

    private void expandAll() {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }

    private class GroupClick implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Consuming the click stops ExpandableListView from collapsing the group, which keeps
            // expandAll's state.
            return true;
        }
    }

    private class ChildClick implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            return false;
        }
    }

    private class LoadMore implements LoadMoreExpandableListView.LoadMoreListener {
        @Override
        public void onLoadingMore() {
            // The page number is incremented before the request because getData reads it; a
            // failure decrements it again.
            pageIndex++;
            getData();
        }
    }
}
