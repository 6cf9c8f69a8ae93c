/*
 * Shows a list of nearby businesses from a finished search on an AMap map, with a bottom sheet
 * that holds the result list. The caller must set the static dataList and pass the search
 * parameters in the intent before launching; init sets up the sheet and the map, and once the map
 * reports it has loaded, showData fills the list, the title and one marker per valid result.
 * Markers are rendered from an inflated view, coloured by category, and carry a shop-name title
 * only while the zoom is at or above a threshold; they are rebuilt whenever the zoom crosses it.
 * Tapping a marker measures its on-screen overlap with the other markers on a worker thread, then
 * either opens a scrollable info window listing the overlapping shops or goes straight to the
 * business detail page. Location updates refresh the distances in the list, and a denied location
 * permission is answered first with a snackbar and then with a dialog that links to the app
 * settings.
 */
package com.pritelor.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.mapcore.util.ed;
import com.amap.api.mapcore.util.ef;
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
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.DirectOverlayAdapter;
import com.pritelor.android.adapter.DirectResultAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.model.BusinessTypeBean;
import com.pritelor.android.model.DirectResultBean;
import com.pritelor.android.model.DirectSearchParams;
import com.pritelor.android.model.FindBusinessBean;
import com.pritelor.android.model.LocationState;
import com.pritelor.android.model.SelectAddressBean;
import com.pritelor.android.util.CategoryUtil;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.android.widget.VerticalSlipLinearLayout;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DirectResultActivity extends PriteLorBaseActivity {

    /**
     * Request code for the fine-location permission, shared by onResume, the rationale dialog and
     * onRequestPermissionsResult.
     */
    private static final int PermissionLocation_Code = 11;

    //地图部分
    @BindView(R.id.direct_result_mapView)
    MapView mapView;

    /**
     * Taken from mapView once, right after mapView.onCreate in init; every later map call goes
     * through this reference.
     */
    private AMap aMap;


    /**
     * Device position used for the distances in the result list. It is seeded from the last known
     * address and replaced only by accepted location fixes.
     */
    private LatLng currentLatLng;

    /**
     * Becomes true once the category list has arrived with at least one entry; until then, markers
     * use the first colour and trigger another fetch.
     */
    private boolean isGetCategory = false;
    /**
     * Category ids in server order; the position of a business's category in this list chooses its
     * marker colour.
     */
    private List<Integer> categoryIdList;

    private DirectSearchParams searchParams;

    /**
     * Static hand-off of the results from the launching screen; init finishes at once when it is
     * null.
     */
    public static List<DirectResultBean> dataList;

    /**
     * The list this screen actually reads, taken from dataList in init.
     */
    private List<DirectResultBean> realData;

    @BindView(R.id.direct_result_title)
    TextView resultTitle;

    @BindView(R.id.direct_result_listView)
    ListView resultListView;

    @BindView(R.id.direct_result_bottomTitleLayout)
    View bottomTitleLayout;

    @BindView(R.id.direct_result_bottomMark)
    View bottomMark;


    private DirectResultAdapter resultAdapter;


    @BindView(R.id.direct_result_close)
    ImageView resultClose;

    //底部弹出效果
    @BindView(R.id.direct_result_bottomLayout)
    VerticalSlipLinearLayout bottomLayout;
    /**
     * Full height of the expanded bottom sheet in pixels; maxHeight plus the sheet's scrollY gives
     * the height that is visible now.
     */
    private int maxHeight;

    /**
     * Duration in milliseconds of the camera move on a marker tap, and also the minimum time the
     * overlap check takes before it reports back.
     */
    private static final long animationTime = 150L;
    /**
     * Displayed businesses keyed by id, so markers can be rebuilt from their beans when the zoom
     * crosses the title threshold.
     */
    private SparseArrayCompat<FindBusinessBean> allList;
    /**
     * Map markers keyed by the same business id as allList; the two are filled and cleared
     * together, so an id lookup in one always matches the other.
     */
    private SparseArrayCompat<Marker> allMarkerList;
    /**
     * The tapped business followed by every business whose marker overlaps it enough; it is
     * rebuilt on each tap and feeds the list in the info window.
     */
    private List<FindBusinessBean> showOverlyList;

    /**
     * Last zoom seen while the camera moves; any change in it closes an open info window.
     */
    private float currentZoom;
    /**
     * True while the zoom is at or above the title threshold. It decides whether new markers show
     * the shop name, and whether a tap only pans or also zooms in.
     */
    private boolean isShowTopLayout = false;
    /**
     * True when the last tap found overlapping markers; the info window adapter returns a view
     * only while it holds.
     */
    private boolean isShowOverly = false;

    /**
     * Set just before an overlap info window is shown so that the window-height check runs only on
     * the first render, not on every redraw.
     */
    private boolean isFirstShowOverly = false;

    /**
     * Pixel height of a marker icon: 30.5dp of body plus the larger of the 15-unit font height and
     * 19dp for the title row. It is used as the height of the hit rectangles and as the space kept
     * above the centre point.
     */
    private final float markerHeight = DisplayUtil.dp2px(30.5f) + Math.max(DisplayUtil.getFontHeight(15), DisplayUtil.dp2px(19));

    /**
     * Id of the business whose overlap info window is open, or -1 when none is open.
     */
    private int otherShowInfoId = -1;
    /**
     * Character count of the longest shop name in the current overlap group, or -1 when no name
     * has been measured; it sets the info window width.
     */
    private int infoMaxLength = -1;


    @Override
    public boolean isTranslucentStatus() {
        return true;
    }

    @Override
    protected boolean needConvertNoTranslucent() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_directresult;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Both the intent parameters and the static result list must be present; without either, a
        // toast is shown and the screen closes before any view or map setup.
        searchParams = getIntent().getParcelableExtra("DirectResult_Params");
        if (searchParams == null || dataList == null) {
            toast("参数错误");
            finish();
            return;
        }
        realData = DirectResultActivity.dataList;

        //设置弹出的高度
        ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
        // The sheet is 60% of the screen tall, but never less than 214dp. For example, on a 2000px
        // screen at density 3 this gives maxHeight 1200 and minHeight 642, so the offset is 558.
        maxHeight = (int) (DisplayUtil.getScreenHeight() * 0.6f);
        lp.height = maxHeight;
        int minHeight = DisplayUtil.dp2px(214);
        int offset = 0;
        if (maxHeight > minHeight) {
            offset = maxHeight - minHeight;
        } else {
            lp.height = minHeight;
            maxHeight = minHeight;
        }
        bottomLayout.setLayoutParams(lp);
        // Scrolling by -offset makes scrollY start at -558 in the example, so maxHeight + scrollY
        // equals minHeight and the sheet starts collapsed.
        bottomLayout.scrollBy(0, -offset);
        bottomLayout.setMaxScrollHeight(maxHeight);
        bottomLayout.setMinScrollHeight(minHeight);
        // The list is registered as the sheet's inner scrollable child. Sheet drags then move the
        // map centre, and inner-scroll state toggles the bottom mark.
        bottomLayout.setChildView(resultListView);
        bottomLayout.setOnViewScroll(new VerticalScroll());
        bottomLayout.setOnChildViewScroll(new ChildScroll());


        // Setting even a null listener marks the title layout clickable, so taps on it are taken
        // there instead of reaching the views beneath.
        bottomTitleLayout.setOnClickListener(null);

        // Categories are requested before any marker exists so that colours are likely to be ready
        // by the time the map loads.
        getCategory();

        // MapView needs onCreate before getMap returns a usable map, so this call must stay ahead
        // of every aMap use.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setMinZoomLevel(10);

        // The map centre sits midway down the area above the collapsed sheet; in the example,
        // (2000 - 642) / 2 = 679.
        int pointY = (DisplayUtil.getScreenHeight() - minHeight) / 2;
        aMap.setPointToCenter(DisplayUtil.getScreenWidth() / 2, pointY);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(0);
        myLocationStyle.strokeColor(ContextCompat.getColor(this, R.color.color_location_stroke));
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.color_location_fill));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);

        //高德地图界面设置
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoPosition(0);
        // Fixes from the map's own location layer arrive here once startLocation enables it.
        aMap.setOnMyLocationChangeListener(new DirectLocationChanged());

        // The map logo starts just above the collapsed sheet; VerticalScroll keeps the margin in
        // step as the sheet moves.
        setLogoBottomMargin(minHeight);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);


        aMap.setInfoWindowAdapter(new DirectInfoWindow());
        aMap.setOnCameraChangeListener(new MapCameraChanged());
        // The first camera target is zoom 17.5, above the 13.01 title threshold, so the first
        // markers are built with titles.
        currentZoom = getZoomLevel();
        isShowTopLayout = true;

        isFirstLoad = true;
        aMap.setOnMarkerClickListener(new MapMarkerClick());
        aMap.setOnInfoWindowClickListener(new MapInfoWindowClick());
        aMap.setOnMapClickListener(new MapClick());

        aMap.setOnMapLoadedListener(new MapLoad());
        // A known last address gives the adapter a starting point for distances before the first
        // location fix.
        if (appUtil.lastAddress != null) {
            currentLatLng = new LatLng(appUtil.lastAddress.getLatitude(), appUtil.lastAddress.getLongitude());
        }
        // The map's own controls are padded down only from KitKat on, where the status bar is
        // drawn over the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            changeLocation();
        }
    }

    /**
     * Turns on the location layer, which makes the map start delivering DirectLocationChanged
     * callbacks.
     */
    private void startLocation() {
        if (aMap != null) {
            aMap.setMyLocationEnabled(true);
        }
    }

    // 透明状态栏下为地图自带控件留出状态栏高度
    private void changeLocation() {
        // Walks the direct children of the map view's first child and gives instances of the two
        // listed map SDK view classes a top padding equal to the status bar height; all other
        // children are left as they are.
        int count = ((ViewGroup) mapView.getChildAt(0)).getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View v = ((ViewGroup) mapView.getChildAt(0)).getChildAt(i);
                if (v instanceof ef) {
                    v.setPadding(0, DisplayUtil.getStatusHeight(this), 0, 0);
                } else if (v instanceof ed) {
                    v.setPadding(0, DisplayUtil.getStatusHeight(this), 0, 0);
                }
            }
        }
    }

    /**
     * Y of the point the map treats as its centre: the middle of the part of the screen above the
     * sheet's visible height. Below KitKat the value is moved down by half the status bar height.
     */
    private int getCenterPointY() {
        int pointY = (DisplayUtil.getScreenHeight() - (maxHeight + bottomLayout.getScrollY())) / 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return pointY;
        } else {
            return pointY + DisplayUtil.getStatusHeight(this) / 2;
        }
    }

    private void setLogoBottomMargin(int bottomMargin) {
        aMap.getUiSettings().setLogoBottomMargin(bottomMargin);//设置logo位置
    }

    /**
     * The close button is the only bound view, so any click that reaches here closes the screen.
     */
    @OnClick({R.id.direct_result_close})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.direct_result_close:
                finish();
                break;
        }
    }

    /**
     * The slide-down exit transition is applied on every close path, including the early finish in
     * init.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_null, R.anim.updown_close_out);
    }

    /**
     * Zoom threshold for marker titles; onCameraChangeFinish compares against 13.02 - 0.01, so
     * titles show from zoom 13.01 up.
     */
    private float getZoom() {
        return 13.02f;
    }

    private float getHalfZoom() {
        return 14.02f;
    }

    /**
     * Zoom used whenever the camera is moved onto a single point: the initial load, the first
     * result, list selection and zoomed-out marker taps.
     */
    private float getZoomLevel() {
        return 17.5f;
    }

    /**
     * Relies on realData holding at least one entry, since get(0) throws on an empty list. It
     * centres on the first result, binds the list adapter with the current position and builds the
     * markers.
     */
    private void showData() {
        DirectResultBean directResultBean = realData.get(0);

        final LatLng theFirst = new LatLng(directResultBean.getLat(), directResultBean.getLng());
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(theFirst, getZoomLevel()));

        resultAdapter = new DirectResultAdapter(this, realData);
        resultAdapter.setCurrentLatLng(currentLatLng);
        resultAdapter.setResultItemSelected(new ResultItemSelected());
        resultListView.setAdapter(resultAdapter);


        showMarker(realData);

        String titleResult = "";
        // Type 1 names the chosen category, type 2 the typed keyword and type 3 gives only the
        // count; any other type leaves the title empty.
        switch (searchParams.getSearchType()) {
            case 1:
                titleResult = String.format(Locale.getDefault(), "附近的%1$d家“%2$s”", realData.size(), searchParams.getSearchTypeName());
                break;
            case 2:
                titleResult = String.format(Locale.getDefault(), "附近的%1$d家“%2$s”", realData.size(), searchParams.getSearchKeyWord());
                break;
            case 3:
                titleResult = String.format(Locale.getDefault(), "为您挑选的附近服务商：%1$d家", realData.size());
                break;
        }
        resultTitle.setText(titleResult);

    }

    /**
     * Clears both id maps and rebuilds them from the list; each result is used through its
     * FindBusinessBean view.
     */
    private void showMarker(List<DirectResultBean> list) {
        if (allList == null) {
            allList = new SparseArrayCompat<>();
        }
        allList.clear();
        if (allMarkerList == null) {
            allMarkerList = new SparseArrayCompat<>();
        }
        allMarkerList.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FindBusinessBean data = list.get(i);
                // An entry is shown only with a positive id, a non-empty shop name and in-range
                // coordinates. An entry whose id repeats an earlier one replaces it in both maps.
                if (data != null && data.getId() > 0 && !TextUtils.isEmpty(data.getShop_name()) && locationIsValid(data.getLat(), data.getLng())) {
                    Marker marker = getMapMarker(data);
                    allList.put(data.getId(), data);
                    allMarkerList.put(data.getId(), marker);
                }
            }
        }
    }

    /**
     * Fills categoryIdList in the order the categories arrive. A null or empty reply leaves
     * isGetCategory false, so the next marker build asks again.
     */
    private void getCategory() {
        CategoryUtil.Instance.getCategory(this, getHttpTag(), new EventObjectListener() {
            @Override
            public <T> void onFinish(T object) {
                if (object != null) {
                    List<BusinessTypeBean> list = (List<BusinessTypeBean>) object;
                    if (list.size() > 0) {
                        isGetCategory = true;
                        categoryIdList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            categoryIdList.add(list.get(i).getId());
                        }
                    }
                }
            }
        });
    }

    /**
     * A tap on empty map closes any open overlap window.
     */
    private class MapClick implements AMap.OnMapClickListener {
        @Override
        public void onMapClick(LatLng latLng) {
            hideShowInfoWindow();
        }
    }

    /**
     * A tap on an open info window closes it and restores the normal map centre, which
     * checkInfoWindowHeight may have moved.
     */
    private class MapInfoWindowClick implements AMap.OnInfoWindowClickListener {

        @Override
        public void onInfoWindowClick(Marker marker) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                otherShowInfoId = -1;
                setPointCenter();
            }
        }
    }


    /**
     * Picking a result in the list jumps the camera straight to it at the single-point zoom, with
     * no animation.
     */
    private class ResultItemSelected implements DirectResultAdapter.ResultItemSelected {
        @Override
        public void onItemSelected(DirectResultBean directResultBean) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(directResultBean.getLat(), directResultBean.getLng()), getZoomLevel()));

        }

    }

    /**
     * Each movement of the sheet re-centres the map on the new visible area and keeps the selected
     * result under that centre.
     */
    private class VerticalScroll implements VerticalSlipLinearLayout.OnViewScroll {
        @Override
        public void onScroll() {
            setPointCenter();
            if (resultAdapter != null && resultAdapter.getSelectedBean() != null) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(resultAdapter.getSelectedBean().getLat(), resultAdapter.getSelectedBean().getLng()), getZoomLevel()));
            }
            // maxHeight + scrollY is the visible sheet height, so the logo stays just above the
            // sheet at every drag position.
            setLogoBottomMargin(maxHeight + bottomLayout.getScrollY());
        }
    }

    /**
     * The bottom mark is hidden while the inner list can still scroll and shown once it cannot.
     */
    private class ChildScroll implements VerticalSlipLinearLayout.OnChildViewScroll {
        @Override
        public void onCanScroll(boolean canScroll) {
            bottomMark.setVisibility(canScroll ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Guards MapLoad so that the initial camera move and showData run only once even if the map
     * reports loading again.
     */
    private boolean isFirstLoad = true;


    /**
     * Centres on the last known address when both coordinates are non-zero, otherwise only sets
     * the zoom; showData then animates to the first result.
     */
    private class MapLoad implements AMap.OnMapLoadedListener {
        @Override
        public void onMapLoaded() {
            if (isFirstLoad) {
                CameraUpdate update;
                if (appUtil.lastAddress != null && appUtil.lastAddress.getLatitude() != 0 && appUtil.lastAddress.getLongitude() != 0) {
                    update = CameraUpdateFactory.newLatLngZoom(new LatLng(appUtil.lastAddress.getLatitude(), appUtil.lastAddress.getLongitude()), getZoomLevel());
                } else {
                    update = CameraUpdateFactory.zoomTo(getZoomLevel());
                }
                aMap.moveCamera(update);
                showData();
                isFirstLoad = false;
            }
        }
    }

    /**
     * Shared by location errors and permission results: the first denial only shows a snackbar,
     * and every later one opens the settings dialog.
     */
    private boolean firstPermissionError = true;

    /**
     * 位置发生改变会调用的回调
     */
    private class DirectLocationChanged implements AMap.OnMyLocationChangeListener {
        @Override
        public void onMyLocationChange(Location location) {
            // Fixes that arrive after the activity is no longer alive are dropped, since they
            // would touch its views and state.
            if (isAlive()) {
                // The map's location layer supplies its own Location subclass, whose error code
                // and info decide the branch taken below.
                Inner_3dMap_location innerLocation = (Inner_3dMap_location) location;

                if (innerLocation != null && innerLocation.getErrorCode() == 0) {
                    double lng = innerLocation.getLongitude();
                    double lat = innerLocation.getLatitude();

                    // Only positions covered by AMap data are accepted; others are silently
                    // ignored.
                    boolean contains = CoordinateConverter.isAMapDataAvailable(lat, lng);
                    if (contains) {
                        appUtil.setLocationState(LocationState.Success);
                        appUtil.setLocationAddress(SelectAddressBean.createByInnLocation(innerLocation));
                        // Distances are recomputed only when the position has moved by more than 1
                        // metre, or on the first fix.
                        if (currentLatLng == null || AMapUtils.calculateLineDistance(currentLatLng, new LatLng(innerLocation.getLatitude(), innerLocation.getLongitude())) > 1) {
                            currentLatLng = new LatLng(innerLocation.getLatitude(), innerLocation.getLongitude());
                            if (resultAdapter != null) {
                                resultAdapter.setCurrentLatLng(currentLatLng);
                                resultAdapter.updateDis();
                            }
                        }
                    }
                } else if (innerLocation != null && innerLocation.getErrorCode() == 12) {
                    // Error code 12 is handled as the permission case, with the same
                    // snackbar-then-dialog escalation as a refused permission request.
                    if (firstPermissionError) {
                        firstPermissionError = false;
                        snackShow("无法获取当前位置信息，请在设备的设置中开启app的定位权限");
                    } else {
                        showPermissionErrorDialog();
                    }
                } else {
                    // Any other failure is only logged, with its code and info when the location
                    // object exists.
                    String errText = "定位失败," + (innerLocation == null ? "" : innerLocation.getErrorCode() + ": " + innerLocation.getErrorInfo());
                    LogUtil.e("onLocationChanged", errText);
                }
            }
        }
    }


    /**
     * 地图相机变化回调
     */
    private class MapCameraChanged implements AMap.OnCameraChangeListener {

        /**
         * Runs repeatedly while the camera moves; comparing the zoom means plain pans keep an open
         * window, while zooming closes it.
         */
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            if (currentZoom != cameraPosition.zoom) {
                hideShowInfoWindow();
                currentZoom = cameraPosition.zoom;
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            boolean thisInfo = isShowTopLayout;
            // The rebuild runs only when the zoom crosses the threshold. For example, from 14 to
            // 12 the value flips to false and markers lose their titles; from 14 to 15 nothing
            // happens.
            isShowTopLayout = cameraPosition.zoom >= getZoom() - 0.01;
            if (thisInfo != isShowTopLayout) {
                changeShowInfoMarker();
            }
        }
    }

    /**
     * When an overlap window is open, it is hidden through the id map and the id reset. The map
     * centre is restored only while overlap mode is on, because only that path can have moved it.
     */
    private void hideShowInfoWindow() {
        if (otherShowInfoId != -1) {
            allMarkerList.get(otherShowInfoId).hideInfoWindow();
            otherShowInfoId = -1;
            if (isShowOverly) {
                setPointCenter();
            }
        }
    }

    /**
     * Re-applies the centre point for the current sheet height, undoing any shift made for a tall
     * info window.
     */
    private void setPointCenter() {
        aMap.setPointToCenter(DisplayUtil.getScreenWidth() / 2, getCenterPointY());
    }

    /**
     * Replaces every marker with a fresh one built for the current isShowTopLayout, keeping the
     * same id keys; the open window is closed first because its marker is removed.
     */
    private void changeShowInfoMarker() {
        if (allList != null && allList.size() > 0) {
            hideShowInfoWindow();
            for (int i = 0; i < allList.size(); i++) {
                int id = allList.valueAt(i).getId();
                allMarkerList.get(id).remove();
                allMarkerList.put(id, getMapMarker(allList.get(id)));
            }
        }
    }


    /**
     * Only markers carrying a business bean react. A tap on the marker whose window is already
     * open does nothing, and a tap on another marker first closes the open window.
     */
    private class MapMarkerClick implements AMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            Object object = marker.getObject();
            if (object instanceof FindBusinessBean) {
                FindBusinessBean businessBean = (FindBusinessBean) object;
                if (otherShowInfoId != -1) {
                    if (otherShowInfoId == businessBean.getId()) {
                        return true;
                    } else {
                        hideShowInfoWindow();
                    }
                }
                // When zoomed in, the camera pans onto the marker and the overlap check runs. When
                // zoomed out, it zooms to 17.5, which crosses the threshold and rebuilds the
                // markers with titles instead.
                if (isShowTopLayout) {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(businessBean.getLat(), businessBean.getLng())), animationTime, new MarkerCancelCallback(marker));
                    checkOverMarker(marker);
                } else {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(businessBean.getLat(), businessBean.getLng()), getZoomLevel()));
                }
            }
            // Returning true reports the click as handled to the map, so it adds no default
            // reaction of its own.
            return true;
        }
    }

    /**
     * Completion callback for the pan in MapMarkerClick; both outcomes are only logged.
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

    // 找出与点击的marker重叠的其他marker，有重叠时显示列表信息窗，否则直接进入详情
    private void checkOverMarker(final Marker marker) {
        // A progress dialog covers the check, and onPostExecute closes it on the UI thread.
        showProgressDialog("操作中……");
        new ThreadPoolAsyncTask<Marker, String, Boolean>() {
            private long startTime = 0;
            private Marker baseMarker;
            private FindBusinessBean baseBean;

            @Override
            protected Boolean doInBackground(Marker... params) {
                // The start time lets the task pad its run to at least animationTime, so the
                // result does not arrive before the tap pan has finished.
                startTime = SystemClock.elapsedRealtime();

                baseMarker = params[0];
                baseBean = (FindBusinessBean) baseMarker.getObject();
                Projection projection = aMap.getProjection();
                Point baseP = projection.toScreenLocation(new LatLng(baseBean.getLat(), baseBean.getLng()));

                // The hit rectangle is the icon width centred on the anchor and markerHeight tall,
                // ending at the anchor point, in screen pixels where y grows downward.
                int baseW = baseMarker.getOptions().getIcon().getWidth();
                float baseL = baseP.x - baseW / 2f;
                float baseT = baseP.y - markerHeight;
                float baseR = baseP.x + baseW / 2f;
                float baseB = baseP.y;


                // Only markers currently on screen are compared; the tapped business is always the
                // first entry of the group.
                List<Marker> list = aMap.getMapScreenMarkers();
                if (showOverlyList == null) {
                    showOverlyList = new ArrayList<>();
                }
                showOverlyList.clear();
                showOverlyList.add(baseBean);
                {
                    if (!TextUtils.isEmpty(baseBean.getShop_name())) {
                        infoMaxLength = baseBean.getShop_name().length();
                    }
                }
                // Reset before measuring, so a group of one leaves overlap mode off.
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
                        float area = computeArea(baseL, baseT, baseR, baseB, l, t, r, b);
                        // A neighbour joins the group when the overlap covers at least a third of
                        // its own rectangle. For example, with a 100px-high marker and a 60px-wide
                        // neighbour, the overlap must reach 2000 square pixels.
                        if (area >= markerHeight * width / 3f) {
                            showOverlyList.add(bean);
                            {
                                if (!TextUtils.isEmpty(bean.getShop_name())) {
                                    if (infoMaxLength == -1) {
                                        infoMaxLength = bean.getShop_name().length();

                                    } else {
                                        infoMaxLength = Math.max(infoMaxLength, bean.getShop_name().length());
                                    }
                                }
                            }
                        }
                    }
                }
                // Two or more entries, the tapped one plus at least one neighbour, mean the list
                // window is used.
                if (showOverlyList.size() > 1) {
                    isShowOverly = true;
                }
                // For example, if the measuring took 40ms, the task sleeps for the remaining 110ms
                // of the 150ms animation time; if it took longer, it does not sleep.
                long lastTime = animationTime - (SystemClock.elapsedRealtime() - startTime);
                if (lastTime > 0) {
                    SystemClock.sleep(lastTime);
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                hideProgressDialog();
                // With overlaps, the tapped marker shows the list window and its id is remembered;
                // without them, the detail page opens at once.
                if (isShowOverly) {
                    isFirstShowOverly = true;
                    baseMarker.showInfoWindow();
                    otherShowInfoId = baseBean.getId();
                } else {
                    AppPageDispatch.startBusinessDetail(DirectResultActivity.this, baseBean.getId());
                }
            }
        }.executeThreadPool(marker);

    }


    /**
     * Supplies the whole window view, which exists only in overlap mode; getInfoContents adds
     * nothing.
     */
    private class DirectInfoWindow implements AMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            Object object = marker.getObject();
            if (object instanceof FindBusinessBean) {
                FindBusinessBean businessBean = (FindBusinessBean) object;
                if (isShowOverly) {
                    if (showOverlyList != null && showOverlyList.size() > 0) {
                        // Membership is checked with the bean's equals. A marker outside the
                        // current group switches overlap mode off and gets no custom view.
                        if (showOverlyList.contains(businessBean)) {
                            View view = LayoutInflater.from(DirectResultActivity.this).inflate(R.layout.layout_direct_map_infowindow, mapView, false);
                            ListView listView = (ListView) view.findViewById(R.id.infowindow_listview);
                            listView.setAdapter(new DirectOverlayAdapter(DirectResultActivity.this, showOverlyList));
                            listView.setOnItemClickListener(new OverlayItemClick(marker));

                            ViewGroup.LayoutParams lp = listView.getLayoutParams();
                            // The list shows at most five 30dp rows; for example, 7 entries at
                            // density 3 give 5 × 90 = 450px, and the rest scroll.
                            int size = showOverlyList.size() >= 5 ? 5 : showOverlyList.size();
                            int height = DisplayUtil.dp2px(30) * size;
                            // The extra 25dp added to the height check allows room for the window
                            // beyond its list rows.
                            if (isFirstShowOverly) {
                                isFirstShowOverly = false;
                                checkInfoWindowHeight(height + DisplayUtil.dp2px(25), businessBean);
                            }
                            lp.height = height;
                            if (infoMaxLength != -1) {
                                // The width fits the longest name at 15sp per character plus 1dp;
                                // for example, 8 characters at 45px give 361px.
                                lp.width = DisplayUtil.sp2px(15) * infoMaxLength + DisplayUtil.dp2px(1f);
                            }

                            listView.setLayoutParams(lp);
                            return view;
                        } else {
                            // Returning null here leaves the map's own handling for this marker.
                            isShowOverly = false;
                            return null;
                        }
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
     * Opening a shop from the list also closes its window and restores the normal map centre.
     */
    private class OverlayItemClick implements AdapterView.OnItemClickListener {
        private Marker marker;

        public OverlayItemClick(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FindBusinessBean businessBean = (FindBusinessBean) parent.getItemAtPosition(position);
            if (businessBean != null) {
                AppPageDispatch.startBusinessDetail(DirectResultActivity.this, businessBean.getId());
                if (marker != null) {
                    marker.hideInfoWindow();
                    otherShowInfoId = -1;
                    setPointCenter();
                }
            }
        }
    }

    /**
     * Returns the intersection area of two rectangles given as left, top, right, bottom, or 0 when
     * they do not meet. For example, (0,0,10,10) and (5,5,15,15) overlap over 5 × 5 = 25.
     */
    public float computeArea(float l1, float t1, float r1, float b1, float l2, float t2, float r2, float b2) {
        float l3, t3, r3, b3, cw, ch;
        l3 = Math.max(l1, l2);
        r3 = Math.min(r1, r2);
        t3 = Math.max(t1, t2);
        b3 = Math.min(b1, b2);
        // A side that comes out empty or negative is clamped to 0, so touching or separate
        // rectangles give no area.
        ch = t3 < b3 ? (b3 - t3) : 0;
        cw = r3 > l3 ? (r3 - l3) : 0;
        return cw * ch;
    }


    /**
     * If the window of height h above the marker would pass the top of the screen, the centre
     * point is moved down to the status bar height plus markerHeight plus h and the camera
     * re-centres on the business. For example, centre 679, marker 100 and window 600 give -21, so
     * the centre moves to 24 + 100 + 600 = 724 with a 24px status bar.
     */
    private void checkInfoWindowHeight(int h, FindBusinessBean businessBean) {
        if (getCenterPointY() - markerHeight - h < 0) {
            aMap.setPointToCenter(DisplayUtil.getScreenWidth() / 2, (int) (DisplayUtil.getStatusHeight(this) + markerHeight + h));
            if (businessBean != null) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(businessBean.getLat(), businessBean.getLng())));
            }
        }
    }

    /**
     * Longitude must lie in [-180, 180), so exactly 180 is rejected, and latitude must lie in
     * [-90, 90].
     */
    private boolean locationIsValid(double lat, double lng) {
        return lng >= -180 && lng < 180 && lat >= -90 && lat <= 90;
    }


    /**
     * MapView needs the activity's lifecycle calls forwarded to it; here and in the methods below,
     * each is passed on after the superclass call.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // The location layer is enabled only when the base permission check for fine location
        // reports success under this screen's request code.
        if (baseCheckPermission(Manifest.permission.ACCESS_FINE_LOCATION, PermissionLocation_Code)) {
            if (mapView != null) {
                startLocation();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected boolean isEnableSwipeBack() {
        return false;
    }

    /**
     * Renders the marker layout into the icon of a new map marker at the business position and
     * attaches the bean, so click and info window code can read it back.
     */
    private Marker getMapMarker(FindBusinessBean businessBean) {


        View markerOptionsView = LayoutInflater.from(this).inflate(R.layout.layout_direct_map_marker_view, mapView, false);
        View view = markerOptionsView.findViewById(R.id.marker_point);

        // The colour index is the first category position that matches either the business
        // category or its parent, and 0 when none matches or categories are not loaded.
        int index = 0;
        if (isGetCategory) {
            for (int i = 0; i < categoryIdList.size(); i++) {
                if (businessBean.getCategory() == categoryIdList.get(i) || businessBean.getParent_id() == categoryIdList.get(i)) {
                    index = i;
                    break;
                }
            }
        } else {
            getCategory();
        }
        GradientDrawable myGrad = (GradientDrawable) view.getBackground();
        // Five colours repeat by index; for example, category position 7 maps to 7 % 5 = 2, the
        // orange entry.
        myGrad.setColor(ContextCompat.getColor(this, colorIds[index % 5]));

        View redEnvelop = markerOptionsView.findViewById(R.id.marker_redEnvelop);
        // The red-envelope badge shows only when getHasSA() equals 1; any other value hides it.
        if (businessBean.getHasSA() == 1) {

            redEnvelop.setVisibility(View.VISIBLE);
        } else {
            redEnvelop.setVisibility(View.GONE);
        }

        View topLayout = markerOptionsView.findViewById(R.id.marker_toplayout);
        // The title row is part of the icon bitmap, so changing title visibility requires building
        // a new marker.
        if (isShowTopLayout) {
            topLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) markerOptionsView.findViewById(R.id.marker_title);
            title.setText(businessBean.getShop_name());

        } else {
            topLayout.setVisibility(View.GONE);
        }

        Marker marker = null;
        try {
            // The view is captured as a bitmap at this point, so every change to the view must
            // happen above this line.
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(markerOptionsView);


            MarkerOptions markerOption = new MarkerOptions();
            LatLng latLng = new LatLng(businessBean.getLat(), businessBean.getLng());
            markerOption.position(latLng);
            markerOption.icon(bd);
            markerOption.title(businessBean.getShop_name());


            marker = aMap.addMarker(markerOption);
            // Click handling, the overlap check and the info window all read the business back
            // from this attached object.
            marker.setObject(businessBean);
            marker.setVisible(true);
            // The translate animation targets the marker's own position and runs only for markers
            // built with titles.
            if (topLayout.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateAnimation = new TranslateAnimation(latLng);
                marker.setAnimation(translateAnimation);
                marker.startAnimation();
            }

            return marker;
        } catch (Exception e) {
            // On any failure while creating the marker the error is logged and null is returned,
            // with no marker added.
            LogUtil.d("error:" + e.getMessage());
            marker = null;
        }
        return marker;
    }

    /**
     * The dialog is built once and reused. Its positive button opens this app's system settings
     * page and shows a snackbar if that page cannot be opened.
     */
    private void showPermissionErrorDialog() {
        if (permissionErrorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("获取当前位置信息需要定位权限，请在设置中开启app的定位权限");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContextUtil.safeDismissDialog(permissionErrorDialog, DirectResultActivity.this);
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {
                        snackShow("无法打开设置页面，请手动打开设置-应用，设置权限");
                    }
                }
            });
            permissionErrorDialog = builder.create();
            // Touches outside do not close it, so one of the two buttons has to be chosen.
            permissionErrorDialog.setCanceledOnTouchOutside(false);
        }
        ContextUtil.safeShowDialog(permissionErrorDialog, this);
    }

    /**
     * Settings dialog for a denied location permission, created on first use.
     */
    private Dialog permissionErrorDialog;

    /**
     * Rationale dialog for the location request, created on first use.
     */
    private Dialog permissionDialog;

    /**
     * Called by the base activity for a request code whose rationale should be shown; for
     * location, the dialog explains the need and asks for the permission again when confirmed.
     */
    @Override
    public void onNotShowRequestPermission(int requestCode) {
        switch (requestCode) {
            case PermissionLocation_Code:
                if (permissionDialog == null) {
                    permissionDialog = DialogUtil.createPermissionDialog(this, "获取当前位置信息需要定位权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContextUtil.safeDismissDialog(permissionDialog, DirectResultActivity.this);
                            ActivityCompat.requestPermissions(DirectResultActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PermissionLocation_Code);
                        }
                    });
                }
                ContextUtil.safeShowDialog(permissionDialog, this);
                break;
        }

    }

    /**
     * Empty permission or result arrays are ignored entirely, including for other request codes.
     * Only the first result is read, since the location request asks for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case PermissionLocation_Code:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startLocation();
                    } else {
                        // A denial follows the same first-snackbar-then-dialog rule as location
                        // error code 12, through the shared firstPermissionError flag.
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
     * Marker colours in index order 0 to 4, used by getMapMarker with the category position taken
     * modulo 5.
     */
    private int[] colorIds = {R.color.direct_green, R.color.direct_red, R.color.direct_orange, R.color.direct_cyan, R.color.direct_blue};
}
