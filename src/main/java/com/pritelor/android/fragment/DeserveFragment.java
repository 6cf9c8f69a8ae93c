/*
 * Finds the user's city, loads header ads and a paged list in two sort orders, and keeps a filter
 * bar pinned under the title bar while the list scrolls. Each pull-to-refresh either reuses a
 * manually chosen address or runs the AMap location flow: a permission check, one fix, then
 * updateLocation. getData then checks the allowed-city list before requestData fetches the ads and
 * the current page. Rows, page numbers and has-more flags are kept per order type, so switching
 * tabs can redraw from the cache without a new request. Cached ads and first-page rows from the
 * preferences store sp fill the screen before any request returns, and the first live load waits
 * until the view is built and the page is visible.
 */
package com.pritelor.android.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.adapter.DeserveHeaderImgAdapter;
import com.pritelor.android.adapter.HomeDataAdapter;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.model.ArticleParam;
import com.pritelor.android.model.DeserveAdBean;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.model.HomeDataBean;
import com.pritelor.android.model.HomeDataListBean;
import com.pritelor.android.model.LocationState;
import com.pritelor.android.model.RedEnvelopActivityBean;
import com.pritelor.android.model.SelectAddressBean;
import com.pritelor.android.util.AllowCityUtil;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.android.util.RedEnvelopUtil;
import com.pritelor.android.widget.AutoScrollViewPager;
import com.pritelor.android.widget.TouchPtrHandler;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.widget.LoadMoreListView;
import com.viewpagerindicator.CirclePageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DeserveFragment extends PriteLorBaseFragment {
    /**
     * Rows asked for per page. A page with at least this many rows is taken to mean more may
     * follow: 10 rows keeps load-more on, 7 rows ends it.
     */
    private static final int pageSize = 10;
    /**
     * Request code shared by the permission check, the rationale dialog's second request and
     * onRequestPermissionsResult. All three must use the same value for a grant to start location.
     */
    private static final int LocationCode = 11;
    @BindView(R.id.deserve_listView)
    LoadMoreListView mListView;
    @BindView(R.id.deserve_selectcity)
    View selectCity;
    @BindView(R.id.deserve_cityname)
    TextView cityName;
    @BindView(R.id.deserve_qr)
    View qr;
    @BindView(R.id.deserve_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.deserve_filter_layout)
    FrameLayout filterLayout;
    private HomeDataAdapter mAdapter;
    private AutoScrollViewPager headerAdViewPager;
    private CirclePageIndicator headerAdPageIndicator;
    private FrameLayout headerAdLayout;
    private DeserveHeaderImgAdapter headerImgAdapter;
    private FrameLayout headerDataLayout;
    private RelativeLayout headerDataRootView;
    private LinearLayout headerLocationLayout;
    private LinearLayout headerCategoryLayout;
    private LinearLayout productLayout;
    private LinearLayout ticketLayout;
    private LinearLayout freeTestLayout;
    private LinearLayout redLayout;
    private TabLayout tabLayout;

    /**
     * Created on first use by initLocationClient and released in onDestroyView.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * Address used by every request: the last location fix or an address picked by hand. getAdList
     * returns early and getList asks the user to pick an address while it is null.
     */
    private SelectAddressBean addressBean;
    /**
     * Read from resources on the first scroll that needs it. 0 means it has not been read yet.
     */
    private int actionBarHeight;
    /**
     * isShow and isInit must both be true before onPageStart loads. Whichever of
     * setUserVisibleHint or init comes second triggers the load.
     */
    private boolean isShow = false;
    private boolean isInit = false;
    /**
     * Once both loaded flags are true, showing the page again no longer auto-refreshes. They turn
     * true on a successful ad response, on a handled first page, or when the city is not allowed.
     */
    private boolean hasLoadAd = false;
    private boolean hasLoadData = false;
    /**
     * The first location-permission denial only shows a snackbar. Later denials open the dialog
     * that leads to the app's settings page.
     */
    private boolean firstPermissionError = true;
    /**
     * Both dialogs are built once and reused each time they are needed.
     */
    private Dialog permissionDialog;
    private Dialog permissionErrorDialog;
    /**
     * Rows loaded so far for each order type (1 or 2). A null entry, which is also what an unknown
     * key returns, makes a tab switch refresh instead of reading the cache.
     */
    private SparseArrayCompat<List<HomeDataBean>> searchResult;
    /**
     * Whether the last page fetched for a type was full. A missing key reads as false, so
     * load-more stays off.
     */
    private SparseBooleanArray searchHasMore;
    /**
     * Current 1-based page number for each type. Refresh sets it to 1, load-more raises it, and a
     * failed later page lowers it again.
     */
    private SparseIntArray searchIndex;
    private int searchType = 1;   //1,最新上榜，2，离我最近；
    /**
     * Top offset in pixels (44 dp) used when a tab switch scrolls back to the first data row.
     */
    private int dataRootViewLength = DisplayUtil.dp2px(44);

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_deserve;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Caps the city label width. For example, on a 1080 px wide screen where dp2px(90) gives
        // 270 and dp2px(42) gives 126, the cap is (1080 - 270) / 2 - 126 = 279 px.
        int maxWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(90)) / 2 - DisplayUtil.dp2px(42);
        cityName.setMaxWidth(maxWidth);
        selectCity.setOnClickListener(new DeserveClick());
        // One handler serves both the pull-to-refresh frame and the ad pager's touch check.
        TouchPtrHandler touchPtrHandler = new TouchPtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is refused while load-more is running, so a first-page reload never
                // starts while a later page for searchIndex is still in flight.
                return super.checkCanDoRefresh(frame, content, header) && mListView.isLoadingMore() == false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets the load-more footer before the first page loads again.
                mListView.setLoadFinish();
                searchIndex.put(searchType, 1);
                // A hand-picked address (isLocation false) is reused as it is. With no address, or
                // with a located one, the device location is fetched again, and the list loads
                // from updateLocation once the fix succeeds.
                if (addressBean != null && addressBean.isLocation() == false) {
                    getData();                         //用选择的地址刷新
                } else {                                                        //刷新时重新定位
                    // Shows the locating text and clears the selected address before the
                    // permission check, which may end in a dialog rather than a fix.
                    updateLocation(LocationState.Loading, new SelectAddressBean(), 0);
                    // When this returns false, location starts only later, from
                    // onRequestPermissionsResult, if the permission is granted.
                    if (baseCheckPermission(Manifest.permission.ACCESS_FINE_LOCATION, LocationCode)) {
                        initLocationClient();       //开始定位
                    }
                }
            }
        };

        // Inflated against the list to get its layout params but not attached here. addHeaderView
        // below attaches it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_deserve_header, mListView, false);
        headerAdLayout = (FrameLayout) headerView.findViewById(R.id.deserve_header_adlayout);
        headerAdViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.deserve_header_adviewpager);
        headerAdViewPager.setCheckRefreshOnTouchListener(touchPtrHandler);
        headerAdViewPager.setUpdateTime(10000);
        headerAdPageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.deserve_header_adpageindicator);
        headerDataLayout = (FrameLayout) headerView.findViewById(R.id.deserve_header_datalayout);
        headerDataRootView = (RelativeLayout) headerView.findViewById(R.id.deserve_header_datarootview);
        headerCategoryLayout = (LinearLayout) headerView.findViewById(R.id.deserve_header_category);
        productLayout = (LinearLayout) headerView.findViewById(R.id.deserve_header_product);
        ticketLayout = (LinearLayout) headerView.findViewById(R.id.deserve_header_ticket);
        freeTestLayout = (LinearLayout) headerView.findViewById(R.id.deserve_header_freeTest);
        redLayout = (LinearLayout) headerView.findViewById(R.id.deserve_header_red);
        // All these views share one DeserveClick listener, which dispatches on the view id.
        productLayout.setOnClickListener(new DeserveClick());
        ticketLayout.setOnClickListener(new DeserveClick());
        freeTestLayout.setOnClickListener(new DeserveClick());
        redLayout.setOnClickListener(new DeserveClick());
        qr.setOnClickListener(new DeserveClick());
        tabLayout = (TabLayout) headerView.findViewById(R.id.deserve_header_tabLayout);
        initTab();
        headerLocationLayout = (LinearLayout) headerView.findViewById(R.id.deserve_header_locationlayout);
        initLocationLayoutHeight();        //设置定位布局的高度

        // The refresh header stays visible for at least 1000 ms, even when data comes back sooner.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(touchPtrHandler);
        // Added as a header that cannot be selected. It takes list position 0, so data rows start
        // at 1; ListScroll and the tab listener rely on that numbering.
        mListView.addHeaderView(headerView, null, false);
        mAdapter = new HomeDataAdapter(getActivity(), new ArrayList<HomeDataBean>());
        mListView.setAdapter(mAdapter);
        mListView.setLoadMoreListener(new DeserveLoadMoreListener());
        mListView.setLMOnScrollListener(new ListScroll());

        // Fills the header and list from the cache. mAdapter must already exist at this point
        // because initLocalData writes into it.
        initLocalData();
        // getData refuses to load until the allowed-city list has arrived, and requests it again
        // if it is still missing.
        AllowCityUtil.Instance.init();                     //获取允许的城市
        AllowCityUtil.Instance.requestAllowCity(this);   //获取允许的城市

        // The per-type caches are created before isInit turns true. Loads start only through
        // onPageStart or a refresh after init returns, so they always find these caches.
        searchResult = new SparseArrayCompat<>();
        searchIndex = new SparseIntArray();
        searchHasMore = new SparseBooleanArray();
        isInit = true;
        // Covers the case where the page became visible before the view was built.
        if (isShow) onPageStart();
    }

    private void initTab() {
        tabLayout.removeAllTabs();
        String[] titles = {"最新上榜", "离我最近"};
        for (String title : titles) {
            // Tabs are added unselected, and tab 0 is selected before the listener is attached, so
            // the initial selection does not trigger a load.
            tabLayout.addTab(tabLayout.newTab().setText(title), false);
        }
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        assert tab != null;
        tab.select();
        tabLayout.addOnTabSelectedListener(new DeserveTabSelect());
    }

    private void initLocationLayoutHeight() {
        // Stretches the location layout to fill the screen below the header. For example, with a
        // 1920 px screen, a 72 px status bar and dp2px(317) = 951, the height is 897 px.
        int height = DisplayUtil.getScreenHeight() - DisplayUtil.getStatusHeight(getActivity())
                     - DisplayUtil.dp2px(317);
        LogUtil.d("initLocationLayoutHeight, Height:" + height);
        ViewGroup.LayoutParams lp = headerLocationLayout.getLayoutParams();
        lp.height = height;
        headerLocationLayout.setLayoutParams(lp);
    }

    /**
     * Restores the ads and the first list page saved by earlier sessions. A missing key parses
     * from "[]" to an empty list, which leaves that part hidden or untouched.
     */
    private void initLocalData() {
        //广告图片
        List<DeserveAdBean> adBeanList = JSON.parseArray(sp.getString("DeservePage_AdData", "[]"), DeserveAdBean.class);
        // With no cached ads, the ad area keeps whatever visibility the layout gives it.
        if (adBeanList.size() > 0) {
            headerImgAdapter = new DeserveHeaderImgAdapter(getActivity(), adBeanList);
            headerImgAdapter.setItemOnClickListener(new TopItemClick());
            headerAdViewPager.setAdapter(headerImgAdapter);
            headerAdPageIndicator.setViewPager(headerAdViewPager, 0);
            if (adBeanList.size() > 0) {
                headerAdLayout.setVisibility(View.VISIBLE);
                if (adBeanList.size() > 1) {
                    headerAdPageIndicator.setVisibility(View.VISIBLE);
                } else {
                    headerAdPageIndicator.setVisibility(View.GONE);
                }
            } else {
                headerAdLayout.setVisibility(View.GONE);
            }
        }

        // A list cache under this key is removed. The list is restored instead from the key that
        // getList writes for order type 1.
        sp.edit().remove("DeservePage_ListData").apply();

        // Only first-page rows of order type 1 are ever written here, so startup shows that
        // order's first page.
        List<HomeDataBean> list = JSON.parseArray(sp.getString("HomePage_ListData", "[]"), HomeDataBean.class);
        if (list.size() > 0) {
            mAdapter.setDatas(list);
            // Cached rows keep load-more off until a live request returns.
            mListView.setLoadFinish();
            headerDataLayout.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.VISIBLE);
        } else {
            headerDataLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
        }
    }

    private void getData() {
        // Without the allowed-city list, the refresh ends with a failure message and the list is
        // requested again, so that a later refresh can load.
        if (AllowCityUtil.Instance.hasGetData()) {
            requestData();
        } else {
            snackShow("请求失败");
            ptrFrameLayout.refreshComplete();
            AllowCityUtil.Instance.requestAllowCity(this);   //获取允许的城市
        }
    }

    private void requestData() {
        // A city not in the allowed list gets a local placeholder ad and the location layout
        // instead of data. Both loaded flags are set so onPageStart does not keep retrying.
        if (!AllowCityUtil.Instance.existCity(addressBean.getCityCode())) {   //是否有效的城市
            initStaticData();
            headerDataLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            headerCategoryLayout.setVisibility(View.GONE);
            ptrFrameLayout.refreshComplete();
            mAdapter.clearData();
            hasLoadAd = true;
            hasLoadData = true;
        } else {
            headerCategoryLayout.setVisibility(View.VISIBLE);
            headerLocationLayout.setVisibility(View.GONE);
            // The ad request and the list request run side by side, and each response updates only
            // its own views.
            getAdList();
            getList(searchType);
        }
    }

    private void initStaticData() {
        // Placeholder ad built from a local drawable. With link type 1 and topic type 2,
        // TopItemClick opens startRelaxedDetail with id 13.
        DeserveAdBean adBean = new DeserveAdBean();
        adBean.setLocal(true);
        adBean.setTopicType(2);
        adBean.setLnkType(1);
        adBean.setLnkId(13);
        adBean.setLocalResId(R.drawable.ic_deservead_notallowcity);
        List<DeserveAdBean> adBeanList = new ArrayList<>();
        adBeanList.add(adBean);
        headerImgAdapter = new DeserveHeaderImgAdapter(getActivity(), adBeanList);
        headerImgAdapter.setItemOnClickListener(new TopItemClick());
        headerAdViewPager.setAdapter(headerImgAdapter);
        headerAdPageIndicator.setViewPager(headerAdViewPager, 0);
        // The placeholder is a single image, so the page indicator is hidden.
        headerAdPageIndicator.setVisibility(View.GONE);
        headerLocationLayout.setVisibility(View.VISIBLE);
        headerAdLayout.setVisibility(View.VISIBLE);
    }

    private void getAdList() {
        if (addressBean == null) return;
        Post("https://service.example/api/getAdImgs.action", null, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                // A successful response replaces the adapter even when the list is empty. Only a
                // non-empty list is saved as the startup cache, so an empty reply keeps the
                // previously cached ads for the next launch.
                if (response.isSuccess()) {
                    List<DeserveAdBean> adBeanList = response.parseInfoToArray(DeserveAdBean.class);

                    headerImgAdapter = new DeserveHeaderImgAdapter(getActivity(), adBeanList);
                    headerImgAdapter.setItemOnClickListener(new TopItemClick());
                    headerAdViewPager.setAdapter(headerImgAdapter);
                    headerAdPageIndicator.setViewPager(headerAdViewPager, 0);

                    if (adBeanList.size() > 0) {
                        headerAdLayout.setVisibility(View.VISIBLE);
                        if (adBeanList.size() > 1) {
                            headerAdPageIndicator.setVisibility(View.VISIBLE);
                        } else {
                            headerAdPageIndicator.setVisibility(View.GONE);
                        }
                        sp.edit().putString("DeservePage_AdData", JSON.toJSONString(adBeanList)).apply();
                    } else {
                        headerAdLayout.setVisibility(View.GONE);
                    }

                    // hasLoadAd turns true only here. A failed or errored request lets onPageStart
                    // try again the next time the page is shown.
                    hasLoadAd = true;
                } else {
                    headerAdLayout.setVisibility(View.GONE);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                headerAdLayout.setVisibility(View.GONE);
            }
        });
    }

    private void checkActivity(int actId) {
        // The progress dialog is hidden in the callback whether or not activity info comes back.
        showProgressDialog();
        RedEnvelopUtil.requestActInfo(this, actId, new EventObjectListener() {
            @Override
            public <T> void onFinish(T object) {
                hideProgressDialog();
                if (object != null) {
                    RedEnvelopActivityBean bean = (RedEnvelopActivityBean) object;
                    // Time flag 2 opens the snatch page with the returned activity id. Flags 1 and
                    // 3 show not-started and ended messages, and any other value does nothing.
                    switch (bean.getTimeFlag()) {
                        case 1:
                            snackShow("活动未开始");
                            break;
                        case 2:
                            AppPageDispatch.startSnatchRedEnvelop(getActivity(), bean.getRpActId());
                            break;
                        case 3:
                            snackShow("活动已结束");
                            break;
                    }
                } else {
                    snackShow("无法获取活动信息");
                }
            }
        });
    }

    private void getList(final int type) {
        // With no address, the refresh ends with a prompt to choose one and no request is sent.
        if (addressBean == null) {
            snackShow("请选择地址");
            ptrFrameLayout.refreshComplete();
        } else {
            Map<String, Object> params = new WeakHashMap<>();
            params.put("lat", addressBean.getLatitude());
            params.put("lng", addressBean.getLongitude());
            // pageNum comes from searchIndex, so callers set the page before calling: refresh sets
            // 1 and load-more adds one.
            params.put("pageNum", searchIndex.get(type));
            params.put("pageSize", pageSize);
            params.put("cityCode", addressBean.getCityCode());
            params.put("orderType", type);
            Post("https://service.example/api/appHomePageList.action", params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    if (response.isSuccess()) {
                        HomeDataListBean dataListBean = response.parseInfoToObject(HomeDataListBean.class);
                        if (dataListBean != null && dataListBean.getList() != null) {
                            List<HomeDataBean> list = dataListBean.getList();
                            // A first page replaces the cached rows for its type.
                            if (searchIndex.get(type) == 1) {                   //第一页数据
                                // A response for a type the user has since switched away from
                                // updates only the caches, not the adapter or footer. For example,
                                // a type 2 page that arrives after a switch to tab 1 is stored and
                                // shown when tab 2 is selected again.
                                if (type == searchType) {
                                    ptrFrameLayout.refreshComplete();
                                    mAdapter.setDatas(list);
                                    headerDataLayout.setVisibility(View.VISIBLE);
                                    filterLayout.setVisibility(View.VISIBLE);
                                    hasLoadData = true;
                                    if (list.size() >= pageSize) {
                                        mListView.setLoadSuccess();
                                    } else {
                                        mListView.setLoadFinish();
                                    }
                                }

                                searchResult.put(type, list);
                                // Only first pages of order type 1 are saved, for initLocalData to
                                // show on the next start.
                                if (type == 1) sp.edit().putString("HomePage_ListData", JSON.toJSONString(list)).apply();

                            } else {
                                if (type == searchType) {
                                    mAdapter.appendDatas(list);
                                    if (list.size() >= pageSize) {
                                        mListView.setLoadSuccess();
                                    } else {
                                        mListView.setLoadFinish();
                                    }
                                }

                                // A later page is appended to the list that the first page stored
                                // for this type.
                                searchResult.get(type).addAll(list);
                            }

                            // A full page means more may follow: 10 rows sets true, 7 rows sets
                            // false.
                            if (list.size() >= pageSize) {
                                searchHasMore.put(type, true);
                            } else {
                                searchHasMore.put(type, false);
                            }

                        } else {                                                                //没有数据
                            // An empty first page stores an empty list rather than null, so
                            // switching back to this tab shows the empty state from the cache
                            // instead of reloading.
                            if (searchIndex.get(type) == 1) {               //第一次加载
                                if (type == searchType) {
                                    hasLoadData = true;
                                    mAdapter.clearData();
                                    ptrFrameLayout.refreshComplete();
                                    headerDataLayout.setVisibility(View.GONE);
                                    filterLayout.setVisibility(View.GONE);
                                }
                                searchHasMore.put(type, false);
                                searchResult.put(type, new ArrayList<HomeDataBean>());
                            } else {
                                if (type == searchType) mListView.setLoadFinish();
                                searchHasMore.put(type, false);
                            }
                        }
                    } else {
                        // A failed first page stores null, so selecting this tab again triggers a
                        // fresh load.
                        if (searchIndex.get(type) == 1) {                   //第一页数据出错
                            if (type == searchType) {
                                snackShow(response.getMsg());
                                mAdapter.clearData();
                                ptrFrameLayout.refreshComplete();
                                headerDataLayout.setVisibility(View.GONE);
                                filterLayout.setVisibility(View.GONE);
                            }
                            searchResult.put(type, null);
                        } else {                                                            //非第一页数据出错
                            if (type == searchType) mListView.setLoadFailed();
                            // A failed later page rolls the page number back. If page 3 fails,
                            // searchIndex returns to 2, and the next load-more asks for page 3
                            // again.
                            int newType = searchIndex.get(type) - 1;
                            searchIndex.put(type, newType);
                        }
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    // Network errors follow the same first-page and later-page rules as a failed
                    // response. The message is left to the base fragment's onErrorResponse.
                    if (searchIndex.get(type) == 1) {                   //第一页数据出错
                        if (type == searchType) {
                            DeserveFragment.this.onErrorResponse(error);
                            mAdapter.clearData();
                            ptrFrameLayout.refreshComplete();
                            headerDataLayout.setVisibility(View.GONE);
                            filterLayout.setVisibility(View.GONE);
                        }
                        searchResult.put(type, null);
                    } else {                                                            //非第一页数据出错
                        if (type == searchType) mListView.setLoadFailed();
                        int newType = searchIndex.get(type) - 1;
                        searchIndex.put(type, newType);
                    }
                }
            });
        }
    }

    private void initLocationClient() {
        // The client and its listener are created once and reused across refreshes until
        // onDestroyView releases them.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
            mLocationClient.setLocationListener(new MainLocationChanged());
        }
        // The options are rebuilt on each call: mock locations off, high-accuracy mode, and a
        // 10000 ms network timeout.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setMockEnable(false);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息。
        mLocationOption.setHttpTimeOut(10000);

        mLocationClient.setLocationOption(mLocationOption);
        // Each call starts a new request. MainLocationChanged stops the client after the first
        // callback, so one refresh yields one result.
        mLocationClient.startLocation();
    }

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        switch (requestCode) {
            case LocationCode: {
                // Built on first need. Its button dismisses it and requests the permission again
                // under LocationCode, which lands in onRequestPermissionsResult.
                if (permissionDialog == null) {
                    permissionDialog = DialogUtil.createPermissionDialog(getActivity(), "获取当前位置信息需要定位权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionDialog, getActivity());
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LocationCode);
                        }
                    });
                }
                ContextUtil.safeShowDialog(permissionDialog, getActivity());
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays, as returned when the request is interrupted, are ignored. Only the first
        // result is checked, because a single permission is requested under LocationCode.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case LocationCode: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        initLocationClient();       //开始定位
                    } else {
                        snackShow("无法获取当前位置信息，请在设备的设置中开启app的定位权限");
                        updateLocation(LocationState.PermissionDenied, new SelectAddressBean(), 0);
                    }
                    break;
                }
                default:
                    // Other request codes are passed to the base fragment.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    private void updateLocation(LocationState locationState, SelectAddressBean location, int errorCode) {
        // Every state is first stored in appUtil together with the address, which is empty for
        // failures, before the screen is updated.
        appUtil.setLocationState(locationState);              //更新状态
        appUtil.setLocationAddress(location);                 //更新定位
        switch (locationState) {
            case Loading: {
                cityName.setText("定位中……");
                appUtil.setSelectAddress(null);                        //更新当前选择的地址
                break;
            }
            case Error: {                                                 //显示错误，并且snack提示
                cityName.setText("定位失败");
                // Error code 4 shows the network error string. Any other code asks the user to
                // pick a location by hand.
                if (errorCode == 4) {
                    snackShow(getString(R.string.request_network_error));
                } else {
                    snackShow("请手动选择位置");
                }
                // Each failure state ends the refresh, so the pull-to-refresh header closes
                // without data.
                ptrFrameLayout.refreshComplete();
                appUtil.setSelectAddress(null);                        //更新当前选择的地址
                break;
            }
            case PermissionDenied: {
                cityName.setText("定位失败");
                // Only the first denial per fragment instance gets the snackbar. Every later one
                // opens the settings dialog.
                if (firstPermissionError){
                    firstPermissionError = false;
                    snackShow("无法获取当前位置信息，请在设备的设置中开启app的定位权限");
                }else{
                    showPermissionErrorDialog();
                }
                ptrFrameLayout.refreshComplete();
                appUtil.setSelectAddress(null);                        //更新当前选择的地址
                break;
            }
            case OutOfChina: {                                            //显示错误，并且snack提示
                cityName.setText("定位失败");
                snackShow("请手动选择位置");
                ptrFrameLayout.refreshComplete();
                appUtil.setSelectAddress(null);                        //更新当前选择的地址
                break;
            }
            case Success: {                                               //定位成功
                // The host must be a MainActivity. Its two flags decide whether address and
                // coordinate update events are posted on the EventBus.
                if (((MainActivity) getActivity()).needUpdateAddress) {
                    EventBus.getDefault().post(true, "Event_Update_Address");         //更新我的定位
                }
                if (((MainActivity) getActivity()).needUpdateLatLng) {
                    EventBus.getDefault().post(true, "Event_Update_LatLng");
                }
                appUtil.setSelectAddress(null);
                // addressBean is read back from appUtil, which was given this location by
                // setLocationAddress above.
                addressBean = appUtil.getLocationAddress();
                cityName.setText(addressBean.getName());
                // The current order restarts at page 1 before getData loads the ads and list for
                // the new city.
                searchIndex.put(searchType, 1);
                getData();
                break;
            }
        }
    }

    private void showPermissionErrorDialog() {
        // Built once and reused. It cannot be dismissed by touching outside, so the user must pick
        // one of the two buttons.
        if (permissionErrorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("获取当前位置信息需要定位权限，请在设置中开启app的定位权限");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ContextUtil.safeDismissDialog(permissionErrorDialog, getActivity());
                    try {
                        // Opens this app's system details page. If that cannot be started, the
                        // exception is caught and a snackbar tells the user to open it by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {
                        snackShow("无法打开设置页面，请手动打开设置-应用，设置权限");
                    }
                }
            });
            permissionErrorDialog = builder.create();
            permissionErrorDialog.setCanceledOnTouchOutside(false);
        }
        ContextUtil.safeShowDialog(permissionErrorDialog, getActivity());
    }

    @Subscriber(tag = "Event_Select_Location")
    private void onSelectLocation(SelectAddressBean location) {
        // Choosing the located address clears the selected address in appUtil, and any other
        // choice is stored there. Either way it becomes addressBean, which onRefreshBegin uses to
        // choose between reloading and locating again.
        if (location.isLocation()) {                                                 //更新当前选择的地址
            appUtil.setSelectAddress(null);
        } else {
            appUtil.setSelectAddress(location);
        }
        addressBean = location;
        cityName.setText(addressBean.getName());
        // Cached rows belong to the previous address, so both orders load again.
        searchResult.clear();
        // Posted to the UI thread's queue, so the refresh runs after the current event has been
        // handled.
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records visibility so that init can start the load itself if the view is built later.
        isShow = isVisibleToUser;
        if (isShow && isInit) {
            onPageStart();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The client is destroyed and nulled, so initLocationClient creates a new one when the
        // view is rebuilt.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // Releases the header image adapter together with the view.
        if (headerImgAdapter != null) headerImgAdapter.destroy();
    }

    @Override
    public void onPageStart() {
        //初始化界面 ，第一次是否可见的时候刷新，需要在view创建完毕
        //如果广告图和数据都已经加载过一次了，那么手动操作去加载数据
        if (isShow && isInit && (hasLoadAd == false || hasLoadData == false)) {
            // Posted so the refresh runs after the current layout pass. Once both loaded flags are
            // true, later visits skip the auto-refresh and wait for a manual pull.
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            });
        }
    }

    private void refreshData() {
        // Jumps to the top only when rows exist, so the refresh header can show. autoRefresh then
        // runs onRefreshBegin.
        if (mAdapter != null && mAdapter.getCount() > 0 && mListView != null)
            mListView.setSelection(0);
        ptrFrameLayout.autoRefresh();
    }

    private class MainLocationChanged implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Callbacks that arrive after ContextUtil.isAlive stops reporting the fragment as
            // alive are dropped.
            if (ContextUtil.isAlive(DeserveFragment.this)) {
                if (mLocationClient != null) mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
                // Error code 0 is the success case. The fix is then checked with
                // CoordinateConverter.isAMapDataAvailable, and coordinates outside the map data go
                // to OutOfChina, which asks the user for a manual choice.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {        //定位成功
                    LogUtil.d("onLocationChanged:" + aMapLocation.toString());
                    double longitude = aMapLocation.getLongitude();//获取经度
                    double latitude = aMapLocation.getLatitude();//获取纬度

                    //判断是否在中国境内
                    boolean inGaoDeMap = CoordinateConverter.isAMapDataAvailable(latitude, longitude);
                    if (inGaoDeMap) {                                                             //在高德地图中
                        updateLocation(LocationState.Success, SelectAddressBean.createByLocation(aMapLocation), 0);
                    } else {
                        updateLocation(LocationState.OutOfChina, SelectAddressBean.createByLocation(aMapLocation), 0);
                    }
                } else {                                                                                     //定位失败
                    String errText = "定位失败," + (aMapLocation == null ? "" : (aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo()));
                    LogUtil.e("onLocationChanged", errText);
                    if (aMapLocation != null) {
                        // Code 12 is mapped to PermissionDenied. A null result and every other
                        // code go to Error, where updateLocation shows a network message only for
                        // code 4.
                        if (aMapLocation.getErrorCode() == 12) {
                            updateLocation(LocationState.PermissionDenied, new SelectAddressBean(), 12);
                        } else {
                            updateLocation(LocationState.Error, new SelectAddressBean(), aMapLocation.getErrorCode());
                        }
                    } else {
                        updateLocation(LocationState.Error, new SelectAddressBean(), 0);
                    }
                }
            }
        }
    }

    private class DeserveLoadMoreListener implements LoadMoreListView.LoadMoreListener {
        @Override
        public void onLoadingMore() {
            // Advances the current order's page before fetching it. For example, page 1 becomes 2,
            // and if that request fails getList rolls it back to 1.
            int newType = searchIndex.get(searchType) + 1;
            searchIndex.put(searchType, newType);
            getList(searchType);
        }
    }

    private class TopItemClick implements DeserveHeaderImgAdapter.DeserveHeaderAdItemOnClickListener {

        @Override
        public <T> void headerAdItemOnClick(View itemView, int position, T itemObj) {
            // A click with no item object does nothing.
            if (itemObj == null) return;
            DeserveAdBean adBean = (DeserveAdBean) itemObj;
            // Routing goes by link type first and topic type second. Type 1 opens a detail page, 2
            // and 3 open a list, 4 checks a red envelope activity, and 5 and 6 open local special
            // pages by lnkId; unknown values do nothing.
            switch (adBean.getLnkType()) {
                case 1: {                             //跳转到商户详情 、 悠闲详情
                    switch (adBean.getTopicType()) {
                        case 1: {
                            AppPageDispatch.startDeserveDetail(getActivity(), DeserveDataBean.createByAd(adBean));
                            break;
                        }
                        case 2: {
                            AppPageDispatch.startRelaxedDetail(getActivity(), adBean.getLnkId());
                            break;
                        }
                    }
                    break;
                }
                case 2:
                case 3: {                             //跳转到商户列表 、 悠闲列表
                    switch (adBean.getTopicType()) {
                        case 1: {
                            ArticleParam param = ArticleParam.createByAd(adBean);
                            AppPageDispatch.startDeserveList(getActivity(), param);
                            break;
                        }
                        case 2: {
                            AppPageDispatch.startRelaxedList(getActivity(), ArticleParam.createByAd(adBean));
                            break;
                        }
                    }
                    break;
                }
                case 4: {                             //跳转到红包活动
                    checkActivity(adBean.getLnkId());
                    break;
                }
                // Types 5 and 6 ignore the topic type and pass lnkId straight through.
                case 5:{
                    AppPageDispatch.startLocalSpecialList(getActivity(), adBean.getLnkId());
                    break;
                }
                case 6:{
                    AppPageDispatch.startLocalSpecialDetail(getActivity(), adBean.getLnkId());
                    break;
                }
            }
        }
    }

    private class DeserveTabSelect implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tab position 0 maps to order 1 and position 1 to order 2.
            switch (tab.getPosition()) {
                case 0: {
                    if (searchType == 2) {
                        // While a refresh runs, the switch is undone by selecting the old tab
                        // again. That selection calls this listener once more with searchType
                        // unchanged, so it goes straight to the cache step below.
                        if (ptrFrameLayout.isRefreshing()) {
                            TabLayout.Tab previousTab = tabLayout.getTabAt(1);
                            assert previousTab != null;
                            previousTab.select();
                            return;
                        } else {
                            searchType = 1;
                        }
                    }
                    break;
                }
                case 1: {
                    if (searchType == 1) {
                        if (ptrFrameLayout.isRefreshing()) {
                            TabLayout.Tab previousTab = tabLayout.getTabAt(0);
                            assert previousTab != null;
                            previousTab.select();
                            return;
                        } else {
                            searchType = 2;
                        }
                    }
                    break;
                }
                default:
                    return;
            }
            // A cached list for the new order is shown without a request. With no cache, the order
            // is loaded through a refresh, which resets its page to 1.
            if (searchResult.get(searchType) != null) {
                // Scrolls back to the first data row only when the list has moved past the header,
                // leaving the 44 dp offset above that row.
                if (mListView.getFirstVisiblePosition() > 0) mListView.smoothScrollToPositionFromTop(1, dataRootViewLength);
                mAdapter.setDatas(searchResult.get(searchType));
                // The footer follows the cached has-more flag for this order.
                if (searchHasMore.get(searchType)) {
                    mListView.setLoadSuccess();
                } else {
                    mListView.setLoadFinish();
                }
            } else {
                refreshData();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    private class ListScroll implements LoadMoreListView.LMOnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only while the header or the first row is at the top can headerDataLayout reach the
            // title bar, so other scroll positions skip the work.
            if (firstVisibleItem == 0 || firstVisibleItem == 1) {           //DataLayout存在的时候处理悬浮窗口
                if (headerDataLayout.getVisibility() == View.VISIBLE) {
                    // Read once and kept in actionBarHeight for later scroll events.
                    if (actionBarHeight == 0)
                        actionBarHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.app_actionbar_height);
                    int[] location = new int[2];
                    headerDataLayout.getLocationOnScreen(location);
                    // Floats the bar once the header's top passes under the status bar plus the
                    // action bar. For example, with a 72 px status bar and a 144 px action bar, a
                    // header top at y = 200 is below 216, so the bar floats.
                    if (location[1] < DisplayUtil.getStatusHeight(getActivity()) + actionBarHeight) {//当屏幕上的位置小于标题栏的高度的时候，添加悬浮View
                        // The child-count checks make each move happen only once. A view can have
                        // only one parent, and adding it while it is still attached elsewhere
                        // throws.
                        if (filterLayout.getChildCount() == 0) {
                            headerDataLayout.removeView(headerDataRootView);
                            filterLayout.addView(headerDataRootView);
                        }
                        filterLayout.setVisibility(View.VISIBLE);
                    } else {        //先把悬浮窗口移除，放在header上
                        // Moves the bar back into the header before hiding the floating container,
                        // so the bar stays visible in the list.
                        if (headerDataLayout.getChildCount() == 0) {
                            filterLayout.removeView(headerDataRootView);
                            headerDataLayout.addView(headerDataRootView);
                        }
                        filterLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private class DeserveClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The selectCity, qr and four header category views all share this listener, and each
            // id opens its own page.
            switch (view.getId()) {
                case R.id.deserve_selectcity: {
                    AppPageDispatch.startSelectAddress(getActivity());
                    break;
                }
                case R.id.deserve_qr: {
                    AppPageDispatch.startScanCode(getActivity());
                    break;
                }
                case R.id.deserve_header_product:{
                    AppPageDispatch.startProductList(getActivity());
                    break;
                }
                case R.id.deserve_header_ticket:{
                    AppPageDispatch.startTicketList(getActivity());
                    break;
                }
                case R.id.deserve_header_freeTest:{
                    AppPageDispatch.startFreeTestList(getActivity());
                    break;
                }
                case R.id.deserve_header_red:{
                    AppPageDispatch.startRedEnvelopStrategy(getActivity());
                    break;
                }
            }
        }
    }
}
