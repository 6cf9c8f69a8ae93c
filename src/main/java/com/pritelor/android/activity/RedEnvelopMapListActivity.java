/*
 * Lists red-envelope map activities in a paged pull-to-refresh list, but only when the current
 * city code passes AllowCityUtil; otherwise a disabled view is shown and nothing is requested.
 * Refresh and load-more share pageNum the same way the history page does: refresh sets it to 1,
 * and load-more increments it and rolls it back on failure. Tapping an item's start control
 * fetches that activity's info and, based on its timeFlag, either shows a message or opens the
 * snatch page. On opening, the page broadcasts its own tag, so other open instances finish
 * themselves.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.RedEnvelopMapAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.RedEnvelopActivityBean;
import com.pritelor.android.model.RedEnvelopMapBean;
import com.pritelor.android.util.AllowCityUtil;
import com.pritelor.android.util.PtrLoadMoreHandler;
import com.pritelor.android.util.RedEnvelopUtil;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RedEnvelopMapListActivity extends PriteLorBaseActivity {

    @BindView(R.id.disable_data)
    View disableView;

    @BindView(R.id.map_listView)
    LoadMoreListView mListView;

    @BindView(R.id.map_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    private RedEnvelopMapAdapter mAdapter;

    /**
     * 1-based page number shared by the refresh handler, the load-more listener and the response
     * callbacks.
     */
    private int pageNum = 1;
    /**
     * Requested page size, and the full-page threshold used to decide whether more pages may
     * follow.
     */
    private int pageSize = 10;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redenvelop_map_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("地图红包");
        // Posts this instance's tag on Event_RedEnvelopMap; onPageOpen in any other instance sees
        // a different tag and finishes, while this instance ignores its own tag.
        EventBus.getDefault().post(getHttpTag(), "Event_RedEnvelopMap");
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(mListView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                pageNum = 1;
                getList();
            }
        });

        // The adapter starts with an empty list; getList fills it later.
        mAdapter = new RedEnvelopMapAdapter(this, new ArrayList<RedEnvelopMapBean.ListBean>());
        mAdapter.setStartListener(new StartClick());
        mListView.setAdapter(mAdapter);
        mListView.setLoadMoreListener(new LoadMore());


        // If there is no current address or the city is not allowed, the list stays hidden and no
        // request is made, because autoRefresh is only posted in this branch.
        if (appUtil.getCurrentAddress() != null && AllowCityUtil.Instance.existCity(appUtil.getCurrentAddress().getCityCode())) {
            disableView.setVisibility(View.GONE);
            ptrFrameLayout.setVisibility(View.VISIBLE);

            // autoRefresh is posted so it runs after layout; its onRefreshBegin loads page 1.
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });

        } else {
            disableView.setVisibility(View.VISIBLE);
            ptrFrameLayout.setVisibility(View.GONE);
        }
    }

    private class StartClick implements EventObjectListener {
        @Override
        public <T> void onFinish(T object) {
            // Null objects are ignored; the cast relies on the adapter passing a
            // RedEnvelopMapBean.ListBean.
            if (object != null) {
                RedEnvelopMapBean.ListBean dataBean = (RedEnvelopMapBean.ListBean) object;
                checkActivity(dataBean.getRpActId());
            }
        }
    }

    private void checkActivity(int actId) {
        // The progress dialog covers the lookup and is hidden first in the callback, whatever the
        // result.
        showProgressDialog();
        RedEnvelopUtil.requestActInfo(this, actId, new EventObjectListener() {
            @Override
            public <T> void onFinish(T object) {

                hideProgressDialog();

                if (object != null) {
                    RedEnvelopActivityBean bean = (RedEnvelopActivityBean) object;
                    // timeFlag 1 shows a not-started message, 2 opens the snatch page for that
                    // activity ID, and 3 shows an ended message; any other value does nothing.
                    switch (bean.getTimeFlag()) {
                        case 1: {
                            snackShow("活动未开始");
                            break;
                        }
                        case 2: {
                            AppPageDispatch.startSnatchRedEnvelop(RedEnvelopMapListActivity.this, bean.getRpActId());
                            break;
                        }
                        case 3: {
                            snackShow("活动已结束");
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    snackShow("无法获取活动信息");
                }
            }
        });
    }

    /**
     * Requests one page of activities using only pageNum and pageSize.
     */
    private void getList() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        Post(UrlHelper.GetRpActList, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    RedEnvelopMapBean mapBean = response.parseInfoToObject(RedEnvelopMapBean.class);
                    // A missing bean is treated the same as an empty list.
                    List<RedEnvelopMapBean.ListBean> list = mapBean != null ? mapBean.getList() : null;
                    // Only a non-empty list counts as data; an empty or missing list on page 1
                    // clears the list and swaps in the disabled view.
                    if (list != null && list.size() > 0) {
                        if (pageNum == 1) {
                            ptrFrameLayout.refreshComplete();
                            mAdapter.setDatas(list);
                        } else {
                            mAdapter.appendDatas(list);
                        }

                        // With pageSize 10, 10 items keep load-more available, while 4 items mark
                        // the list finished.
                        if (list.size() >= pageSize) {
                            mListView.setLoadSuccess();
                        } else {
                            mListView.setLoadFinish();
                        }
                    } else {

                        if (pageNum == 1) {
                            ptrFrameLayout.refreshComplete();
                            mAdapter.setDatas(new ArrayList<RedEnvelopMapBean.ListBean>());
                            disableView.setVisibility(View.VISIBLE);
                            ptrFrameLayout.setVisibility(View.GONE);
                        } else {
                            // An empty later page marks loading finished and leaves pageNum
                            // unchanged.
                            mListView.setLoadFinish();
                        }
                    }
                } else {
                    // A server-reported failure on page 1 shows its message and clears the list;
                    // on a later page it marks load-more failed and rolls pageNum back for a
                    // retry.
                    if (pageNum == 1) {
                        ptrFrameLayout.refreshComplete();
                        snackShow(response.getMsg());
                        mAdapter.setDatas(new ArrayList<RedEnvelopMapBean.ListBean>());
                    } else {
                        mListView.setLoadFailed();
                        pageNum--;
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // A transport error follows the same page-1 or later-page split, using getErrorMsg
                // for the message.
                if (pageNum == 1) {
                    ptrFrameLayout.refreshComplete();
                    snackShow(getErrorMsg(error));
                    mAdapter.setDatas(new ArrayList<RedEnvelopMapBean.ListBean>());
                } else {
                    mListView.setLoadFailed();
                    pageNum--;
                }
            }
        });
    }

    private class LoadMore implements LoadMoreListView.LoadMoreListener {
        @Override
        public void onLoadingMore() {
            pageNum++;
            getList();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The adapter is destroyed and dropped only when isAlive() reports false, and the null
        // check prevents a second destroy on a later onStop.
        if (!isAlive() && mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }

    }

    // Closes this page when another instance of it has been opened
    @Subscriber(tag = "Event_RedEnvelopMap")
    public void onPageOpen(String tag) {
        if (!TextUtils.equals(getHttpTag(), tag)) {
            finish();
        }
    }
}
