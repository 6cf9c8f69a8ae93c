/*
 * Shows a paged, pull-to-refresh list of topics for one label and opens the detail screen for a
 * tapped item. init requires the ArticleParam extra, then installs a refresh handler that resets
 * pageNum to 1 and a load-more listener that increments it. Both paths call getList, which
 * branches on pageNum == 1 to choose between replacing the data and ending the refresh, or
 * appending and updating the list's load-more state. A first refresh is started by posting
 * autoRefresh after init.
 */
package com.pritelor.android.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.RelaxedDataAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.ArticleParam;
import com.pritelor.android.model.RelaxedDataBean;
import com.pritelor.android.util.PtrLoadMoreHandler;
import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RelaxedListActivity extends PriteLorBaseActivity {

    @BindView(R.id.relaxed_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;

    @BindView(R.id.relaxed_listView)
    LoadMoreListView mListView;

    private ArticleParam intentParam;

    private RelaxedDataAdapter mAdapter;

    /**
     * pageNum is 1-based and shared by refresh and load-more; pageSize also decides whether
     * another page may exist.
     */
    private int pageNum = 1, pageSize = 10;

    @Override
    public AssetManager getAssets() {
        return super.getAssets();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_relaxedlist;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        intentParam = getIntent().getParcelableExtra("RelaxedList_Data");
        if (intentParam == null) {
            toast("参数错误");
            finish();
            return;
        }

        setActionbarTitle(intentParam.getTitle());

        // The refresh indicator stays visible at least 1000 ms even when the reply is faster.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(mListView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                pageNum = 1;
                getList();
            }
        });

        mAdapter = new RelaxedDataAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new RelaxedItemClick());
        mListView.setLoadMoreListener(new LoadMore());

        // Posted to the view so autoRefresh runs after the layout is attached rather than inside
        // init.
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        });
    }

    private class RelaxedItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RelaxedDataBean dataBean = mAdapter.getItem(position);
            if (dataBean != null)
                AppPageDispatch.startRelaxedDetail(RelaxedListActivity.this, dataBean.getId());
        }
    }

    private class LoadMore implements LoadMoreListView.LoadMoreListener {

        @Override
        public void onLoadingMore() {
            // Incremented before the request; the failure branches decrement it, e.g. a failed
            // page 3 returns pageNum to 2 so the next load-more asks for 3 again.
            pageNum++;
            getList();
        }
    }

    private void getList() {
        Map<String, Object> params = new WeakHashMap<>();
        // The label id from the intent selects which topics are listed.
        params.put("labelId", intentParam.getLnkId());
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);

        Post(UrlHelper.GetQsyTopicByLabel, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    List<RelaxedDataBean> mList = response.parseInfoToArray(RelaxedDataBean.class);
                    if (mList != null) {
                        // Page 1 replaces the adapter's data and ends the pull-to-refresh; later
                        // pages append.
                        if (pageNum == 1) {
                            ptrFrameLayout.refreshComplete();
                            mAdapter.setDatas(mList);
                        } else {
                            mAdapter.appendDatas(mList);
                        }
                        // A full page means more may follow: with pageSize 10, a reply of 10 keeps
                        // load-more open, while 7 marks the list finished.
                        if (mList.size() >= pageSize)
                            mListView.setLoadSuccess();
                        else
                            mListView.setLoadFinish();
                    } else {
                        // A successful but empty reply clears the list on page 1, or ends loading
                        // on later pages without rolling pageNum back.
                        if (pageNum == 1) {
                            ptrFrameLayout.refreshComplete();
                            mAdapter.setDatas(new ArrayList<RelaxedDataBean>());
                        } else {
                            mListView.setLoadFinish();
                        }
                    }
                } else {
                    // Server failure on page 1 shows the message and clears the list; on later
                    // pages it marks the load failed and undoes the increment.
                    if (pageNum == 1) {
                        ptrFrameLayout.refreshComplete();
                        snackShow(response.getMsg());
                        mAdapter.setDatas(new ArrayList<RelaxedDataBean>());
                    } else {
                        mListView.setLoadFailed();
                        pageNum--;
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Network errors take the same two branches as a server failure, using the error's
                // text on page 1.
                if (pageNum == 1) {
                    ptrFrameLayout.refreshComplete();
                    snackShow(getErrorMsg(error));
                    mAdapter.setDatas(new ArrayList<RelaxedDataBean>());
                } else {
                    mListView.setLoadFailed();
                    pageNum--;
                }
            }
        });
    }
}
