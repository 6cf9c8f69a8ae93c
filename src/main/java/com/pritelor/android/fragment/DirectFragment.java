/*
 * Shows nearby shops as markers on an AMap map that follows the device location, with a category
 * bar along the bottom and a keyword search box. Location fixes and camera stops lead to a fetch
 * that is debounced by 500 ms and runs handlerGetData, then EventHandler, then getDataList. Each
 * result is cached per type id in dataList, together with the camera center of that fetch
 * (latLngList) and its reach (distanceList), and later moves within half that reach redraw from
 * the cache. A marker tap centers the map, then checkOverMarker measures on-screen overlap and
 * either lists the stacked shops in an info window or opens the tapped shop's detail page. Map
 * lifecycle calls are forwarded from the fragment callbacks and from visibility changes
 * (onPageStart, onPageEnd), and location starts only once both init and visibility have happened.
 */
package com.pritelor.android.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.mapcore.util.a;
import com.amap.api.mapcore.util.ad;
import com.amap.api.mapcore.util.ek;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.DirectDataAdapter;
import com.pritelor.android.adapter.DirectNavAdapter;
import com.pritelor.android.adapter.DirectOverlayAdapter;
import com.pritelor.android.adapter.DirectPagerAdapter;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.ArticleParam;
import com.pritelor.android.model.BusinessTypeBean;
import com.pritelor.android.model.DirectResultBean;
import com.pritelor.android.model.DirectSearchParams;
import com.pritelor.android.model.FindBusinessBean;
import com.pritelor.android.model.LabelDataBean;
import com.pritelor.android.model.LocationState;
import com.pritelor.android.model.SelectAddressBean;
import com.pritelor.android.util.AllowCityUtil;
import com.pritelor.android.util.CategoryUtil;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Most fields here are plain UI-thread state. The exception is checkOverMarker, whose background
 * step also writes showOverlyList, infoMaxWidth and isShowOverly.
 */
public class DirectFragment extends PriteLorBaseFragment {

    //==============根据location的类型显示
    private int locationState = 2;//1、不跟随，2、跟随，3、追寻。
    //===================控件
    @BindView(R.id.location_image)
    AppCompatImageView locationImage;
    @BindView(R.id.direct_mapview)
    MapView mapView;
    @BindView(R.id.direct_searchlayout)
    View searchLayout;
    @BindView(R.id.direct_searchedit)
    EditText searchEdit;
    private DirectNavAdapter navAdapter;
    @BindView(R.id.direct_navdatalayout)
    View dataLayout;//数据层
    @BindView(R.id.direct_viewpager)
    ViewPager dataViewPager;
    @BindView(R.id.direct_pageindicator)
    CirclePageIndicator dataPageIndicator;

    //===============常用
    private boolean isGetCategory = false;
    /**
     * isShow follows the user-visible hint and isInit becomes true at the end of init. Map resume
     * and location start require both, whichever of the two arrives last.
     */
    private boolean isShow = false;
    private boolean isInit = false;
    private AMap aMap;
    private float currentZoom;

    //显示商户点更换颜色
    private List<Integer> categoryIdList;
    /**
     * Marker dot colors follow category position. getMapMarker indexes modulo the array length, so
     * the sixth category (index 5) wraps back to green because 5 % 5 = 0.
     */
    private int[] colorIds = {
            R.color.direct_green,
            R.color.direct_red,
            R.color.direct_orange,
            R.color.direct_cyan,
            R.color.direct_blue
    };

    //=====核心控制，控制当前zoom下是否显示文字
    private boolean isShowTopLayout = false;

    /**
     * Markers currently on the map, keyed by shop id. The map is rebuilt whenever it is cleared,
     * and an entry may be null when getMapMarker could not build the marker.
     */
    private SparseArrayCompat<Marker> markerList;
    /**
     * -1 is the all-types list and any other value is a category id. It is set at the start of
     * every getDataList, so it names the type whose markers belong on screen.
     */
    private int currentShowType = -1;//当前显示的类型

    //=======信息框======
    private int showInfoId = -1;//记录当前显示的点
    /**
     * True only while the tapped marker's info window should show the list of stacked shops.
     * checkOverMarker sets it; DirectInfoWindow clears it for any marker that is not in
     * showOverlyList.
     */
    private boolean isShowOverly = false;//是否显示重叠的店铺
    /**
     * Fixed on-screen height used for every marker in the overlap test: 30.5dp plus the larger of
     * getFontHeight(15) and 19dp.
     */
    private final float markerHeight = DisplayUtil.dp2px(31 - 0.5f) + Math.max(DisplayUtil.getFontHeight(15), DisplayUtil.dp2px(19));
    /**
     * Widest shop-name row of the overlap list, in pixels, or -1 before any width has been
     * computed.
     */
    private int infoMaxWidth = -1;

    /**
     * Routes delayed GetDataEvent messages to getDataList. It holds the fragment only weakly so a
     * queued message does not keep the fragment reachable, and a message that arrives after the
     * fragment is collected is dropped.
     */
    private static class EventHandler extends Handler {
        WeakReference<DirectFragment> weakReference;

