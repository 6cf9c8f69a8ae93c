/*
 * Lets the user pick an address from a current-location entry with nearby points of interest, or
 * from a keyword search, and posts the choice over EventBus. If location permission is held at
 * start, a one-shot AMap fix is taken after a short delay. A good fix fills the top entry, may set
 * cityCode, and starts a 1000 m nearby POI search for the main list. Each edit of the search box
 * starts an asynchronous POI search, and responses whose keyword no longer matches the shared
 * searchStr are dropped. Permission refusals lead to dialogs that are built once and reused.
 */
package com.pritelor.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.SelectAddressAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.model.SelectAddressBean;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class SelectAddressActivity extends PriteLorBaseActivity {

    /**
     * addressAdapter backs the main list, which holds the location entry plus nearby results;
     * searchAdapter backs the search result list and is put in search mode in init.
     */
    private SelectAddressAdapter addressAdapter;
    private SelectAddressAdapter searchAdapter;

    @BindView(R.id.select_searchtextlayout)
    LinearLayout searchTextLayout;
    @BindView(R.id.select_listview)
    ListView mListView;
    @BindView(R.id.select_searcheditlayout)
    LinearLayout searchEditLayout;
    @BindView(R.id.select_searchedit)
    EditText searchEditText;
    @BindView(R.id.select_searchresult_listview)
    ListView searchListView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_selectaddress;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        addressAdapter = new SelectAddressAdapter(this);
        mListView.setAdapter(addressAdapter);
        searchAdapter = new SelectAddressAdapter(this);
        searchAdapter.setSearchType(true);
        // addSearchHeader runs before searchListView gets its adapter, because older ListView
        // versions reject addHeaderView once an adapter is set.
        addSearchHeader();
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnTouchListener(new SearchTouch());
        searchEditText.addTextChangedListener(new SearchTextWatch());

        // Location starts here only when baseCheckPermission reports the permission as held;
        // LocationCode is the request code that onNotShowRequestPermission and
        // onRequestPermissionsResult match on.
        if (baseCheckPermission(Manifest.permission.ACCESS_FINE_LOCATION, LocationCode)) {
            searchTextLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 200 ms delay can outlive the activity, so the destroyed flag keeps
                    // getLocation from creating a client after onDestroy.
                    if (!destroyed) {
                        getLocation();
                    }
                }
            }, 200);
        }
        searchTextLayout.setOnClickListener(new SelectClick());
        // Both adapters use the same listener class; the boolean tells it whether taps come from
        // the search list, where failed entries cannot occur.
        addressAdapter.setAddressOnClickListener(new SelectItemClick(false));
        searchAdapter.setAddressOnClickListener(new SelectItemClick(true));
    }


    /**
     * searchHeaderView is the inner layout of the header row, so toggling it shows or hides the
     * no-data message while the header row itself stays in the list.
     */
    private View searchHeaderView;

    private void addSearchHeader() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.listitem_searchaddress_header, searchListView, false);
        searchHeaderView = rootView.findViewById(R.id.searchaddress_header_layout);
        TextView textView = (TextView) rootView.findViewById(R.id.searchaddress_header_text);
        textView.setText("没有相关数据");
        searchListView.addHeaderView(rootView);
        searchHeaderView.setVisibility(View.GONE);
    }


    /**
     * Returning false leaves every touch to the list, so scrolling and item taps still work; only
     * a finger lift with empty search text closes the search panel and hides the keyboard.
     */
    private class SearchTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:


                    break;
                case MotionEvent.ACTION_MOVE:

                    break;
                case MotionEvent.ACTION_UP:

                    if (TextUtils.isEmpty(searchStr)) {
                        searchEditText.clearFocus();
                        ContextUtil.hideKeyboard(SelectAddressActivity.this);
                        searchEditLayout.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;

            }
            return false;
        }
    }


    private class SearchTextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (searchEditText != null && searchEditText.getText() != null) {
                searchStr = searchEditText.getText().toString();
                // setText with the spaces removed fires afterTextChanged again with the cleaned
                // text, so returning here keeps the search from running twice: typing "a b"
                // re-enters with "ab", and that call searches.
                if (searchStr.contains(" ")) {
                    searchEditText.setText(searchStr.replaceAll(" ", ""));
                    return;
                }
                // Old results are cleared on every edit, so hits for an earlier keyword are never
                // shown while the new search is pending.
                searchAdapter.clearSearchData();

                // An empty box only hides the no-data header and sends no query.
                if (TextUtils.isEmpty(searchStr)) {
                    searchHeaderView.setVisibility(View.GONE);
                } else {

                    // Keeps the cursor at the end after a space-stripping setText has moved it.
                    searchEditText.setSelection(searchStr.length());

                    // cityCode is whatever the last network-provider fix left, or its initial
                    // empty value if none has arrived.
                    PoiSearch.Query searchQuery = new PoiSearch.Query(searchStr, PoiCategory, cityCode);
                    searchQuery.setPageSize(POI_Search_Size);
                    searchQuery.setPageNum(POI_Search_Page);
                    PoiSearch poiSearch = new PoiSearch(SelectAddressActivity.this, searchQuery);
                    // Each search gets its own listener holding the keyword it was sent with, so
                    // its callback can tell whether the box has changed since.
                    poiSearch.setOnPoiSearchListener(new SearchAddress(searchStr));
                    poiSearch.searchPOIAsyn();
                }
            }
        }

    }

    /**
     * Only searchTextLayout is registered with this listener; its tap opens the edit panel and
     * focuses the box with the keyboard shown.
     */
    private class SelectClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.select_searchtextlayout:
                    searchEditLayout.setVisibility(View.VISIBLE);
                    searchEditText.requestFocus();
                    ContextUtil.showKeyboard(SelectAddressActivity.this);
                    break;

            }
        }
    }

    private class SelectItemClick implements SelectAddressAdapter.AddressOnClickListener {

        private boolean searchType;

        public SelectItemClick(boolean b) {
            this.searchType = b;
        }

        @Override
        public void OnClick(SelectAddressBean bean) {
            // In the main list, tapping an entry whose isSuccess is false, such as the locating or
            // error entries built in this class, retries location instead of selecting it.
            if (!searchType && !bean.isSuccess()) {
                getLocation();
                return;
            }

            // Subscribers to the Event_Select_Location tag receive the chosen bean, and the screen
            // closes right after posting.
            EventBus.getDefault().post(bean, "Event_Select_Location");
            finish();
        }
    }


    /**
     * Request code shared by the permission check, the rationale dialog's repeated request and
     * onRequestPermissionsResult.
     */
    private static final int LocationCode = 11;

    /**
     * Pipe-separated POI categories used by both the keyword and the nearby searches.
     */
    private static final String PoiCategory = "汽车服务|风景名胜|餐饮服务|购物服务|生活服务|商务住宅|政府机构及社会团体|知名企业";
    /**
     * Result caps: 10 rows for a keyword search and 5 for the nearby search, both always taken
     * from page 1.
     */
    private static final int POI_Search_Size = 10;
    private static final int POI_NearBy_Size = 5;
    private static final int POI_Search_Page = 1;

    //定位
    private AMapLocationClient mLocationClient = null;
    private String cityCode = "";

    /**
     * The client is created once and reused on retries, while the options are rebuilt on every
     * call. A locating placeholder with isSuccess false replaces the location entry before start,
     * so tapping it while waiting calls getLocation again.
     */
    private void getLocation() {
        if (mLocationClient == null) {
            //初始化定位
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(new DirectLocationChanged());
        }

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // Mock locations are refused, high-accuracy mode is used and the HTTP timeout is 10 s.
        mLocationOption.setMockEnable(false);
        //高精度
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setHttpTimeOut(10000);
        //设置定位
        mLocationClient.setLocationOption(mLocationOption);

        SelectAddressBean errorBean = new SelectAddressBean();
        errorBean.setSuccess(false);
        errorBean.setName("定位中……");
        errorBean.setAddress("");
        addressAdapter.setLocationBean(errorBean);

        mLocationClient.startLocation();
    }

    private class DirectLocationChanged implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            // Stopping on the first callback makes each getLocation call a single fix; a retry
            // must call startLocation again.
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
            }

            if (aMapLocation != null) {

                LogUtil.d("onLocationChanged:" + aMapLocation.toString());

                // Code 0 is handled as success, 12 as a permission failure that also opens the
                // settings dialog, and any other code as a generic failure; each failure path puts
                // a tappable retry entry in place of the location.
                if (aMapLocation.getErrorCode() == 0) {

                    double longitude = aMapLocation.getLongitude();
                    double latitude = aMapLocation.getLatitude();

                    //判断是否在国内
                    boolean available = CoordinateConverter.isAMapDataAvailable(latitude, longitude);

                    // Only when map data is available for the point is the fix shown and searched
                    // around; otherwise the entry reads as abroad with a retry prompt.
                    if (available) {

                        addressAdapter.setLocationBean(SelectAddressBean.createByLocation(aMapLocation));

                        // Only the "lbs" provider updates cityCode; a "gps" fix leaves the
                        // previous value, so later searches keep the city code of the last network
                        // fix.
                        if (aMapLocation.getProvider().equals("lbs")) {
                            //网络定位成功
                            cityCode = aMapLocation.getCityCode();
                        } else if (aMapLocation.getProvider().equals("gps")) {
                            //gps定位成功
                        }

                        if (!TextUtils.isEmpty(cityCode)) {
                        }

                        //定位完成后，附近位置搜索
                        PoiSearch.Query nearbyQuery = new PoiSearch.Query("", PoiCategory, cityCode);
                        // The nearby query has an empty keyword and gets its results from the
                        // category filter plus the 1000 m bound around the fix.
                        nearbyQuery.setPageSize(POI_NearBy_Size);
                        nearbyQuery.setPageNum(POI_Search_Page);
                        PoiSearch nearyBySearch = new PoiSearch(SelectAddressActivity.this, nearbyQuery);
                        //1000米范围
                        nearyBySearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1000));
                        nearyBySearch.setOnPoiSearchListener(new LocationSearchNearBy());
                        nearyBySearch.searchPOIAsyn();

                    } else {

                        SelectAddressBean errorBean = new SelectAddressBean();
                        errorBean.setSuccess(false);
                        errorBean.setName("定位在国外");
                        errorBean.setAddress("点击重试");
                        addressAdapter.setLocationBean(errorBean);

                    }


                } else if (aMapLocation.getErrorCode() == 12) {

                    showNoPermission();

                    SelectAddressBean errorBean = new SelectAddressBean();
                    errorBean.setSuccess(false);
                    errorBean.setName("没有权限");
                    errorBean.setAddress("点击重试");

                    addressAdapter.setLocationBean(errorBean);

                } else {
                    String logInfo = "定位失败," + (aMapLocation == null ? "" : aMapLocation.toString());
                    LogUtil.e("onLocationChanged", logInfo);

                    SelectAddressBean errorBean = new SelectAddressBean();
                    errorBean.setSuccess(false);
                    errorBean.setName("定位失败");
                    errorBean.setAddress("点击重试");

                    addressAdapter.setLocationBean(errorBean);
                }

            } else {
                // A null location is treated like any other failure and also becomes a retry
                // entry.
                String logInfo = "定位失败," + (aMapLocation == null ? "" : aMapLocation.toString());
                LogUtil.e("onLocationChanged", logInfo);

                SelectAddressBean errorBean = new SelectAddressBean();
                errorBean.setSuccess(false);
                errorBean.setName("定位失败");
                errorBean.setAddress("点击重试");

                addressAdapter.setLocationBean(errorBean);
            }
        }
    }

    /**
     * Built lazily by showNoPermission and reused on later permission failures.
     */
    private Dialog noPermissionDialog;

    private void showNoPermission() {
        if (noPermissionDialog == null) {
            noPermissionDialog = DialogUtil.createPermissionDialog(SelectAddressActivity.this, "无定位权限，请开启app的定位权限", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before leaving for the settings page, so it is not
                    // left showing on return.
                    ContextUtil.safeDismissDialog(noPermissionDialog, SelectAddressActivity.this);

                    // Opening the app-details page can fail when no activity handles the intent;
                    // the user is then told by snack message to grant the permission by hand.
                    try {
                        SelectAddressActivity.this.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                    } catch (Exception e) {
                        snackShow("无法打开设置页面，请手动开启");
                    }
                }
            });
        }
        ContextUtil.safeShowDialog(noPermissionDialog, SelectAddressActivity.this);
    }

    /**
     * For LocationCode a rationale dialog is shown whose button asks for the permission again with
     * the same code, so the answer returns through onRequestPermissionsResult; other codes are
     * ignored.
     */
    @Override
    public void onNotShowRequestPermission(int requestCode) {
        switch (requestCode) {
            case LocationCode:
                //说明原因后再次请求定位权限
                if (permissionDialog == null) {
                    permissionDialog = DialogUtil.createPermissionDialog(this, "获取当前位置信息需要定位权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            ContextUtil.safeDismissDialog(permissionDialog, SelectAddressActivity.this);

                            ActivityCompat.requestPermissions(SelectAddressActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    LocationCode);
                        }
                    });

                }
                ContextUtil.safeShowDialog(permissionDialog, this);
                break;
        }
    }

    /**
     * Built lazily in onNotShowRequestPermission and reused after that.
     */
    private Dialog permissionDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays, which an interrupted request can deliver, skip both the location branch
        // and the call to super; only the first result is read, as one permission is requested
        // under LocationCode.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case LocationCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getLocation();
                    } else {
                        snackShow("无法获取当前位置信息，请在设备的设置中开启app的定位权限");
                    }
                    break;

                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }


    private class LocationSearchNearBy implements PoiSearch.OnPoiSearchListener {

        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {

            // Only result code 1000 is processed; any other code leaves the nearby list unchanged.
            if (i == 1000) {
                if (poiResult != null && poiResult.getPois() != null) {

                    // The count is capped at POI_NearBy_Size: 8 returned POIs give 5 entries, 3
                    // give 3.
                    int min = poiResult.getPois().size();
                    min = Math.min(min, POI_NearBy_Size);

                    List<SelectAddressBean> beanList = new ArrayList<>();
                    for (int j = 0; j < min; j++) {
                        PoiItem poiItem = poiResult.getPois().get(j);
                        beanList.add(SelectAddressBean.createByPoiItem(poiItem));
                    }

                    addressAdapter.refreshNearByList(beanList);
                }
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    }

    private class SearchAddress implements PoiSearch.OnPoiSearchListener {

        private String keyword;

        public SearchAddress(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {

            if (i == 1000) {

                // A reply for an older keyword is dropped: typing "ca" then "car" sends two
                // searches, and a "ca" reply arriving after the box reads "car" is ignored.
                if (keyword.equals(searchStr)) {
                    if (poiResult != null && poiResult.getPois() != null) {
                        int min = poiResult.getPois().size();
                        min = Math.min(min, POI_Search_Size);

                        // Zero POIs show the no-data header; otherwise rows are capped at
                        // POI_Search_Size, so 25 hits give 10 rows.
                        if (min <= 0) {
                            searchHeaderView.setVisibility(View.VISIBLE);
                        } else {
                            searchHeaderView.setVisibility(View.GONE);

                            List<SelectAddressBean> beanList = new ArrayList<>();
                            for (int j = 0; j < min; j++) {
                                PoiItem poiItem = poiResult.getPois().get(j);
                                beanList.add(SelectAddressBean.createByPoiItem(poiItem));
                            }

                            searchAdapter.refreshSearchList(beanList);
                        }
                    }
                }
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    }

    /**
     * Shared by the text watcher, SearchTouch and SearchAddress; it is null before the first edit,
     * which TextUtils.isEmpty in SearchTouch treats as empty.
     */
    private String searchStr;

    /**
     * Written only in onDestroy and read by the delayed runnable in init.
     */
    private boolean destroyed;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        // The flag is set first so a pending delayed runnable will not start location, then the
        // location client is destroyed to release it.
        destroyed = true;
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
