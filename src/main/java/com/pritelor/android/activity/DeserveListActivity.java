/*
 * Shows a paged list of DeserveDataBean items for the ArticleParam passed in the intent, with two
 * tabs: sort by publish time (searchType 1) and sort by distance (searchType 2). Each mode has its
 * own cached items, current page number and has-more flag, kept in sparse arrays keyed by
 * searchType, so switching back to a loaded tab needs no request. Pull-to-refresh sets the shown
 * mode to page 1 and calls getList, scrolling to the end raises the page and calls getList again,
 * and a failed later page is rolled back. While scrolling, the header's data row is moved into the
 * fixed filterLayout once it passes under the action bar, and moved back when it returns.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.DeserveDataAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.ArticleParam;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.util.PtrLoadMoreHandler;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DeserveListActivity extends PriteLorBaseActivity {
    @BindView(R.id.deserve_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.deserve_listView)
    LoadMoreListView mListView;
    @BindView(R.id.deserve_filter_layout)
    FrameLayout filterLayout;
    //页大小
    private int pageSize=10;
    //数据存放
    private SparseArrayCompat<List<DeserveDataBean>> searchResult;
    //页索引存放
    private SparseIntArray searchIndex;
    //是否有更多数据
    private SparseBooleanArray searchHasMore;
    //当前搜索类型，1，最新上榜，2离我最近
    private int searchType=1;
    //滑动变换效果
    private FrameLayout headerDataLayout;
    private RelativeLayout headerDataRootView;
    /**
     * 44dp in pixels, used as the top offset when a tab switch scrolls back to the first item
     * after the header.
     */
    private int dataRootViewLength= DisplayUtil.dp2px(44);
    /**
     * Read from resources on the first scroll that needs it; 0 means not read yet.
     */
    private int actionBarHeight;
    private TabLayout tabLayout;
    private DeserveDataAdapter mAdapter;
    //判断是否加载过数据
    private boolean hasLoadData=false;
    //传递参数数据
    private ArticleParam intentParam;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_deservelist;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        intentParam = getIntent().getParcelableExtra("DeserveList_Data");
        if (intentParam==null){
            toast("参数错误");
            finish();
            // Returns at once so no views, stores or listeners are set up for an activity that is
            // finishing.
            return;
        }
        setActionbarTitle(intentParam.getTitle());
        View headerView= LayoutInflater.from(this).inflate(R.layout.listitem_deserve_header,mListView,false);
        headerView.findViewById(R.id.deserve_header_adlayout).setVisibility(View.GONE);
        headerDataLayout=(FrameLayout)headerView.findViewById(R.id.deserve_header_datalayout);
        headerDataRootView=(RelativeLayout) headerView.findViewById(R.id.deserve_header_datarootview);
        tabLayout=(TabLayout) headerView.findViewById(R.id.deserve_header_tabLayout);
        initTab();
        // Added as a non-selectable header, so list positions are offset by one header view.
        // DeserveItemClick subtracts that count, and the tab switch scrolls to position 1 for the
        // first item.
        mListView.addHeaderView(headerView,null,false);
        searchResult=new SparseArrayCompat<>();
        searchIndex=new SparseIntArray();
        searchHasMore=new SparseBooleanArray();

        // Keeps the refresh indicator shown for at least 1000 ms, even when the answer comes
        // sooner.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(mListView){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                // Page 1 must be stored before getList, because getList reads the page number from
                // searchIndex.
                searchIndex.put(searchType,1);
                getList(searchType);
            }
        });
        // Starts empty; the first successful page-1 answer for the shown tab fills it.
        mAdapter=new DeserveDataAdapter(this,new ArrayList<DeserveDataBean>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new DeserveItemClick());
        mListView.setLMOnScrollListener(new ListScroll());
        mListView.setLoadMoreListener(new LoadMore());
    }
    /**
     * Adds both tabs unselected and selects the first one before attaching the listener. The
     * initial selection therefore starts no switch or load, and searchType already starts at 1 to
     * match.
     */
    private void initTab(){
        tabLayout.removeAllTabs();
        String[] titles={"最新上榜","离我最近"};
        for (String title:titles){
            tabLayout.addTab(tabLayout.newTab().setText(title),false);
        }
        tabLayout.getTabAt(0).select();

        tabLayout.addOnTabSelectedListener(new DeserveTabSelect());
    }


    /**
     * Fetches the page stored in searchIndex for the given mode. The caller must set that index
     * first. The callback may arrive after the user has switched tabs, so the list UI is touched
     * only when type still equals searchType, while the per-mode cache is always updated and a
     * page 1 answer always ends the pull-to-refresh.
     */
    private void getList(final int type){
        Map<String,Object> params=new WeakHashMap<>();
        params.put("lat",intentParam.getLatitude());
        params.put("lng",intentParam.getLongitude());
        params.put("pageNum",searchIndex.get(type));
        params.put("pageSize",pageSize);
        params.put("cityCode",intentParam.getCityCode());
        String sort="";
        // Type 1 sends "publish_time desc" and type 2 sends "dis asc". Any other type would send
        // an empty sort field.
        switch (type){
            case 1:
                sort="publish_time desc";
                break;
            case 2:
                sort="dis asc";
                break;
        }
        params.put("sortField",sort);
        params.put("labelId",intentParam.getLnkId());
        Post(UrlHelper.GetTopicByNearShop, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()){
                    List<DeserveDataBean> list=response.parseInfoToArray(DeserveDataBean.class);
                    if (list!=null){
                        // A page-1 answer replaces this type's cache; a later page is appended to
                        // it.
                        if (searchIndex.get(type)==1){
                            ptrFrameLayout.refreshComplete();
                            if (type==searchType){
                                mAdapter.setDatas(list);
                                headerDataLayout.setVisibility(View.VISIBLE);
                                filterLayout.setVisibility(View.VISIBLE);
                                hasLoadData=true;
                                // A full page leaves load-more enabled. For example, 7 items with
                                // pageSize 10 marks the list finished.
                                if (list.size()>=pageSize){
                                    mListView.setLoadSuccess();
                                }else {
                                    mListView.setLoadFinish();
                                }

                            }
                            searchResult.put(type,list);
                            // Only the first page of the publish-time mode is saved, as JSON
                            // through sp.edit() under the key DeservePage_ListData.
                            if (type==1){
                                sp.edit().putString("DeservePage_ListData", JSON.toJSONString(list)).apply();
                            }
                        }else {
                            if (type==searchType){
                                mAdapter.appendDatas(list);
                                if (list.size()>=pageSize){
                                    mListView.setLoadSuccess();
                                }else {
                                    mListView.setLoadFinish();
                                }
                            }
                            // Appends the new page to this type's cache, so a later switch back to
                            // this tab restores every page loaded so far.
                            List<DeserveDataBean> olddata=searchResult.get(type);
                            olddata.addAll(list);
                        }
                        if (list.size()>=pageSize){
                            searchHasMore.put(type,true);
                        }else {
                            searchHasMore.put(type,false);
                        }
                    }else {
                        if (searchIndex.get(type)==1){
                            ptrFrameLayout.refreshComplete();
                            if (type==searchType){
                                hasLoadData=true;
                                mAdapter.clearData();
                                headerDataLayout.setVisibility(View.GONE);
                                filterLayout.setVisibility(View.GONE);
                            }
                            searchHasMore.put(type,false);
                            List<DeserveDataBean> olddata=new ArrayList<>();
                            searchResult.put(type,olddata);
                        }else {
                            if (type==searchType){
                                mListView.setLoadFinish();
                            }
                            searchHasMore.put(type,false);
                        }
                    }
                }else {
                    // A failed page 1 sets the cache entry to null, so the next switch to this tab
                    // starts a refresh. A failed later page lowers searchIndex by one so the next
                    // load-more asks for the same page. For example, page 3 fails, the index drops
                    // to 2, and the next load-more sets it to 3 again.
                    if (searchIndex.get(type)==1){
                        ptrFrameLayout.refreshComplete();
                        if (type==searchType){
                            snackShow(response.getMsg());
                            mAdapter.clearData();
                            headerDataLayout.setVisibility(View.GONE);
                            filterLayout.setVisibility(View.GONE);
                        }
                        searchResult.put(type,null);
                    }else {
                        if (type==searchType){
                            mListView.setLoadFailed();
                        }
                        int index=searchIndex.get(type)-1;
                        searchIndex.put(type,index);
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Network errors follow the same page-1 and later-page rules as an unsuccessful
                // answer above.
                if (searchIndex.get(type)==1){
                    ptrFrameLayout.refreshComplete();
                    if (type==searchType){
                        DeserveListActivity.this.onErrorResponse(error);
                        mAdapter.clearData();
                        headerDataLayout.setVisibility(View.GONE);
                        filterLayout.setVisibility(View.GONE);
                    }
                    searchResult.put(type,null);
                }else {
                    if (type==searchType){
                        mListView.setLoadFailed();
                    }
                    int index=searchIndex.get(type)-1;
                    searchIndex.put(type,index);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!hasLoadData){
            // Posted to the layout's message queue rather than run directly inside onResume. It
            // repeats on each resume until hasLoadData is set.
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        }
    }
    /**
     * Pins the header's data row. It compares the row's on-screen top with the status bar height
     * plus the action bar height, and moves headerDataRootView into filterLayout once the row goes
     * above that line. It moves the row back into the header when it comes down again.
     */
    private class ListScroll implements LoadMoreListView.LMOnScrollListener{

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Skipped while headerDataLayout is hidden, which getList does after an empty or
            // failed page 1, so no row is pinned over an empty list.
            if (headerDataLayout.getVisibility()==View.VISIBLE){
                if (actionBarHeight==0){
                    actionBarHeight=getResources().getDimensionPixelSize(R.dimen.app_actionbar_height);
                }
                int[] location=new int[2];
                headerDataLayout.getLocationOnScreen(location);
                // location[1] is the top edge in screen pixels. For example, with a 25px status
                // bar and a 48px action bar, the row is pinned once its top is above 73px.
                if (location[1]<DisplayUtil.getStatusHeight(DeserveListActivity.this)+actionBarHeight){
                    //滑动过actionbar
                    if (filterLayout.getChildCount()==0){
                        // A view can have only one parent, so it is removed before being added
                        // elsewhere. The child-count checks make each move happen once rather than
                        // on every scroll event.
                        headerDataLayout.removeView(headerDataRootView);
                        filterLayout.addView(headerDataRootView);
                    }
                    filterLayout.setVisibility(View.VISIBLE);
                }else {
                    //移除到header再恢复
                    if (headerDataLayout.getChildCount()==0){
                        filterLayout.removeView(headerDataRootView);
                        headerDataLayout.addView(headerDataRootView);
                    }
                    filterLayout.setVisibility(View.GONE);
                }
            }
        }
    }
    private class LoadMore implements LoadMoreListView.LoadMoreListener{

        @Override
        public void onLoadingMore() {
            // Raises the shown mode's page before the request. getList lowers it again if that
            // page fails.
            int index=searchIndex.get(searchType)+1;
            searchIndex.put(searchType,index);
            getList(searchType);
        }
    }

    /**
     * Changes searchType only when the selected tab differs from it. With a cached list, the
     * adapter is refilled and the footer state is restored from searchHasMore without a request.
     * With a null cache, the list jumps to the top and a refresh loads page 1 of the new mode.
     */
    private class DeserveTabSelect implements TabLayout.OnTabSelectedListener{

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            switch (tab.getPosition()){
                case 0:
                    if (searchType==2){
                        searchType=1;
                        if (searchResult.get(searchType)!=null){
                            if (mListView.getFirstVisiblePosition()>0){
                                // Position 1 is the first item after the single header. The list
                                // scrolls there only when it has already moved past the header.
                                mListView.smoothScrollToPositionFromTop(1,dataRootViewLength);
                            }
                            mAdapter.setDatas(searchResult.get(searchType));
                            if (searchHasMore.get(searchType)){
                                mListView.setLoadSuccess();
                            }else {
                                mListView.setLoadFinish();
                            }
                        }else {
                            if (mAdapter.getCount()>0){
                                mListView.setSelection(0);
                            }
                            ptrFrameLayout.autoRefresh();
                        }

                    }
                    break;
                case 1:
                    // Same steps as the case above, for the distance tab and searchType 2.
                    if (searchType==1){
                        searchType=2;
                        if (searchResult.get(searchType)!=null){
                            if (mListView.getFirstVisiblePosition()>0){
                                mListView.smoothScrollToPositionFromTop(1,dataRootViewLength);
                            }
                            mAdapter.setDatas(searchResult.get(searchType));
                            if (searchHasMore.get(searchType)){
                                mListView.setLoadSuccess();
                            }else {
                                mListView.setLoadFinish();
                            }
                        }else {
                            if (mAdapter.getCount()>0){
                                mListView.setSelection(0);
                            }
                            ptrFrameLayout.autoRefresh();
                        }

                    }
                    break;
            }
        }

        /**
         * Unselecting or reselecting a tab does nothing, so tapping the current tab does not
         * reload it.
         */
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
    private class DeserveItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions include the header, so the header count is subtracted to get the adapter
            // index. Clicks on the header itself are ignored.
            if (position>=mListView.getHeaderViewsCount()){
                int realPosition=position-mListView.getHeaderViewsCount();
                DeserveDataBean bean=mAdapter.getItem(realPosition);
                // A null item opens nothing.
                if (bean!=null){
                    AppPageDispatch.startDeserveDetail(DeserveListActivity.this,bean);
                }
            }
        }
    }
}