        public EventHandler(DirectFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null && weakReference.get() != null) {
                DirectFragment fragment = weakReference.get();
                switch (msg.what) {
                    case GetDataEvent:
                        // arg1 carries the type id from handlerGetData, where -1 means all types.
                        fragment.getDataList(msg.arg1);
                        break;
                }
            }
        }
    }

    //===========获取数据
    private EventHandler eventHandler;
    /**
     * Message code for the debounced fetch; onDestroyView removes any pending ones.
     */
    public static final int GetDataEvent = 2;

    //权限
    private static final int PermissionLocation_Code = 11;
    /**
     * Shared by the permission result and by the location error code 12 path. The first denial
     * only shows a snack; every later denial opens showPermissionErrorDialog.
     */
    private boolean firstPermissionError = true;
    private Dialog permissionDialog;
    private Dialog permissionErrorDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_direct;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The map view must receive onCreate before getMap is used. The matching onResume, onPause
        // and onDestroy calls are made in onPageStart, onPageEnd and onDestroyView.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        eventHandler = new EventHandler(this);
        aMap = mapView.getMap();
        // Users cannot zoom out below level 10.
        aMap.setMinZoomLevel(10);
        myLocationStyle = new MyLocationStyle();// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        // Location starts with a 10 s interval; each of the three location-state methods lowers it
        // to 1.5 s.
        myLocationStyle.interval(10000);
        myLocationStyle.strokeColor(ContextCompat.getColor(getActivity(), R.color.color_location_stroke));
        myLocationStyle.radiusFillColor(ContextCompat.getColor(getActivity(), R.color.color_location_fill));
        // This is the same location type that goLocationState sets for state 2, so the starting
        // style matches locationState = 2.
        myLocationStyle.myLocationType(2);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setZoomPosition(1);
        aMap.getUiSettings().setLogoPosition(0);
        // The logo starts at the bottom edge. It is raised to 55dp once the category bar shows,
        // and to 165dp while the data pager shows.
        setLogoBottomMargin(0);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // Each listener below reads or changes the shared marker state: info-window rendering,
        // camera moves (cache checks and the label threshold), location fixes, the first load,
        // marker taps, info-window taps and map taps.
        aMap.setInfoWindowAdapter(new DirectInfoWindow());
        aMap.setOnCameraChangeListener(new MapCameraChanged());
        aMap.setOnMyLocationChangeListener(new DirectLocationChanged());
        aMap.setOnMapLoadedListener(new MapLoad());
        aMap.setOnMarkerClickListener(new MapMarkerClick());
        aMap.setOnInfoWindowClickListener(new MapInfoWindowClick());
        aMap.setOnMapClickListener(new MapClick());

        // Matches the 15.2 zoom used by onMapLoaded and the location buttons. That is above the
        // 13.02 label threshold, so markers start with their titles shown.
        currentZoom = 15.2f;
        isShowTopLayout = true;

        dataLayout.setVisibility(View.GONE);
        navRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        navAdapter = new DirectNavAdapter(getActivity(), new ArrayList<BusinessTypeBean>());
        navRecyclerView.addItemDecoration(new NavItemDecoration());
        navRecyclerView.setAdapter(navAdapter);
        navAdapter.setItemClickListener(new NavItemClick());

        // The category fetch also decides marker colors; getMapMarker starts it again if it has
        // not succeeded yet.
        getCategory();
        aMap.setOnMapTouchListener(new DirectMapTouch());

        searchEdit.setOnEditorActionListener(new SearchEditorAction());

        // The caches must exist before any location fix or handler message arrives, because those
        // callbacks read them without null checks.
        dataList = new SparseArrayCompat<>();
        markerList = new SparseArrayCompat<>();
        latLngList = new SparseArrayCompat<>();
        distanceList = new SimpleArrayMap<>();

        isInit = true;

        // The visibility hint may have arrived before the view was built. In that case onPageStart
        // skipped the start, so location begins here.
        if (isShow) {
            if (baseCheckPermission(Manifest.permission.ACCESS_FINE_LOCATION, PermissionLocation_Code)) {
                if (mapView != null) {
                    startLocation();
                }
            }
        }
    }

    //===========定位开关=============
    private boolean isFirstLocation = true;
    /**
     * Last accepted fix, which goLocationState uses to recenter; null until the first fix inside
     * AMap coverage.
     */
    private LatLng myLatLng;
    private MyLocationStyle myLocationStyle;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty result arrays are ignored entirely, including the call to super.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case PermissionLocation_Code:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (isShow) {
                            if (mapView != null) {
                                startLocation();
                            }
                        }
                    } else {
                        if (firstPermissionError) {
                            firstPermissionError = false;
                            snackShow("无法获取当前位置信息，请在设备的设置中开启app的定位权限");
                        } else {
                            showPermissionErrorDialog();
                        }
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    /**
     * The first start turns on the map's my-location layer. Later starts go through the reflective
     * toggle instead. isFirstLocation becomes false only once a fix inside coverage arrives, so
     * until then every start re-enables the layer.
     */
    private void startLocation() {
        if (aMap != null) {
            if (isFirstLocation) {
                aMap.setMyLocationEnabled(true);
            } else {
                location(true);
            }
        }
    }

    private void stopLocation() {
        if (aMap != null) {
            location(false);
        }
    }

    /**
     * Reads three private fields by reflection (AMap's "a", then "am", then "e") and calls a() on
     * the last object when isLocation is true and b() otherwise. startLocation passes true after
     * the first start, and stopLocation passes false. Any exception, such as a missing field, is
     * printed and swallowed, so callers get no signal.
     */
    private void location(boolean isLocation) {
        try {
            Field field = AMap.class.getDeclaredField("a");
            field.setAccessible(true);
            a mapImpl = (a) field.get(aMap);
            Field mapCoreField = a.class.getDeclaredField("am");
            mapCoreField.setAccessible(true);
            ad helper = (ad) mapCoreField.get(mapImpl);
            Field locationField = ad.class.getDeclaredField("e");
            locationField.setAccessible(true);
            ek provider = (ek) locationField.get(helper);
            if (isLocation) {
                provider.a();
            } else {
                provider.b();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLogoBottomMargin(int bottomMargin) {
        aMap.getUiSettings().setLogoBottomMargin(bottomMargin);
    }

    @OnClick({R.id.direct_searchlayout, R.id.location_image})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.direct_searchlayout:
                searchLayout.setVisibility(View.GONE);
                searchEdit.requestFocus();
                ContextUtil.showKeyboard(getActivity());
                break;
            case R.id.location_image:
                // Each tap moves the button to the next state: 1 goes to 2 (recenter on myLatLng),
                // 2 goes to 3 (follow), and 3 goes back to 1.
                switch (locationState) {
                    case 1:
                        goLocationState();
                        break;
                    case 2:
                        goFollowState();
                        break;
                    case 3:
                        goNormalState();
                        break;
                }
                break;
        }
    }

    private String getSearchEditTextStr() {
        // Strips every space, so a query made only of spaces counts as empty in the search and
        // touch handlers.
        return searchEdit.getText().toString().replaceAll(" ", "");
    }

    //=================begin 底部导航===============
    @BindView(R.id.direct_nav)
    RecyclerView navRecyclerView;

    private void getCategory() {
        CategoryUtil.Instance.getCategory(getActivity(), httpTag, new EventObjectListener() {
            @Override
            public <T> void onFinish(T object) {
                // When non-null, object is a list of BusinessTypeBean. A null or empty result
                // hides the bar and leaves isGetCategory false, so the next onPageStart or marker
                // build asks again.
                if (object != null) {
                    // Each row pairs a selector and a selected drawable, in the same color order
                    // as colorIds.
                    int[][] resIds = {
                            {R.drawable.bg_direct_green_selector, R.drawable.bg_direct_green_selected},
                            {R.drawable.bg_direct_red_selector, R.drawable.bg_direct_red_selected},
                            {R.drawable.bg_direct_orange_selector, R.drawable.bg_direct_orange_selected},
                            {R.drawable.bg_direct_cyan_selector, R.drawable.bg_direct_cyan_selected},
                            {R.drawable.bg_direct_blue_selector, R.drawable.bg_direct_blue_selected}
                    };
                    navAdapter.setBgResIds(resIds);
                    List<BusinessTypeBean> list = (List<BusinessTypeBean>) object;
                    if (list.size() > 0) {
                        navRecyclerView.setVisibility(View.VISIBLE);
                        navAdapter.refreshData(list);
                        isGetCategory = true;
                        // categoryIdList is rebuilt from scratch on every success, so its order
                        // always matches the list passed to the nav adapter.
                        categoryIdList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            categoryIdList.add(list.get(i).getId());
                        }
                        // The logo moves up to clear the category bar that is now visible.
                        setLogoBottomMargin(DisplayUtil.dp2px(55));
                    } else {
                        navRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    navRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    //追随状态
    private void goFollowState() {
        // Zooms to 15.2 without moving the center. Setting state 3 means the next button tap goes
        // to goNormalState.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15.2f));
        locationState = 3;
        locationImage.setImageResource(R.drawable.ic_snatch_follow);
        locationImage.setAlpha(1f);
        myLocationStyle.interval(1500);
        myLocationStyle.myLocationType(8);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    //定位状态
    private void goLocationState() {
        // Recenters on the last fix when one is known; otherwise only the zoom is set.
        if (myLatLng != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 15.2f));
        } else {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15.2f));
        }
        locationState = 2;
        locationImage.setImageResource(R.drawable.ic_snatch_normal);
        locationImage.setAlpha(1f);
        myLocationStyle.interval(1500);
        myLocationStyle.myLocationType(2);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    //普通状态
    private void goNormalState() {
        // Also runs on every marker tap and every user drag, so any manual interaction stops
        // camera following. The button is dimmed to 0.7 alpha to show this.
        locationState = 1;
        locationImage.setImageResource(R.drawable.ic_snatch_normal);
        locationImage.setAlpha(0.7f);
        myLocationStyle.interval(1500);
        myLocationStyle.myLocationType(6);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void showPermissionErrorDialog() {
        // The dialog is built once and reused. The positive button opens this app's system
        // settings page, and if starting that page fails, a snack explains the manual steps
        // instead.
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

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        //拒绝过了
        switch (requestCode) {
            case PermissionLocation_Code:
                if (permissionDialog == null) {
                    permissionDialog = DialogUtil.createPermissionDialog(getActivity(), "获取当前位置信息需要定位权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContextUtil.safeDismissDialog(permissionDialog, getActivity());
                            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PermissionLocation_Code);
                        }
                    });
                }
                ContextUtil.safeShowDialog(permissionDialog, getActivity());
                break;
        }
    }

    private class NavItemClick implements DirectNavAdapter.DirectNavItemClickListener {

        /**
         * Choosing a category clears the search box, restores the search hint layer and hides the
         * keyboard before fetching.
         */
        @Override
        public void onClick(BusinessTypeBean bean, int position) {
            searchEdit.setText("");
            searchLayout.setVisibility(View.VISIBLE);
            ContextUtil.hideKeyboard(getActivity());
            // position -1 is the all-types entry. The data pager is hidden and the all-types list
            // (key -1) is requested.
            if (position == -1) {
                dataLayout.setVisibility(View.GONE);
                setLogoBottomMargin(DisplayUtil.dp2px(55));
                handlerGetData(-1);
            } else {
                handlerGetData(bean.getId());
                dataLayout.setVisibility(View.VISIBLE);
                // Raises the map logo above the data pager.
                setLogoBottomMargin(DisplayUtil.dp2px(165));
                DirectPagerAdapter pagerAdapter = new DirectPagerAdapter(getActivity(), bean.getChildren());
                pagerAdapter.setItemClickListener(new DirectDataAdapter.DirectDataItemClickListener() {
                    @Override
                    public void onClick(BusinessTypeBean bean) {
                        // A child with no url searches by its type id around the current camera
                        // center and opens the result page. A child with a url reads that url as
                        // an integer label id and opens an article list instead.
                        if (TextUtils.isEmpty(bean.getUrl())) {
                            DirectSearchParams params = new DirectSearchParams();
                            params.setSearchType(1);
                            params.setLatitude(aMap.getCameraPosition().target.latitude);
                            params.setLongitude(aMap.getCameraPosition().target.longitude);
                            params.setSearchTypeId(bean.getId());
                            params.setSearchTypeName(bean.getName());
                            searchDataList(params);
                        } else {
                            LabelDataBean labelDataBean = new LabelDataBean();
                            labelDataBean.setId(Integer.valueOf(bean.getUrl()));
                            labelDataBean.setName(bean.getName());
                            AppPageDispatch.startRelaxedList(getActivity(), ArticleParam.createByLabel(labelDataBean));
                        }
                    }
                });
                dataViewPager.setAdapter(pagerAdapter);
                // The indicator is bound to the new adapter and starts at page 0.
                dataPageIndicator.setViewPager(dataViewPager, 0);
            }
        }
    }

    private class NavItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // 7.5dp on each side gives 15dp between neighbouring nav items.
            outRect.set(DisplayUtil.dp2px(7.5f), 0, DisplayUtil.dp2px(7.5f), 0);
        }
    }

    //============================ begin Location ================

    private class DirectLocationChanged implements AMap.OnMyLocationChangeListener {

        /**
         * Location fixes drive the first camera move, the allowed-city check and the first
         * all-types fetch. Fixes that arrive after the fragment is no longer alive are ignored.
         */
        @Override
        public void onMyLocationChange(Location location) {
            if (ContextUtil.isAlive(DirectFragment.this)) {
                Inner_3dMap_location innerLocation = (Inner_3dMap_location) location;

                // Error code 0 means a successful fix. Within that branch, only coordinates inside
                // AMap's data coverage are used; fixes outside it only show a message.
                if (innerLocation != null && innerLocation.getErrorCode() == 0) {// 定位成功回调信息，设置相关消息
                    double longitude = innerLocation.getLongitude();
                    double latitude = innerLocation.getLatitude();
                    boolean isAMapDataAvailable = CoordinateConverter.isAMapDataAvailable(latitude, longitude);
                    if (isAMapDataAvailable) {
                        myLatLng = new LatLng(latitude, longitude);
                        appUtil.setLocationState(LocationState.Success);
                        appUtil.setLocationAddress(SelectAddressBean.createByInnLocation(innerLocation));
                        // Only the first accepted fix moves the camera and reveals the location
                        // button. Later fixes leave the view where the user put it.
                        if (isFirstLocation) {
                            isFirstLocation = false;
                            locationImage.setVisibility(View.VISIBLE);
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLatLng));
                        }

                        // Until the allowed-city list has loaded, no check is possible, so every
                        // fix shows a failure snack.
                        if (AllowCityUtil.Instance.hasGetData()) {
                            if (!AllowCityUtil.Instance.existCity(innerLocation.getCityCode())) {
                                // noCityCode stops repeat dialogs. The unsupported-city dialog
                                // shows once per city code, and noCityCode is reset to null when a
                                // fix lands in an allowed city.
                                if (!TextUtils.equals(noCityCode, innerLocation.getCityCode())) {
                                    noCityCode = innerLocation.getCityCode();
                                    showNoAllCity(innerLocation.getCity());
                                }
                            } else {
                                noCityCode = null;
                                // A missing entry for -1 means the all-types list has not been
                                // fetched yet. The first valid fix in an allowed city triggers
                                // that fetch.
                                if (dataList.indexOfKey(-1) < 0) {
                                    currentCityCode = innerLocation.getCityCode();
                                    //第一次且有数据
                                    handlerGetData(-1);
                                } else {//已经存在
                                    if (TextUtils.isEmpty(currentCityCode)) {
                                        currentCityCode = innerLocation.getCityCode();
                                    } else {
                                        // Moving into a different allowed city makes every cache
                                        // stale. The nav, search box, open info window, markers
                                        // and all four maps are reset, and then the current type
                                        // is fetched again.
                                        if (!TextUtils.equals(currentCityCode, innerLocation.getCityCode())) {
                                            searchEdit.setText("");
                                            searchLayout.setVisibility(View.VISIBLE);
                                            ContextUtil.hideKeyboard(getActivity());
                                            if (navAdapter != null) {
                                                navAdapter.reset();
                                            }

                                            dataLayout.setVisibility(View.GONE);
                                            if (showInfoId != -1 && markerList.get(showInfoId) != null) {
                                                markerList.get(showInfoId).hideInfoWindow();
                                            }
                                            showInfoId = -1;
                                            markerList.clear();
                                            dataList.clear();
                                            latLngList.clear();
                                            distanceList.clear();
                                            handlerGetData(currentShowType);
                                        }
                                    }
                                }
                            }
                        } else {
                            snackShow("请求失败！");
                        }
                    } else {
                        snackShow("您当前位置不在国内，没有相关数据！");
                    }
                } else {
                    // Error code 12 is handled the same way as a denied permission.
                    if (innerLocation != null && innerLocation.getErrorCode() == 12) {
                        if (firstPermissionError) {
                            firstPermissionError = false;
                            snackShow("无法获取当前位置信息，请在设备的设置中开启app的定位权限");
                        } else {
                            showPermissionErrorDialog();
                        }
                    } else {
                        // Other failures are only logged, with the code and info when a location
                        // object exists.
                        String errText = "定位失败," + (innerLocation == null ? "" : (innerLocation.getErrorCode() + ": " + innerLocation.getErrorInfo()));
                        LogUtil.e("onLocationChanged", errText);
                    }
                }
            }

        }
    }
    //============================ end Location ================

    //获取附近
    private void handlerGetData(int typeId) {
        // Debounces fetches: each call cancels any pending fetch and queues a new one 500 ms
        // later. Calls made within that window collapse into one fetch for the last type id.
        if (eventHandler != null) {
            eventHandler.removeMessages(GetDataEvent);
            Message message = new Message();
            message.what = GetDataEvent;
            message.arg1 = typeId;
            eventHandler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * The type is recorded as current first, so saveShowDataList can later tell whether its result
     * is still the one shown on screen.
     */
    private void getDataList(final int typeId) {
        currentShowType = typeId;
        final LatLng latLng = aMap.getCameraPosition().target;
        // Cache hit: if the camera is still within half of the previous result's reach, markers
        // are redrawn from the cache. For example, if the last shop was 2000 m from the earlier
        // center, any center less than 1000 m away reuses the cache.
        if (latLngList.indexOfKey(typeId) >= 0) {
            float distance = AMapUtils.calculateLineDistance(latLng, latLngList.get(typeId));
            if (distance < distanceList.get(typeId) / 2) {
                showMarkerList(currentShowType);
                return;
            }
        }

        showProgressDialog("获取中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("lat", latLng.latitude);
        params.put("lng", latLng.longitude);
        // -1 (all types) and 0 send no type parameter.
        if (typeId > 0) {
            params.put("type", typeId);
        }
        Post(UrlHelper.FindNearShopByKeyword, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    List<FindBusinessBean> list = response.parseInfoToArray(FindBusinessBean.class);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // An empty result keeps a cached list for this type; a type not fetched yet is
                    // marked as fetched with a null entry.
                    if (list.size() == 0) {
                        if (dataList.indexOfKey(typeId) < 0) {
                            dataList.put(typeId, null);
                        }
                        snackShow("服务商即将入驻");
                    } else if (list.size() > 0) {
                        // The reach saved here is the straight-line distance from the fetch center
                        // to the last shop in the response.
                        latLngList.put(typeId, latLng.clone());
                        FindBusinessBean lastBean = list.get(list.size() - 1);
                        final LatLng last = new LatLng(lastBean.getLat(), lastBean.getLng());
                        distanceList.put(typeId, AMapUtils.calculateLineDistance(latLng.clone(), last));

                        saveShowDataList(typeId, list);
                    }
                } else {
                    snackShow(response.getMsg());
                }
                // On success or failure, a pending marker tap (clickId) is then resolved against
                // the new markers.
                showClickMarkerInfo();
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                DirectFragment.this.onErrorResponse(error);
                showClickMarkerInfo();
            }
        });
    }

    /**
     * Search results are not cached: the list opens on a separate page, or a snack says nothing
     * was found. searchType 1 sends a type id and 2 sends a keyword; any other value sends only
     * the coordinates.
     */
    private void searchDataList(final DirectSearchParams searchParams) {
        showProgressDialog("获取中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("lat", searchParams.getLatitude());
        params.put("lng", searchParams.getLongitude());
        switch (searchParams.getSearchType()) {
            case 1:
                params.put("type", searchParams.getSearchTypeId());
                break;
            case 2:
                params.put("keyword", searchParams.getSearchKeyWord());
                break;
        }
        Post(UrlHelper.FindNearShopByKeyword, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    List<DirectResultBean> list = response.parseInfoToArray(DirectResultBean.class);
                    if (list != null && list.size() > 0) {
                        AppPageDispatch.startDirectResult(getActivity(), searchParams, list);
                    } else {
                        snackShow("服务商即将入驻");
                    }
                } else {
                    snackShow(response.getMsg());
                }
            }
        });
    }

    //获取到的数据列表，和点
    private SparseArrayCompat<SparseArrayCompat<FindBusinessBean>> dataList;
    /**
     * Camera center of the last non-empty fetch for each type.
     */
    private SparseArrayCompat<LatLng> latLngList;
    /**
     * Distance from that center to the last shop of that fetch. Moving half of it forces a fetch
     * in getDataList and in onCameraChangeFinish.
     */
    private SimpleArrayMap<Integer, Float> distanceList;

    /**
     * Drops shops with a non-positive id, an empty name or out-of-range coordinates, then caches
     * the rest by shop id. Markers are rebuilt only when typeId is still currentShowType;
     * otherwise the data is only cached for a later switch to that type.
     */
    private void saveShowDataList(int typeId, List<FindBusinessBean> list) {
        if (list != null && list.size() > 0) {
            SparseArrayCompat<FindBusinessBean> arrayCompat = new SparseArrayCompat<>();
            boolean isShowMarker = currentShowType == typeId;
            if (isShowMarker) {
                if (showInfoId != -1 && markerList.indexOfKey(showInfoId) >= 0) {
                    markerList.get(showInfoId).hideInfoWindow();
                    showInfoId = -1;
                }
                aMap.clear(true);
                markerList.clear();
            }
            for (int i = 0; i < list.size(); i++) {
                FindBusinessBean bean = list.get(i);
                if (bean != null && bean.getId() > 0 && !TextUtils.isEmpty(bean.getShop_name()) && locationIsValid(bean.getLat(), bean.getLng())) {
                    arrayCompat.put(bean.getId(), bean);
                    if (isShowMarker) {
                        Marker marker = getMapMarker(bean);
                        markerList.put(bean.getId(), marker);
                    }
                }
            }
            dataList.put(typeId, arrayCompat);
        } else {
            // A null entry marks the type as fetched with nothing to show.
            dataList.put(typeId, null);
        }
    }

    /**
     * Clears the map and rebuilds every marker of the cached type. Callers reach this only when
     * latLngList holds the type, and that happens only after a non-empty save, so the dataList
     * entry is not null here (although it may be empty after filtering).
     */
    private void showMarkerList(int typeId) {
        if (showInfoId != -1 && markerList.indexOfKey(showInfoId) >= 0) {
            markerList.get(showInfoId).hideInfoWindow();
            showInfoId = -1;
        }

        aMap.clear(true);
        markerList.clear();
        SparseArrayCompat<FindBusinessBean> list = dataList.get(typeId);
        int count = dataList.get(typeId).size();
        for (int i = 0; i < count; i++) {
            markerList.put(list.keyAt(i), getMapMarker(list.valueAt(i)));
        }

        // A tap waiting on this type's markers is resolved now that they exist.
        showClickMarkerInfo();
    }

    /**
     * Longitude must lie in [-180, 180) and latitude in [-90, 90]. For example, a longitude of
     * exactly 180.0 is rejected while a latitude of exactly 90.0 passes.
     */
    private boolean locationIsValid(double latitude, double longitude) {
        if (longitude >= -180 && longitude < 180 && latitude >= -90 && latitude <= 90) {
            return true;
        }
        return false;
    }

    /**
     * Keyword searches are centered on the camera target, not the device location.
     */
    private void startSearchByKeyWord(String keyWord) {
        DirectSearchParams params = new DirectSearchParams();
        params.setSearchType(2);
        params.setLatitude(aMap.getCameraPosition().target.latitude);
        params.setLongitude(aMap.getCameraPosition().target.longitude);
        params.setSearchKeyWord(keyWord);
        searchDataList(params);
    }

    //=======显示Maker==============
    private Marker getMapMarker(FindBusinessBean bean) {
        // Each marker is a bitmap made from an inflated view, so its color, red-envelope badge and
        // title are fixed when it is created. Changing label visibility therefore needs a full
        // rebuild (changeShowInfoMarker).
        View markerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_direct_map_marker_view, mapView, false);
        View pointView = markerView.findViewById(R.id.marker_point);

        // The color index is that of the first category whose id equals the shop's category or
        // parent id, or 0 if none matches. If categories never loaded, a new fetch starts and this
        // marker stays at index 0.
        int index = 0;
        if (isGetCategory) {
            for (int i = 0; i < categoryIdList.size(); i++) {
                if (bean.getCategory() == categoryIdList.get(i).intValue() || bean.getParent_id() == categoryIdList.get(i).intValue()) {
                    index = i;
                    break;
                }
            }
        } else {
            getCategory();
        }


        // The dot's background drawable is recolored in place; for example, index 7 wraps to
        // colorIds[2].
        GradientDrawable myGrad = (GradientDrawable) pointView.getBackground();
        myGrad.setColor(ContextCompat.getColor(getActivity(), colorIds[index % colorIds.length]));

        View redEnvelop = markerView.findViewById(R.id.marker_redEnvelop);
        // getHasSA returns a nullable Integer, and only the value 1 shows the badge.
        if (bean.getHasSA() != null && bean.getHasSA() == 1) {
            redEnvelop.setVisibility(View.VISIBLE);
        } else {
            redEnvelop.setVisibility(View.GONE);
        }
        View topLayout = markerView.findViewById(R.id.marker_toplayout);
        if (isShowTopLayout) {
            topLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) markerView.findViewById(R.id.marker_title);
            title.setText(bean.getShop_name());
        } else {
            topLayout.setVisibility(View.GONE);
        }

        // Returns null when building the bitmap or adding the marker throws; the caller still
        // stores that null in markerList.
        Marker marker = null;
        try {
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(markerView);
            MarkerOptions markerOption = new MarkerOptions();
            LatLng latLng = new LatLng(bean.getLat(), bean.getLng());
            markerOption.position(latLng);
            markerOption.icon(bd);
            markerOption.title(bean.getShop_name());

            marker = aMap.addMarker(markerOption);
            marker.setObject(bean);
            marker.setVisible(true);
            // Markers get the translate animation only while labels are shown.
            if (topLayout.getVisibility() == View.VISIBLE) {
                TranslateAnimation animation = new TranslateAnimation(latLng);
                marker.setAnimation(animation);
                marker.startAnimation();
            }
        } catch (Exception e) {
            LogUtil.d("error:" + e.getMessage());
        }

        return marker;
    }

    private class DirectMapTouch implements AMap.OnMapTouchListener {

        @Override
        public void onTouch(MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // isUserTouch lets onCameraChange tell user drags apart from camera moves made
                    // by code.
                    isUserTouch = true;
                    // The search hint layer comes back only when the box is empty, so typed text
                    // survives a touch on the map.
                    if (getSearchEditTextStr().length() == 0) {
                        searchLayout.setVisibility(View.VISIBLE);
                        ContextUtil.hideKeyboard(getActivity());
                    }

                    // A touch on the map closes the open info window.
                    if (showInfoId != -1) {
                        markerList.get(showInfoId).hideInfoWindow();
                        showInfoId = -1;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isUserTouch = false;
                    break;
            }
        }
    }

    private boolean isUserTouch = false;

    //缩放跨过显示文字的阈值时，重新生成当前类型的全部Marker
    private void changeShowInfoMarker() {
        // Called when the zoom crosses the label threshold. It rebuilds every cached marker of the
        // current type so their bitmaps gain or lose titles.
        if (showInfoId != -1) {
            markerList.get(showInfoId).hideInfoWindow();
            showInfoId = -1;
        }

        // clear(true) keeps the my-location overlay while removing the markers.
        aMap.clear(true);
        markerList.clear();
        if (dataList.indexOfKey(currentShowType) >= 0) {
            if (dataList.get(currentShowType) != null && dataList.get(currentShowType).size() > 0) {
                SparseArrayCompat<FindBusinessBean> list = dataList.get(currentShowType);
                for (int i = 0; i < list.size(); i++) {
                    int id = list.valueAt(i).getId();
                    markerList.put(id, getMapMarker(list.get(id)));
                }
            }
        }
    }

    /**
     * Only logs when the tap's centering animation finishes or is cancelled. The info step is
     * driven by checkMapMove and onCameraChangeFinish.
     */
    private class MarkerCancelCallback implements AMap.CancelableCallback {

        private Marker marker;

        public MarkerCancelCallback(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onFinish() {
            LogUtil.d("onFinish:" + marker);
        }

        @Override
        public void onCancel() {
            LogUtil.d("onCancel:" + marker);
        }
    }

    /**
     * Gives the 150 ms centering animation time to run. onCameraChange resets markerClickMapMove,
     * so if the camera moved, onCameraChangeFinish resolves clickId and this timer does nothing.
     * If the camera did not move, for example because the marker was already centered, this timer
     * resolves the tap.
     */
    private void checkMapMove() {
        markerClickMapMove = true;
        new ThreadPoolAsyncTask<Object, String, Boolean>() {

            @Override
            protected Boolean doInBackground(Object... params) {
                SystemClock.sleep(150);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (markerClickMapMove) {
                    showClickMarkerInfo();
                }
            }
        }.execute();
    }

    private boolean markerClickMapMove = false;

    /**
     * Always returns true, which consumes the tap, and any marker tap also ends camera following.
     */
    private class MapMarkerClick implements AMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Object object = marker.getObject();
            if (object instanceof FindBusinessBean) {
                goNormalState();
                FindBusinessBean businessBean = (FindBusinessBean) object;
                // Tapping the marker whose window is already open does nothing; tapping a
                // different marker first closes the open window.
                if (showInfoId != -1) {
                    if (showInfoId == businessBean.getId()) {
                        return true;
                    }
                    markerList.get(showInfoId).hideInfoWindow();
                    showInfoId = -1;
                }

                // With labels visible, the map centers on the shop and the overlap check follows.
                // Below the label threshold the tap only zooms to 14.02, which is above 13.02, so
                // labels appear and the user can tap again.
                if (isShowTopLayout) {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(businessBean.getLat(), businessBean.getLng())), 150, new MarkerCancelCallback(marker));
                    clickId = businessBean.getId();
                    showProgressDialog();
                    checkMapMove();
                } else {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(businessBean.getLat(), businessBean.getLng()), getHalfZoom()));
                }
            }
            return true;
        }
    }

    private class MapCameraChanged implements AMap.OnCameraChangeListener {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // A user drag while in state 2 or 3 drops back to state 1.
            if (isUserTouch) {
                if (locationState != 1) {
                    goNormalState();
                }
            }


            // Any zoom change closes the open info window.
            if (currentZoom != cameraPosition.zoom) {
                if (showInfoId != -1) {
                    markerList.get(showInfoId).hideInfoWindow();
                    showInfoId = -1;
                }
                currentZoom = cameraPosition.zoom;
            }

            // Any camera movement cancels the checkMapMove timer path for a pending tap.
            markerClickMapMove = false;
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            boolean thisInfo = isShowTopLayout;
            // Labels show at zoom 13.01 and above (13.02 minus a 0.01 tolerance). Crossing that
            // threshold in either direction rebuilds the markers.
            isShowTopLayout = cameraPosition.zoom >= (getZoom() - 0.01);
            if (thisInfo != isShowTopLayout) {
                changeShowInfoMarker();
            }

            // A move of at least half the cached reach starts a reverse-geocode check that may
            // fetch again; a smaller move only resolves a pending tap. With no cache for the
            // current type, nothing is fetched here.
            if (latLngList.indexOfKey(currentShowType) >= 0) {
                float distance = AMapUtils.calculateLineDistance(cameraPosition.target, latLngList.get(currentShowType));
                if (distance >= distanceList.get(currentShowType) / 2) {
                    Search(cameraPosition.target);
                } else {
                    showClickMarkerInfo();
                }
            } else {
                showClickMarkerInfo();
            }
        }
    }

    //========LatLng 转换地址==========
    private float getZoom() {
        // Zoom threshold for marker labels. getHalfZoom gives the zoom that a tap on an unlabelled
        // marker jumps to.
        return (float) 13.02;
    }

    private float getHalfZoom() {
        return (float) 14.02;
    }


    private int clickId = -1;//记录点的id

    /**
     * Reverse-geocodes the camera center with a 200 m radius to learn its city before fetching
     * again. A pan into a city outside the allowed list shows the city dialog instead of fetching.
     */
    private void Search(LatLng latLng) {
        //逆向查地址。。。。。。
        GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
                LogUtil.d("onRegeocodeSearched code:" + code + ",result:" + JSON.toJSONString(regeocodeResult));
                // Only result code 1000 with a non-empty city code is accepted. Any other reply
                // resolves the pending tap and shows a failure message.
                if (code == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getCityCode())) {
                    if (AllowCityUtil.Instance.existCity(regeocodeResult.getRegeocodeAddress().getCityCode())) {
                        //判断当前比例
                        boolean b = true;
                        // Distance is checked again against the camera target at reply time,
                        // because the map may have moved back while the lookup ran.
                        if (latLngList.indexOfKey(currentShowType) >= 0) {
                            float distance = AMapUtils.calculateLineDistance(aMap.getCameraPosition().target, latLngList.get(currentShowType));
                            if (distance < distanceList.get(currentShowType) / 2) {
                                b = false;
                                showClickMarkerInfo();
                            }
                        }
                        if (b) {
                            handlerGetData(currentShowType);
                        }
                    } else {
                        showClickMarkerInfo();
                        showNoAllCity(regeocodeResult.getRegeocodeAddress().getCity());
                    }
                } else {
                    showClickMarkerInfo();
                    snackShow("无法获取当前中心位置信息！");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {

            }
        });
        // GeocodeSearch.AMAP marks the query point as using AMap coordinates, which is what the
        // camera target uses.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }


    //======infowindows信息，一个位置有很多个店铺自定义mark，overlay===========

    private class MapLoad implements AMap.OnMapLoadedListener {
        //首次加载时移动到上次的位置
        @Override
        public void onMapLoaded() {
            // Runs once. The first load jumps to the last saved address when both of its
            // coordinates are non-zero, and otherwise only sets zoom 15.2. A later first location
            // fix still recenters on the device.
            if (isFirstLoad) {
                CameraUpdate cameraUpdate;
                if (appUtil.lastAddress != null && appUtil.lastAddress.getLatitude() != 0 && appUtil.lastAddress.getLongitude() != 0) {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(appUtil.lastAddress.getLatitude(), appUtil.lastAddress.getLongitude()), 15.2f);
                } else {
                    cameraUpdate = CameraUpdateFactory.zoomTo(15.2f);
                }

                aMap.moveCamera(cameraUpdate);
                isFirstLoad = false;
            }
        }
    }

    private boolean isFirstLoad = true;

    private class MapClick implements AMap.OnMapClickListener {
        @Override
        public void onMapClick(LatLng latLng) {
            // A tap on empty map closes the open info window and forgets which marker it belonged
            // to.
            if (showInfoId != -1) {
                markerList.get(showInfoId).hideInfoWindow();
                showInfoId = -1;
            }
        }
    }

    private class MapInfoWindowClick implements AMap.OnInfoWindowClickListener {

        @Override
        public void onInfoWindowClick(Marker marker) {
            // Tapping the window itself closes it.
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                showInfoId = -1;
            }
        }
    }

    //=======当前在显示的Marker，信息框
    private List<FindBusinessBean> showOverlyList;

    /**
     * Supplies the custom window only for the marker checkOverMarker chose, as a list of the
     * stacked shops. Any other marker clears isShowOverly and gets null.
     */
    private class DirectInfoWindow implements AMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            Object object = marker.getObject();
            if (object instanceof FindBusinessBean) {
                FindBusinessBean businessBean = (FindBusinessBean) object;
                if (isShowOverly && showOverlyList != null && showOverlyList.size() > 0) {
                    if (showOverlyList.contains(businessBean)) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_direct_map_infowindow, mapView, false);
                        ListView listView = (ListView) view.findViewById(R.id.infowindow_listview);
                        listView.setAdapter(new DirectOverlayAdapter(getActivity(), showOverlyList));
                        listView.setOnItemClickListener(new OverlayItemClick(marker));
                        ViewGroup.LayoutParams lp = listView.getLayoutParams();
                        // The height is 30dp per row, capped at five rows, so seven stacked shops
                        // give 150dp.
                        int size = showOverlyList.size() >= 5 ? 5 : showOverlyList.size();
                        lp.height = DisplayUtil.dp2px(30) * size;
                        // The width comes from the widest name computed in checkOverMarker and is
                        // clamped to the screen width minus 5dp.
                        if (infoMaxWidth != -1) {
                            lp.width = infoMaxWidth;
                        }
                        if (lp.width > DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(5)) {
                            lp.width = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(5);
                        }
                        listView.setLayoutParams(lp);

                        return view;
                    } else {
                        isShowOverly = false;
                    }
                }

            }
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * Opens the chosen shop's detail page and closes the list window it came from.
     */
    private class OverlayItemClick implements AdapterView.OnItemClickListener {

        private Marker marker;

        public OverlayItemClick(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            FindBusinessBean bean = (FindBusinessBean) adapterView.getItemAtPosition(position);
            if (bean != null) {
                AppPageDispatch.startBusinessDetail(getActivity(), bean.getId());
                if (marker != null) {
                    marker.hideInfoWindow();
                    showInfoId = -1;
                }
            }
        }
    }

    /**
     * 计算两个矩形的重叠面积
     */
    public float computeArea(float l1, float t1, float r1, float b1, float l2, float t2, float r2, float b2) {
        // Area where two rectangles overlap, each given as left, top, right, bottom; if either
        // axis does not overlap, the result is 0. For (0,0,10,10) and (5,5,15,15) the inner box
        // spans 5..10 on both axes, giving 5 × 5 = 25.
        float innerLeft = Math.max(l1, l2);
        float innerRight = Math.min(r1, r2);
        float innerTop = Math.max(t1, t2);
        float innerBottom = Math.min(b1, b2);
        float height = innerTop < innerBottom ? innerBottom - innerTop : 0;
        float width = innerRight > innerLeft ? innerRight - innerLeft : 0;
        return width * height;
    }

    //============点击当前中心点的信息框=============
    private void showClickMarkerInfo() {
        // Resolves a pending marker tap once its marker exists in markerList. checkOverMarker
        // resets clickId, so each tap is resolved at most once.
        if (clickId != -1) {
            if (markerList.get(clickId) != null) {
                checkOverMarker(markerList.get(clickId));
            }
        }

    }

    /**
     * Runs the overlap test on the thread pool, then on the UI thread either shows the info-window
     * list (when at least one other shop overlaps) or opens the tapped shop's detail page.
     */
    private void checkOverMarker(final Marker marker) {
        showProgressDialog("操作中……");
        clickId = -1;
        new ThreadPoolAsyncTask<Marker, String, Boolean>() {

            Marker baseMarker;
            FindBusinessBean baseBean;

            @Override
            protected Boolean doInBackground(Marker... markers) {
                baseMarker = markers[0];
                baseBean = (FindBusinessBean) baseMarker.getObject();
                Projection projection = aMap.getProjection();
                Point baseP = projection.toScreenLocation(new LatLng(baseBean.getLat(), baseBean.getLng()));
                // Each marker's screen box is as wide as its icon and markerHeight tall, with its
                // bottom edge on the shop's projected point.
                int baseW = baseMarker.getOptions().getIcon().getWidth();
                float baseL = baseP.x - baseW / 2f;
                float baseT = baseP.y - markerHeight;
                float baseR = baseP.x + baseW / 2f;
                float baseB = baseP.y;

                // Only markers currently on screen are compared.
                List<Marker> list = aMap.getMapScreenMarkers();
                if (showOverlyList == null) {
                    showOverlyList = new ArrayList<>();
                }
                showOverlyList.clear();
                showOverlyList.add(baseBean);
                if (!TextUtils.isEmpty(baseBean.getShop_name())) {
                    // Row width estimate: name length × sp2px(15) plus 1dp, plus 28dp for the
                    // red-envelope badge. A 6-character name without the badge needs 6 × sp2px(15)
                    // + dp2px(1) pixels.
                    infoMaxWidth = baseBean.getShop_name().length() * DisplayUtil.sp2px(15) + DisplayUtil.dp2px(1);
                    if (baseBean.getHasSA() != null && baseBean.getHasSA() == 1) {
                        infoMaxWidth = infoMaxWidth + DisplayUtil.dp2px(28);
                    }
                }
                // Reset before each test, so only this tap's result decides which window shows.
                isShowOverly = false;

                for (int i = 0; i < list.size(); i++) {
                    Marker interMarker = list.get(i);
                    if (interMarker.getObject() instanceof FindBusinessBean) {
                        FindBusinessBean bean = (FindBusinessBean) interMarker.getObject();
                        if (bean.getId() == baseBean.getId()) {
                            continue;
                        }
                        Point point = projection.toScreenLocation(new LatLng(bean.getLat(), bean.getLng()));
                        int width = interMarker.getOptions().getIcon().getWidth();
                        float l = point.x - width / 2f;
                        float t = point.y - markerHeight;
                        float r = point.x + width / 2f;
                        float b = point.y;

                        float f = computeArea(baseL, baseT, baseR, baseB, l, t, r, b);
                        // A marker counts as stacked when the overlap is at least a third of its
                        // own box. With markerHeight 60 and an icon width of 90 px, the box is
                        // 5400 px², so at least 1800 px² of overlap is needed.
                        if (f >= (markerHeight * width / 3f)) {
                            //有相交，f为重叠面积
                            showOverlyList.add(bean);
                            if (!TextUtils.isEmpty(bean.getShop_name())) {
                                if (infoMaxWidth == -1) {
                                    infoMaxWidth = bean.getShop_name().length() * DisplayUtil.sp2px(15) + DisplayUtil.dp2px(1);
                                    if (bean.getHasSA() != null && bean.getHasSA() == 1) {
                                        infoMaxWidth = infoMaxWidth + DisplayUtil.dp2px(28);
                                    }
                                } else {
                                    int max = bean.getShop_name().length() * DisplayUtil.sp2px(15) + DisplayUtil.dp2px(1);
                                    if (bean.getHasSA() != null && bean.getHasSA() == 1) {
                                        max = max + DisplayUtil.dp2px(28);
                                    }
                                    // The list keeps the widest row width, so no stacked name is
                                    // cut off below the screen clamp.
                                    infoMaxWidth = Math.max(infoMaxWidth, max);
                                }
                            }
                        }
                    }
                }

                if (showOverlyList.size() > 1) {
                    isShowOverly = true;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                hideProgressDialog();
                // The window is shown on the UI thread and showInfoId records it, so taps, zooms
                // and drags can close it.
                if (isShowOverly) {
                    baseMarker.showInfoWindow();
                    showInfoId = baseBean.getId();
                } else {
                    AppPageDispatch.startBusinessDetail(getActivity(), baseBean.getId());
                }
            }
        }.executeThreadPool(marker);

    }

    /**
     * Builds a new dialog on each call. Location fixes limit repeats through noCityCode, but
     * Search shows it on every qualifying camera stop in such a city.
     */
    private void showNoAllCity(String cityName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("本地约城市站-" + cityName + "暂未开通。");
        builder.setPositiveButton("确定", null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        ContextUtil.safeShowDialog(dialog, getActivity());
    }

    private String currentCityCode;
    private String noCityCode;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            // The map view saves its own state into the same bundle, to be restored by
            // mapView.onCreate in init.
            mapView.onSaveInstanceState(outState);// 此方法必须重写
        }
    }

    @Override
    public void onDestroyView() {
        // Pending fetches are removed so getDataList does not run against a destroyed map view.
        super.onDestroyView();
        if (eventHandler != null) {
            eventHandler.removeMessages(GetDataEvent);
        }
        if (aMap != null) {
            // Markers are cleared before the map view is destroyed.
            aMap.clear();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }
    //============================end AMap===================

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called when the fragment's user-visible hint changes. Leaving view pauses the map and
        // location; entering view after init resumes them.
        super.setUserVisibleHint(isVisibleToUser);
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
        if (isShow && isInit) {
            // Retries the category fetch if earlier attempts returned nothing.
            if (!isGetCategory) {
                getCategory();
            }
            if (mapView != null) {
                mapView.onResume();// 此方法必须重写
            }
            // Location starts only when the permission is already held; otherwise the permission
            // flow above continues it.
            if (baseCheckPermission(Manifest.permission.ACCESS_FINE_LOCATION, PermissionLocation_Code)) {
                startLocation();
            }
        }
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
        if (mapView != null) {
            mapView.onPause();//此方法必须重写
        }
        // The map view is paused and then location is turned off through the reflective toggle.
        stopLocation();
    }

    private class SearchEditorAction implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts the search action or an unspecified action, and only when the query has at
            // least one non-space character. The box is then cleared and the hint layer restored.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
                    && getSearchEditTextStr().length() >= 1) {
                ContextUtil.hideKeyboard(getActivity());
                startSearchByKeyWord(getSearchEditTextStr());
                searchEdit.setText("");
                searchLayout.setVisibility(View.VISIBLE);
            }
            // Always returns true, so the action is consumed even when the query is empty.
            return true;
        }
    }
}
