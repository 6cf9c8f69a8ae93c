/*
 * Shows one of three location-based lists, chosen by the type argument (Deserve, FreeTest or
 * Ticket), in a pull-to-refresh list that pages in more rows as the user scrolls. init reads the
 * arguments, installs the matching adapter and wires up refresh, load-more and item clicks. The
 * first page loads lazily through onPageStart, once the fragment is initialised, visible and not
 * yet loaded. Each fetch posts the address, page and category, and its callbacks drop any response
 * whose category no longer equals searchCategory. The refresh, load-more and category-change paths
 * share pageIndex, searchCategory and isGetData.
 */
package com.pritelor.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.AppUtil;
import com.pritelor.android.R;
import com.pritelor.android.adapter.DeserveDataAdapter;
import com.pritelor.android.adapter.FreeTestListAdapter;
import com.pritelor.android.adapter.TicketListAdapter;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.ArticleParam;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.model.FreeTestListBean;
import com.pritelor.android.model.SelectAddressBean;
import com.pritelor.android.model.TicketListBean;
import com.pritelor.android.util.PtrLoadMoreHandler;
import com.pritelor.common.http.HttpUtils;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DataFragment extends PriteLorBaseFragment {

    @BindView(R.id.ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.listView)
    LoadMoreListView mListView;

    /**
     * Only the adapter matching type is created in init and the other two stay null, so every
     * switch on type relies on the same type value init used.
     */
    private DeserveDataAdapter deserveAdapter;
    private FreeTestListAdapter freeTestAdapter;
    private TicketListAdapter ticketAdapter;

    private SelectAddressBean addressBean;
    private ArticleParam deserveParam;
    private RefreshHandler refreshHandler;

    /**
     * Which list this fragment shows, one of Deserve, FreeTest or Ticket, read from the arguments
     * in init; the default 1 selects Deserve.
     */
    private int type = 1;
    /**
     * The 1-based page to request next. Refresh and category change reset it to 1, load-more
     * raises it, and a failed later page steps it back.
     */
    private int pageIndex = 1;
    /**
     * Also the threshold for more data: a page with at least this many rows keeps load-more
     * enabled.
     */
    private int pageSize = 10;
    /**
     * 1 sorts by time and 2 by distance. The Deserve request maps it to a sort string; the other
     * two lists send it as orderType.
     */
    private int searchType = 1;
    /**
     * Category filter, where 0 means no category parameter is sent; callbacks also compare against
     * it to discard responses of a superseded category.
     */
    private int searchCategory = 0;

    /**
     * True once a first page has been shown, even an empty one. onPageStart only auto-refreshes
     * while it is false, so a failed first page is retried on the next visibility.
     */
    private boolean isGetData = false;
    /**
     * isShow tracks the user-visible hint and isInit is set at the end of init; loading needs
     * both, and whichever arrives last triggers it.
     */
    private boolean isShow = false, isInit = false;

    public static final int Deserve = 1;
    public static final int FreeTest = 2;
    public static final int Ticket = 3;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_data;
    }

    /**
     * Creates a list sorted by distance: the false flag becomes searchType 2 in init.
     */
    public static DataFragment getDisInstance(int type, ArticleParam deserve) {
        DataFragment fragment = new DataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Type_Params", type);
        bundle.putParcelable("DeserveDetail_Data", deserve);
        bundle.putBoolean("Boolean_Params", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates a list sorted by time: the true flag becomes searchType 1 in init.
     */
    public static DataFragment getTimeInstance(int type, ArticleParam deserve) {
        DataFragment fragment = new DataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Type_Params", type);
        bundle.putParcelable("DeserveDetail_Data", deserve);
        bundle.putBoolean("Boolean_Params", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        refreshHandler = new RefreshHandler(this);
        if (getArguments() != null) {
            // Missing arguments leave type as Deserve and searchType as 1; a missing flag also
            // counts as time sort.
            type = getArguments().getInt("Type_Params", Deserve);
            boolean isTimeSort = getArguments().getBoolean("Boolean_Params", true);
            // 1 = sort by time, 2 = sort by distance
            searchType = isTimeSort ? 1 : 2;
        }
        // An unknown type installs no adapter, and getData, load-more and item clicks then do
        // nothing for it.
        switch (type) {
            case Deserve: {
                if (getArguments() != null) {
                    // deserveParam may be null, in which case the request sends no labelId.
                    deserveParam = getArguments().getParcelable("DeserveDetail_Data");
                }
                deserveAdapter = new DeserveDataAdapter(getActivity(), new ArrayList());
                mListView.setAdapter(deserveAdapter);
                break;
            }
            case FreeTest: {
                freeTestAdapter = new FreeTestListAdapter(getActivity(), new ArrayList());
                mListView.setAdapter(freeTestAdapter);
                break;
            }
            case Ticket: {
                ticketAdapter = new TicketListAdapter(getActivity(), new ArrayList());
                mListView.setAdapter(ticketAdapter);
                break;
            }
        }
        ptrFrameLayout.setDurationToCloseHeader(500);
        ptrFrameLayout.setEnabledNextPtrAtOnce(true);
        ptrFrameLayout.setLoadingMinTime(1000);
        // A pull or an autoRefresh restarts from page 1; the rows are not cleared here but
        // replaced when the first page arrives.
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(mListView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                pageIndex = 1;
                getData();
            }
        });
        mListView.setOnItemClickListener(new DataItemClick());
        mListView.setLoadMoreListener(new LoadMore());
        // The address is read only once, here. If it is null, each fetch shows a message and ends
        // the refresh without sending a request.
        addressBean = AppUtil.getInstance().getCurrentAddress();
        isInit = true;
        // If the visible hint arrived before init, loading starts here, because setUserVisibleHint
        // could not start it without isInit.
        if (isShow) {
            onPageStart();
        }
    }

    /**
     * Fetches the current pageIndex of the list selected by type, filtered by the current
     * searchCategory.
     */
    private void getData() {
        switch (type) {
            case Deserve: {
                getDeserveList(searchCategory);
                break;
            }
            case FreeTest: {
                getFreeTestList(searchCategory);
                break;
            }
            case Ticket: {
                getTicketList(searchCategory);
                break;
            }
        }
    }

    /**
     * Switches the category filter. The old rows are cleared and isGetData is reset, so the next
     * onPageStart reloads page 1.
     */
    public void onSelectCategory(int category) {
        searchCategory = category;
        isGetData = false;
        pageIndex = 1;
        switch (type) {
            case Deserve: {
                deserveAdapter.clearData();
                break;
            }
            case FreeTest: {
                freeTestAdapter.clearData();
                break;
            }
            case Ticket: {
                ticketAdapter.clearData();
                break;
            }
        }
        if (isInit && isShow) {
            // While a refresh is running, the pending request is cancelled by httpTag and page 1
            // is fetched at once for the new category. A stale callback that still arrives fails
            // the category check.
            if (ptrFrameLayout.isRefreshing()) {
                HttpUtils.cancelTag(httpTag);
                getData();
            } else {
                onPageStart();
                // Otherwise an auto-refresh is started, and onPageStart is tried again once the
                // header close duration has passed: 500 ms from init plus 10 gives 510 ms. The
                // retry does nothing if isGetData is true by then.
                refreshHandler.sendEmptyMessageDelayed(0, ptrFrameLayout.getDurationToCloseHeader() + 10);
            }
        }
    }

    /**
     * Requests one page of Deserve items near the current address. category is captured so the
     * callbacks can compare it with searchCategory when the response arrives.
     */
    private void getDeserveList(final int category) {
        if (addressBean == null) {
            snackShow("无法获取位置信息！");
            ptrFrameLayout.refreshComplete();
        } else {
            Map<String, Object> params = new WeakHashMap<>();
            params.put("lat", addressBean.getLatitude());
            params.put("lng", addressBean.getLongitude());
            params.put("pageNum", pageIndex);
            params.put("pageSize", pageSize);
            params.put("cityCode", addressBean.getCityCode());
            // searchType 1 gives "publish_time desc" and 2 gives "dis asc"; any other value sends
            // an empty sort field.
            String sort = "";
            switch (searchType) {
                case 1: {
                    sort = "publish_time desc";
                    break;
                }
                case 2: {
                    sort = "dis asc";
                    break;
                }
            }
            params.put("sortField", sort);
            if (category != 0) {
                params.put("category", category);
            }
            if (deserveParam != null) {
                params.put("labelId", deserveParam.getLnkId());
            }
            Post(UrlHelper.GetTopicByNearShop, params, new HttpResponse.Listener() {
                        @Override
                        public void onResponse(ResponseBean response) {
                            LogUtil.d("getDeserveList category:" + category + ",searchCategory:" + searchCategory);
                            // A response for a category that has since been replaced is dropped
                            // without touching the rows, paging or refresh state.
                            if (category == searchCategory) {
                                if (response.isSuccess()) {
                                    List<DeserveDataBean> list = response.parseInfoToArray(DeserveDataBean.class);
                                    if (list != null) {
                                        // Page 1 replaces the rows, ends the refresh and marks the
                                        // data as loaded; later pages append.
                                        if (pageIndex == 1) {
                                            ptrFrameLayout.refreshComplete();
                                            deserveAdapter.setDatas(list);
                                            isGetData = true;
                                        } else {
                                            deserveAdapter.appendDatas(list);
                                        }
                                        // A full page suggests more rows exist. With pageSize 10,
                                        // a page of 10 rows keeps load-more active, while 7 rows
                                        // end it.
                                        if (list.size() >= pageSize) {
                                            mListView.setLoadSuccess();
                                        } else {
                                            mListView.setLoadFinish();
                                        }
                                    } else {
                                        // No list on page 1 counts as loaded but empty, so it is
                                        // not auto-refreshed again; on a later page it ends
                                        // paging.
                                        if (pageIndex == 1) {
                                            isGetData = true;
                                            deserveAdapter.clearData();
                                            ptrFrameLayout.refreshComplete();
                                        } else {
                                            mListView.setLoadFinish();
                                        }
                                    }
                                } else {
                                    // A failed page 1 shows the server message and empties the
                                    // list, leaving isGetData false so it is retried later. A
                                    // failed later page steps pageIndex back so the next load-more
                                    // asks for it again: if page 3 fails, the index returns to 2
                                    // and the retry requests 3.
                                    if (pageIndex == 1) {
                                        snackShow(response.getMsg());
                                        deserveAdapter.clearData();
                                        ptrFrameLayout.refreshComplete();
                                    } else {
                                        pageIndex--;
                                        mListView.setLoadFailed();
                                    }
                                }
                            }
                        }
                    }
                    , new HttpResponse.ErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            LogUtil.d("getDeserveList  onErrorResponse category:" + category + ",searchCategory:" + searchCategory);
                            // Network errors follow the same page rules as a failed response, but
                            // the message is handled by the fragment's own onErrorResponse.
                            if (category == searchCategory) {
                                if (pageIndex == 1) {
                                    DataFragment.this.onErrorResponse(e);
                                    deserveAdapter.clearData();
                                    ptrFrameLayout.refreshComplete();
                                } else {
                                    pageIndex--;
                                    mListView.setLoadFailed();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as getDeserveList, except that searchType is sent as orderType and the rows come
     * from the inner list of a FreeTestListBean.
     */
    private void getFreeTestList(final int category) {
        if (addressBean == null) {
            snackShow("无法获取位置信息！");
            ptrFrameLayout.refreshComplete();
        } else {
            Map<String, Object> params = new WeakHashMap<>();
            params.put("lat", addressBean.getLatitude());
            params.put("lng", addressBean.getLongitude());
            params.put("pageNum", pageIndex);
            params.put("pageSize", pageSize);
            params.put("cityCode", addressBean.getCityCode());
            params.put("orderType", searchType);
            if (category != 0) {
                params.put("category", category);
            }
            Post(UrlHelper.FreeTryListByUser, params, new HttpResponse.Listener() {
                        @Override
                        public void onResponse(ResponseBean response) {
                            if (category == searchCategory) {
                                if (response.isSuccess()) {
                                    FreeTestListBean list = response.parseInfoToObject(FreeTestListBean.class);
                                    // A null object and a null inner list are both treated as no
                                    // rows.
                                    if (list != null && list.getList() != null) {
                                        if (pageIndex == 1) {
                                            ptrFrameLayout.refreshComplete();
                                            freeTestAdapter.setDatas(list.getList());
                                            isGetData = true;
                                        } else {
                                            freeTestAdapter.appendDatas(list.getList());
                                        }
                                        if (list.getList().size() >= pageSize) {
                                            mListView.setLoadSuccess();
                                        } else {
                                            mListView.setLoadFinish();
                                        }
                                    } else {
                                        if (pageIndex == 1) {
                                            isGetData = true;
                                            freeTestAdapter.clearData();
                                            ptrFrameLayout.refreshComplete();
                                        } else {
                                            mListView.setLoadFinish();
                                        }
                                    }
                                } else {
                                    if (pageIndex == 1) {
                                        snackShow(response.getMsg());
                                        freeTestAdapter.clearData();
                                        ptrFrameLayout.refreshComplete();
                                    } else {
                                        pageIndex--;
                                        mListView.setLoadFailed();
                                    }
                                }
                            }
                        }
                    }
                    , new HttpResponse.ErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            if (category == searchCategory) {
                                if (pageIndex == 1) {
                                    DataFragment.this.onErrorResponse(e);
                                    freeTestAdapter.clearData();
                                    ptrFrameLayout.refreshComplete();
                                } else {
                                    pageIndex--;
                                    mListView.setLoadFailed();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as getFreeTestList, for ticket rows held in a TicketListBean.
     */
    private void getTicketList(final int category) {
        if (addressBean == null) {
            snackShow("无法获取位置信息！");
            ptrFrameLayout.refreshComplete();
        } else {
            Map<String, Object> params = new WeakHashMap<>();
            params.put("lat", addressBean.getLatitude());
            params.put("lng", addressBean.getLongitude());
            params.put("pageNum", pageIndex);
            params.put("pageSize", pageSize);
            params.put("cityCode", addressBean.getCityCode());
            params.put("orderType", searchType);
            if (category != 0) {
                params.put("category", category);
            }
            Post(UrlHelper.BdTicketListByUser, params, new HttpResponse.Listener() {
                        @Override
                        public void onResponse(ResponseBean response) {
                            if (category == searchCategory) {
                                if (response.isSuccess()) {
                                    TicketListBean list = response.parseInfoToObject(TicketListBean.class);
                                    if (list != null && list.getList() != null) {
                                        if (pageIndex == 1) {
                                            ptrFrameLayout.refreshComplete();
                                            ticketAdapter.setDatas(list.getList());
                                            isGetData = true;
                                        } else {
                                            ticketAdapter.appendDatas(list.getList());
                                        }
                                        if (list.getList().size() >= pageSize) {
                                            mListView.setLoadSuccess();
                                        } else {
                                            mListView.setLoadFinish();
                                        }
                                    } else {
                                        if (pageIndex == 1) {
                                            isGetData = true;
                                            ticketAdapter.clearData();
                                            ptrFrameLayout.refreshComplete();
                                        } else {
                                            mListView.setLoadFinish();
                                        }
                                    }
                                } else {
                                    if (pageIndex == 1) {
                                        snackShow(response.getMsg());
                                        ticketAdapter.clearData();
                                        ptrFrameLayout.refreshComplete();
                                    } else {
                                        pageIndex--;
                                        mListView.setLoadFailed();
                                    }
                                }
                            }
                        }
                    }
                    , new HttpResponse.ErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            if (category == searchCategory) {
                                if (pageIndex == 1) {
                                    DataFragment.this.onErrorResponse(e);
                                    ticketAdapter.clearData();
                                    ptrFrameLayout.refreshComplete();
                                } else {
                                    pageIndex--;
                                    mListView.setLoadFailed();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports page end only on a shown-to-hidden transition, then records visibility and
        // starts loading if init has already run.
        if (isShow && !isVisibleToUser) {
            onPageEnd();
        }
        isShow = isVisibleToUser;
        if (isShow && isInit) {
            onPageStart();
        }
    }

    @Override
    public void onPageEnd() {

    }

    @Override
    public void onPageStart() {
        // Starts the first-page load only while nothing is loaded. Any pending delayed retry is
        // removed first, and autoRefresh is posted to the layout's queue rather than called
        // inline.
        if (isInit && isShow && !isGetData) {
            refreshHandler.removeMessages(0);
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        }
    }

    /**
     * Requests the next page for the current category; if that request fails, the callbacks step
     * pageIndex back.
     */
    private class LoadMore implements LoadMoreListView.LoadMoreListener {

        @Override
        public void onLoadingMore() {
            pageIndex++;
            switch (type) {
                case Deserve: {
                    getDeserveList(searchCategory);
                    break;
                }
                case FreeTest: {
                    getFreeTestList(searchCategory);
                    break;
                }
                case Ticket: {
                    getTicketList(searchCategory);
                    break;
                }
            }
        }
    }

    private class DataItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks on header rows are ignored, and other positions are shifted past the headers:
            // with one header, position 3 opens item 2.
            if (position >= mListView.getHeaderViewsCount()) {
                int realPosition = position - mListView.getHeaderViewsCount();
                switch (type) {
                    case Deserve: {
                        DeserveDataBean deserveBean = deserveAdapter.getItem(realPosition);
                        // A null item opens nothing.
                        if (deserveBean != null) {
                            AppPageDispatch.startDeserveDetail(getActivity(), deserveBean);
                        }
                        break;
                    }
                    case FreeTest: {
                        FreeTestListBean.FreeTestBean freeTestBean = freeTestAdapter.getItem(realPosition);
                        if (freeTestBean != null) {
                            AppPageDispatch.startFreeTestDetail(getActivity(), freeTestBean.getId(), false);
                        }
                        break;
                    }
                    case Ticket: {
                        TicketListBean.TicketBean ticketBean = ticketAdapter.getItem(realPosition);
                        if (ticketBean != null) {
                            AppPageDispatch.startTicketDetail(getActivity(), ticketBean.getId(), false);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Static and holding only a weak reference, so delayed messages do not keep the fragment
     * alive. The retry runs only while ContextUtil.isAlive accepts the fragment.
     */
    private static class RefreshHandler extends Handler {
        private WeakReference<DataFragment> fragment;

        public RefreshHandler(DataFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ContextUtil.isAlive(fragment.get())) {
                fragment.get().onPageStart();
            }
        }
    }
}
