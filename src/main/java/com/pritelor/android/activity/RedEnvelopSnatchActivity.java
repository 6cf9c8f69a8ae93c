/*
 * Shows a map of red envelopes for one activity and lets the user open, lock or steal them. Camera
 * moves pick a cluster level from the zoom: levels 1 and 2 fetch clusters, and level 100 fetches
 * single envelopes. Each fetch covers an area twice the visible width and height, and the next
 * fetch waits until the level changes or the view leaves that area. Fetches are debounced through
 * EventHandler. Tapping an envelope posts a detail request, and its result code chooses which
 * RedEnvelopDialog variant to show or update. Location tracking follows onResume/onPause, the
 * location button cycles three camera states, and a countdown shows the time to the next envelope
 * batch.
 */
package com.pritelor.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.mapcore.util.a;
import com.amap.api.mapcore.util.ad;
import com.amap.api.mapcore.util.ed;
import com.amap.api.mapcore.util.ef;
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
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.LocationState;
import com.pritelor.android.model.RedEnvelopActivityBean;
import com.pritelor.android.model.RedEnvelopBatchBean;
import com.pritelor.android.model.RedEnvelopBean;
import com.pritelor.android.model.RedEnvelopClusterBean;
import com.pritelor.android.model.RedEnvelopDetailBean;
import com.pritelor.android.model.RedEnvelopMarkerInfoBean;
import com.pritelor.android.model.SelectAddressBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.android.util.RedEnvelopUtil;
import com.pritelor.android.util.RootUtil;
import com.pritelor.android.widget.RedEnvelopDialog;
import com.pritelor.android.widget.TipsDialog;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.CountDownTimerUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * <p>抢红包页面</p>
 *
 */
public class RedEnvelopSnatchActivity extends PriteLorBaseActivity {
    /**
     * Bound by ButterKnife; the activity forwards its lifecycle callbacks to it, and
     * releaseResources destroys it and sets it to null, so later callbacks check it for null.
     */
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.location_image)
    AppCompatImageView locationImage;
    /**
     * Inflated only the first time the tips are shown; after inflation the stub is replaced in the
     * hierarchy and cannot be inflated again.
     */
    @BindView(R.id.viewStub_layout)
    ViewStub viewStub;
    @BindView(R.id.batch_layout)
    View batchLayout;
    @BindView(R.id.batch_text)
    TextView batchText;
    /**
     * The tips views are assigned only when the tips are shown for the first time, so they stay
     * null on later visits.
     */
    View tipsLayout;
    View tipsLayout2;
    View tipsLayout3;
    View tipsLayout4;
    View tipsClose;
    /**
     * Taken from mapView in init and set to null in releaseResources; most methods use it without
     * a null check, so they must not run after release.
     */
    private AMap aMap;
    /**
     * Stays true until the first valid location fix. startLocation uses it to choose between
     * enabling the location layer and calling location(true).
     */
    private boolean isFirstLocation = true;
    /**
     * Lets onMapLoaded position the camera once, even if the map reports loaded again.
     */
    private boolean isFirstLoad = true;
    private int activityId;
    /**
     * Last fix that passed the AMap data check; null until then. Detail and steal requests refuse
     * to send without it.
     */
    private LatLng myLatLng;
    /**
     * Top-left and bottom-right corners of the area last sent to the server, which is twice the
     * visible span. isInRange compares the current view against these two fields to decide whether
     * to fetch again.
     */
    private LatLng farLeft;//计算边界点
    private LatLng nearRight;//计算边界点
    /**
     * Envelope markers keyed by envelope id. Cluster markers are never stored here. The array is
     * emptied when a new envelope list arrives, and entries are removed when an envelope is taken
     * or recycled.
     */
    private SparseArray<Marker> markerArray;
    /**
     * Picasso targets keyed by envelope id. Keeping them here holds a strong reference while an
     * avatar loads, since Picasso keeps targets only weakly.
     */
    private SparseArray<MarkerTarget> targetArray;
    /**
     * Circle of the receive distance around myLatLng; drawMyCircle creates it only at cluster
     * level 100.
     */
    private Circle myCircle;
    private RedEnvelopActivityBean activityBean;
    /**
     * The single envelope dialog. Each result handler either updates it in place or dismisses it
     * and builds a replacement, and permission callbacks for codes other than the location code
     * are passed to it.
     */
    private RedEnvelopDialog dialog;
    /**
     * Batch beans as the server returned them; they are passed to every dialog built here.
     */
    private List<RedEnvelopBatchBean> batchBeanList;
    /**
     * Batch start times in epoch milliseconds, sorted ascending so showBatch can stop at the first
     * time still in the future.
     */
    private List<Long> batchList;
    private BatchCountDown batchCountDown;
    private TipsDialog tipsDialog;
    private Dialog permissionErrorDialog;
    private Dialog permissionDialog;
    /**
     * Shared by the permission result and location error code 12: the first denial shows a
     * snackbar, and later ones show the settings dialog.
     */
    private boolean firstPermissionError = true;
    /**
     * Holds 1, 2 or 100 as returned by getClusterLevel, and 0 before the map loads; camera
     * callbacks compare it with the new zoom's level to detect a level change.
     */
    private int clusterLevel = 0;//聚合级别
    /**
     * 1 after goNormalState, 2 after goLocationState, 3 after goFollowState; it starts at 2, which
     * matches the location type set in init. OnClick cycles through the states, and the bounds
     * code treats 3 specially.
     */
    private int locationState = 2;
    private MyLocationStyle myLocationStyle;
    /**
     * Set by MapTouch while a finger is down, so onCameraChange can tell user drags from camera
     * moves made in code.
     */
    private boolean isUserTouch = false;//是否是用户操作
    private EventHandler eventHandler;
    /**
     * Message codes handled by EventHandler.
     */
    public static final int GetLockImg = 1;
    public static final int GetDataEvent = 2;
    public static final int ShowEvent = 3;
    /**
     * Duration in milliseconds of the camera animation when a cluster is tapped.
     */
    private static final long animationTime = 150;
    /**
     * Request code for the fine-location permission, checked in both permission callbacks.
     */
    private static final int PermissionLocation_Code = 11;//定位权限

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redenvelop_snatch;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("抢红包");
        // The activity id comes from the launching intent and defaults to 0; any value that is not
        // positive closes the page with an error toast.
        activityId = getIntent().getIntExtra("Id_Params", 0);
        if (activityId <= 0) {
            toast("参数错误");
            finish();
        } else {
            eventHandler = new EventHandler(this);
            markerArray = new SparseArray<>();
            targetArray = new SparseArray<>();
            batchLayout.setVisibility(View.GONE);
            // Posts this page's HTTP tag on the shared EventBus tag. Every subscribed instance
            // whose own tag differs finishes in onPageOpen, so opening this page closes older
            // instances of it.
            EventBus.getDefault().post(getHttpTag(), "Event_RedEnvelopSnatch");
            // mapView.onCreate has to run before getMap and before any other use of the map.
            mapView.onCreate(savedInstanceState);
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            myLocationStyle = new MyLocationStyle();
            // Starts with a 10-second location interval; each of the three state methods later
            // lowers it to 1500 ms.
            myLocationStyle.interval(10000);
            myLocationStyle.strokeColor(ContextCompat.getColor(this, R.color.transparent));
            myLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.transparent));
            // Uses the same location type value as goLocationState, which matches the initial
            // locationState of 2.
            myLocationStyle.myLocationType(2);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(true);
            aMap.getUiSettings().setZoomPosition(1);
            aMap.getUiSettings().setLogoPosition(0);
            aMap.setOnMyLocationChangeListener(new DirectLocationChanged());
            // With minimum zoom 10, getClusterLevel returns 1 for zoom 10 up to 12, 2 from 12 up
            // to 14, and 100 above that.
            aMap.setMinZoomLevel(10.0F);
            aMap.getUiSettings().setScaleControlsEnabled(true);
            aMap.getUiSettings().setCompassEnabled(true);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.setOnCameraChangeListener(new MapCameraChanged());
            aMap.setOnMarkerClickListener(new MapMarkerClick());
            aMap.setOnMapLoadedListener(new MapLoad());
            aMap.setOnMapTouchListener(new MapTouch());
            // The flag is written before the tips are inflated, so the tips appear at most once
            // per install even if the page closes early.
            boolean hasShow = ContextUtil.getDefaultSp(this).getBoolean("Show_RedEnvelop_Tips", false);
            if (!hasShow) {
                //如果没有显示过，则显示
                ContextUtil.getDefaultSp(this).edit().putBoolean("Show_RedEnvelop_Tips", true).apply();
                tipsLayout = viewStub.inflate();
                // Setting a null click listener still makes the overlay clickable, so taps do not
                // pass through to the map underneath.
                tipsLayout.setOnClickListener(null);
                tipsLayout2 = tipsLayout.findViewById(R.id.tips_layout2);
                tipsLayout3 = tipsLayout.findViewById(R.id.tips_layout3);
                tipsLayout4 = tipsLayout.findViewById(R.id.tips_layout4);
                tipsClose = tipsLayout.findViewById(R.id.tips_close);
                tipsClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipsLayout.setVisibility(View.GONE);
                    }
                });
                // Staggered reveal through ShowEvent messages: tipsLayout2 at 500 ms, tipsLayout3
                // at 2000 ms, and tipsLayout4 with the close button at 3500 ms.
                Message tipsMessage2 = Message.obtain();
                tipsMessage2.what = ShowEvent;
                tipsMessage2.obj = tipsLayout2;
                eventHandler.sendMessageDelayed(tipsMessage2, 500);
                Message tipsMessage3 = Message.obtain();
                tipsMessage3.what = ShowEvent;
                tipsMessage3.obj = tipsLayout3;
                eventHandler.sendMessageDelayed(tipsMessage3, 2000);
                Message tipsMessage4 = Message.obtain();
                tipsMessage4.what = ShowEvent;
                tipsMessage4.obj = tipsLayout4;
                eventHandler.sendMessageDelayed(tipsMessage4, 3500);
                Message tipsMessageClose = Message.obtain();
                tipsMessageClose.what = ShowEvent;
                tipsMessageClose.obj = tipsClose;
                eventHandler.sendMessageDelayed(tipsMessageClose, 3500);
            }
            // Pads two kinds of map child views, ef and ed, 30dp from the top before the first
            // location is requested.
            changeLocation();
            RedEnvelopUtil.requestDis(this);
            // Starts the activity info and batch requests together; both finish asynchronously and
            // store their results in fields.
            getActivityBean();
            getBatchList();
        }
    }

    //开启定位
    private void startLocation() {
        if (aMap != null) {
            // The first start enables the location layer through the public API, and the resulting
            // fixes arrive in DirectLocationChanged. After the first fix, later resumes go through
            // location(true).
            if (isFirstLocation) {
                aMap.setMyLocationEnabled(true);
            } else {
                location(true);
            }
        }
    }

    //关闭定位
    private void stopLocation() {
        // Pausing uses only the reflective path with false; setMyLocationEnabled is never turned
        // off here.
        if (aMap != null) {
            location(false);
        }
    }

    /**
     * Reads three private fields by reflection, starting from aMap: "a", then "am", then "e". It
     * calls a() on the last object when isLocation is true and b() otherwise. Any failure along
     * the way, such as a missing field or a failed cast, is printed and ignored, so the call then
     * has no effect.
     */
    private void location(boolean isLocation) {
        try {
            Field field = AMap.class.getDeclaredField("a");
            field.setAccessible(true);
            a aMapImpl = (a) field.get(aMap);

            Field mapCoreField = a.class.getDeclaredField("am");
            mapCoreField.setAccessible(true);
            ad mapCore = (ad) mapCoreField.get(aMapImpl);

            Field locationField = ad.class.getDeclaredField("e");
            locationField.setAccessible(true);
            ek locationController = (ek) locationField.get(mapCore);
            if (isLocation) {
                locationController.a();
            } else {
                locationController.b();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void changeLocation() {
        // Assumes the first child of mapView is a ViewGroup and scans its direct children only;
        // children that are neither ef nor ed keep their padding.
        int count = ((ViewGroup) mapView.getChildAt(0)).getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View childView = ((ViewGroup) mapView.getChildAt(0)).getChildAt(i);
                if (childView instanceof ef) {
                    childView.setPadding(0, DisplayUtil.dp2px(30), 0, 0);
                } else if (childView instanceof ed) {
                    childView.setPadding(0, DisplayUtil.dp2px(30), 0, 0);
                }
            }
        }
    }

    /**
     * Applies the same thresholds as getClusterLevel to the live camera zoom, not to a callback's
     * position. For example, zoom 13.5 gives 2 and zoom 15.2 gives 100. getScale and EventHandler
     * use it, so the data type follows the zoom at the moment of the request.
     */
    private int requestClusterLevel() {
        float zoom = aMap.getCameraPosition().zoom;
        if (zoom >= 14) {
            return 100;
        } else if (zoom < 14 && zoom >= 12) {
            return 2;
        } else {
            return 1;
        }

    }

    /**
     * 获取聚合等级
     */
    private int getClusterLevel(float zoom) {
        // Zoom 15.2 gives 100, zoom 12.2 gives 2, and zoom 11 gives 1. The value 100 marks the
        // level where single envelopes are shown.
        if (zoom >= 14) {
            return 100;
        } else if (zoom < 14 && zoom >= 12) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Zoom to animate to when a cluster is tapped. Each value lies 0.2 above the next level's
     * threshold: from level 1, 12.2 enters level 2; from level 2, 14.2 enters level 100; otherwise
     * 15.2 stays at level 100.
     */
    private float getNextZoom() {
        float nextMZoom = 0;
        switch (clusterLevel) {
            case 1:
                nextMZoom = 12.2F;
                break;
            case 2:
                nextMZoom = 14.2F;
                break;
            default:
                nextMZoom = 15.2F;
                break;
        }
        return nextMZoom;
    }

    /**
     * 绘制我的位置圆圈
     */
    private void drawMyCircle() {
        // Draws only at level 100 once a fix exists. At other levels nothing is drawn, and an
        // existing circle is neither moved nor removed.
        if (clusterLevel == 100 && myLatLng != null) {
            if (myCircle == null) {
                // The radius is the receive distance in meters from RedEnvelopUtil, the same value
                // getReDetail compares against.
                myCircle = aMap.addCircle(new CircleOptions()
                        .center(myLatLng).zIndex(1)
                        .radius(RedEnvelopUtil.getReceiveDis(this))
                        .fillColor(ContextCompat.getColor(this, R.color.ripple_my_light))
                        .strokeColor(ContextCompat.getColor(this, R.color.transparent))
                        .strokeWidth(0));
            } else {
                myCircle.setCenter(myLatLng);
            }
        }
    }

    private void clearCircle() {
        // Setting the field to null after removal makes drawMyCircle create a new circle the next
        // time it runs.
        if (myCircle != null) {
            myCircle.remove();
            myCircle = null;
        }
    }

    private void clearMap(boolean isShowMyCircle) {
        // Clearing the map removes the circle overlay too, so the stale reference is set to null
        // before drawMyCircle may add a fresh one.
        aMap.clear(true);
        myCircle = null;
        if (isShowMyCircle) {
            drawMyCircle();
        }
    }

    /**
     * 获取批次列表
     */
    private void getBatchList() {
        // Lists the batches for this activity; the response replaces batchList and then restarts
        // the countdown through showBatch.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("actId", activityId);
        Post(UrlHelper.GetRpBatchListByActId, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                // The batch bar is hidden first and shown again only if showBatch finds a batch
                // still in the future.
                batchLayout.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    batchBeanList = response.parseInfoToArray(RedEnvelopBatchBean.class);
                    if (batchList == null) {
                        batchList = new ArrayList<>();
                    }
                    batchList.clear();
                    if (batchBeanList != null && batchBeanList.size() > 0) {
                        int size = batchBeanList.size();
                        for (int i = 0; i < size; i++) {
                            // Collects each batch's start time in epoch milliseconds; a null list
                            // or empty list leaves batchList empty.
                            batchList.add(batchBeanList.get(i).getHoTime().getTime());
                        }
                    }
                    //排序  从小到大
                    Collections.sort(batchList, new Comparator<Long>() {
                        @Override
                        public int compare(Long o1, Long o2) {
                            if (o1 > o2) {
                                return 1;
                            } else if (o1.equals(o2)) {
                                return 0;
                            }
                            return -1;
                        }
                    });
                    showBatch();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                batchLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showBatch() {
        // Finds the earliest batch time after now. For example, with now at 1000 and times [500,
        // 1500, 3000], it counts down 500 ms to 1500. If no time lies in the future, the bar stays
        // hidden and no countdown starts.
        Calendar now = DateFormatUtil.Instance.getNow(this);
        for (long time : batchList) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            if (calendar.after(now)) {
                long leftTime = calendar.getTimeInMillis() - now.getTimeInMillis();
                // Ticks every second; BatchCountDown refreshes the bar text on each tick and
                // fetches the list again when it finishes.
                batchCountDown = new BatchCountDown(leftTime, 1000);
                batchCountDown.start();
                batchLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void getReDetail(Marker marker) {
        // Checks run in order: login, rooted device, mock-location setting, distance. Only when
        // all pass is a detail request sent.
        if (!isLoggedIn()) {
            AppPageDispatch.startLogin(this);
        } else if (RootUtil.isRoot()) {
            snackShow("您的设备已经root，无法领取红包！");
        } else if (RootUtil.isAllowMockLocation(this)) {
            snackShow("需要关闭【允许模拟位置】功能后才能无法领取红包！");
        } else {
            final RedEnvelopMarkerInfoBean infoBean = (RedEnvelopMarkerInfoBean) marker.getObject();
            // Straight-line distance in meters between the current fix and the envelope position
            // stored in the marker's info bean.
            double dis = AMapUtils.calculateLineDistance(myLatLng, new LatLng(infoBean.getLat(), infoBean.getLng()));
            // The distance tip shows only when both configured distances are nonzero and the
            // envelope lies beyond both. For example, with receive 50 and lock 200, a distance of
            // 250 shows the tip and a distance of 150 sends the request. If either distance is
            // zero, the request is sent at any distance.
            if (RedEnvelopUtil.getReceiveDis(this) != 0 && RedEnvelopUtil.getLockDis(this) != 0
                    && dis > RedEnvelopUtil.getReceiveDis(this) && dis > RedEnvelopUtil.getLockDis(this)) {
                showTips("同学\n你准备坐火箭去抢吗？\n说人话！已超出锁定范围~");
            } else {
                if (myLatLng != null) {
                    showProgressDialog("操作中……");
                    // The request carries the user id, a device id from PhoneInfoUtil, the
                    // envelope id and the current coordinates, so the server can judge the action
                    // from position.
                    Map<String, Object> params = new WeakHashMap<>();
                    params.put("userId", getUserInfoId());
                    params.put("token", PhoneInfoUtil.getUuid(this));
                    params.put("rpId", infoBean.getId());
                    params.put("lat", myLatLng.latitude);
                    params.put("lng", myLatLng.longitude);
                    Post(UrlHelper.GetRpDetail, params, new HttpResponse.Listener() {
                        @Override
                        public void onResponse(ResponseBean response) {

                            hideProgressDialog();
                            if (response.isSuccess()) {
                                RedEnvelopDetailBean detailBean = response.parseInfoToObject(RedEnvelopDetailBean.class);
                                if (detailBean != null) {
                                    // State 4 is checked before the result code; in that case the
                                    // marker is removed and only the recycled message is shown.
                                    switch (detailBean.getState()) {
                                        case 4:
                                            // The marker is hidden, removed from the map and
                                            // dropped from markerArray, so later lookups by this
                                            // id return null.
                                            if (markerArray.get(detailBean.getRpId()) != null) {
                                                markerArray.get(detailBean.getRpId()).setVisible(false);
                                                markerArray.get(detailBean.getRpId()).remove();
                                                markerArray.remove(detailBean.getRpId());
                                            }
                                            snackShow("该红包已回收");
                                            break;
                                        default:
                                            // Result codes group as follows. 100 and 101 receive
                                            // the envelope, 200 and 201 lock it, 300 steals it,
                                            // 301 fails to steal, and 302 views another user's
                                            // lock. 400 reports a lock by someone else, 401 and
                                            // 402 report it gone, 403 the lock limit, 405 too far,
                                            // and 406 not enough. Any other code shows the server
                                            // message if one is present.
                                            switch (detailBean.getResCode()) {
                                                //领取红包
                                                case 100:
                                                case 101:
                                                    if (markerArray.get(detailBean.getRpId()) != null) {
                                                        // Alpha 0 hides the marker before removal, the same
                                                        // pattern used for the 401 and 402 codes.
                                                        markerArray.get(detailBean.getRpId()).setAlpha(0);
                                                        markerArray.get(detailBean.getRpId()).remove();
                                                        markerArray.remove(detailBean.getRpId());
                                                    }
                                                    receiveRedEnvelopSuccess(detailBean);
                                                    break;
                                                //锁定红包
                                                case 200:
                                                case 201:
                                                    lockRedEnvelopSuccess(detailBean);
                                                    break;
                                                //抢红包成功
                                                case 300:
                                                    stealLockRedEnvelopSuccess(detailBean);
                                                    // After a successful steal, the marker's avatar
                                                    // switches to the head image returned in the
                                                    // response.
                                                    refreshRedEnvelopHead(detailBean.getRpId(), detailBean.getHeadImg());
                                                    break;
                                                //抢红包失败
                                                case 301:
                                                    stealLockRedEnvelopFail(detailBean);
                                                    break;
                                                //查看他人上锁红包
                                                case 302:
                                                    lookOtherLockRedEnvelop(detailBean);
                                                    break;
                                                //该红包已被上锁
                                                case 400:
                                                    showTips("该红包已被此人上锁\n嘘~，偷偷告诉你\n在该红包领取范围内，就可见者有份");
                                                    break;
                                                //红包已被抢走
                                                case 401:
                                                case 402:
                                                    if (markerArray.get(detailBean.getRpId()) != null) {
                                                        markerArray.get(detailBean.getRpId()).setAlpha(0);
                                                        markerArray.get(detailBean.getRpId()).remove();
                                                        markerArray.remove(detailBean.getRpId());
                                                    }
                                                    // Taken envelopes lose their marker as well, so the
                                                    // map does not keep offering them.
                                                    showTips("唉呀，就差那么一点点\n手慢无\n该红包已被抢走了~");
                                                    break;
                                                case 403:
                                                    showTips("同学\n小时候妈妈给我讲孔融让梨\n说人话！最多锁5个红包~");
                                                    break;
                                                case 405:
                                                    showTips("同学\n你准备坐火箭去抢吗？\n说人话！已超出锁定范围~");
                                                    break;
                                                case 406:
                                                    stealLockRedEnvelopNotEnough(detailBean);
                                                    break;
                                                default:
                                                    if (!TextUtils.isEmpty(response.getMsg())) {
                                                        snackShow(response.getMsg());
                                                    }
                                                    break;
                                            }
                                            break;
                                    }
                                }

                            } else {
                                snackShow(response.getMsg());
                            }
                        }
                    });
                } else {
                    snackShow("无法获取当前位置信息！");
                }
            }
        }

    }

    private void stealRedEnvelop(RedEnvelopDetailBean detailBean) {
        // Runs when the view-other-lock dialog's listener fires. It repeats the root and
        // mock-location checks but skips the login and distance checks, and adds steal=1 to the
        // same detail endpoint.
        if (RootUtil.isRoot()) {
            snackShow("您的设备已经root，无法领取红包！");
        } else if (RootUtil.isAllowMockLocation(this)) {
            snackShow("需要关闭【允许模拟位置】功能后才能无法领取红包！");
        } else {
            if (myLatLng != null) {
                Map<String, Object> params = new WeakHashMap<>();
                params.put("userId", getUserInfoId());
                params.put("token", PhoneInfoUtil.getUuid(this));
                params.put("rpId", detailBean.getRpId());
                params.put("steal", 1);
                params.put("lat", myLatLng.latitude);
                params.put("lng", myLatLng.longitude);
                Post(UrlHelper.GetRpDetail, params, new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean response) {

                        hideProgressDialog();
                        if (response.isSuccess()) {
                            RedEnvelopDetailBean detailBean = response.parseInfoToObject(RedEnvelopDetailBean.class);
                            if (detailBean != null) {
                                // Recycled envelopes close the dialog and lose their marker; other
                                // states fall through to the result-code switch.
                                switch (detailBean.getState()) {
                                    case 4:
                                        snackShow("该红包已回收");
                                        ContextUtil.safeDismissDialog(dialog, RedEnvelopSnatchActivity.this);
                                        if (markerArray.get(detailBean.getRpId()) != null) {
                                            markerArray.get(detailBean.getRpId()).setAlpha(0);
                                            markerArray.get(detailBean.getRpId()).remove();
                                            markerArray.remove(detailBean.getRpId());
                                        }
                                        break;
                                    default:
                                        // Handles a subset of getReDetail's codes. 300, 301 and
                                        // 406 update the open dialog through the steal helpers,
                                        // 400 closes it and shows a tip, and unlike getReDetail
                                        // the 300 case does not refresh the avatar.
                                        switch (detailBean.getResCode()) {
                                            //抢红包成功
                                            case 300:
                                                stealLockRedEnvelopSuccess(detailBean);
                                                break;
                                            //抢红包失败
                                            case 301:
                                                stealLockRedEnvelopFail(detailBean);
                                                break;
                                            //该红包已被上锁
                                            case 400:
                                                ContextUtil.safeDismissDialog(dialog, RedEnvelopSnatchActivity.this);
                                                showTips("该红包已被此人上锁\n嘘~，偷偷告诉你\n在该红包领取范围内，就可见者有份");
                                                break;
                                            case 406:
                                                stealLockRedEnvelopNotEnough(detailBean);
                                                break;
                                            default:
                                                if (!TextUtils.isEmpty(response.getMsg())) {
                                                    snackShow(response.getMsg());
                                                }
                                                break;
                                        }
                                        break;
                                }
                            }

                        } else {
                            snackShow(response.getMsg());
                        }
                    }
                });
            } else {
                snackShow("无法获取当前位置信息！");
            }
        }
    }

    private RedEnvelopActivityBean getActivityBean() {
        // Returns the cached bean, or whatever getActInfo returns right away. The callback later
        // replaces the field and pushes the bean into an open dialog. Each call made while the
        // field is null starts another getActInfo call.
        if (activityBean == null) {
            activityBean = RedEnvelopUtil.getActInfo(this, activityId, new EventObjectListener() {
                @Override
                public <T> void onFinish(T object) {
                    if (object != null) {
                        activityBean = (RedEnvelopActivityBean) object;
                        if (dialog != null) {
                            dialog.changeData(activityBean);
                        }
                    }
                }
            });
        }
        return activityBean;
    }

    //领取红包
    private void receiveRedEnvelopSuccess(RedEnvelopDetailBean detailBean) {
        // Closes any previous dialog, opens a MySnatch dialog and posts a count-update event so
        // other listeners can refresh totals.
        ContextUtil.safeDismissDialog(dialog, RedEnvelopSnatchActivity.this);
        dialog = new RedEnvelopDialog.Builder(RedEnvelopSnatchActivity.this)
                .setActivityBean(getActivityBean())
                .setType(RedEnvelopDialog.MySnatch)
                .setBatchBeanList(batchBeanList)
                .setDetailBean(detailBean)
                .build();
        ContextUtil.safeShowDialog(dialog, RedEnvelopSnatchActivity.this);
        EventBus.getDefault().post(true, "Event_RedEnvelop_CountUpdate");
    }

    //锁定红包
    private void lockRedEnvelopSuccess(RedEnvelopDetailBean detailBean) {
        ContextUtil.safeDismissDialog(dialog, RedEnvelopSnatchActivity.this);
        dialog = new RedEnvelopDialog.Builder(RedEnvelopSnatchActivity.this)
                .setActivityBean(getActivityBean())
                .setType(RedEnvelopDialog.MyLocked)
                .setBatchBeanList(batchBeanList)
                .setDetailBean(detailBean)
                .build();
        ContextUtil.safeShowDialog(dialog, RedEnvelopSnatchActivity.this);
        // A locked envelope shows the current user's own avatar on its marker.
        refreshRedEnvelopHead(detailBean.getRpId(), getUserInfo().getHeadImg());
    }

    private void refreshRedEnvelopHead(int rpId, String imgId) {
        // Requires that markerArray holds this id; otherwise marker is null and getObject throws.
        Marker marker = markerArray.get(rpId);
        RedEnvelopMarkerInfoBean infoBean = (RedEnvelopMarkerInfoBean) marker.getObject();
        infoBean.setId(infoBean.getId());
        infoBean.setImg(imgId);
        marker.setObject(infoBean);
        // A new target replaces any earlier one for this id, and the loaded 20dp avatar becomes
        // the marker icon through MarkerTarget.
        targetArray.put(infoBean.getId(), new MarkerTarget(markerArray.get(infoBean.getId())));
        PicassoImageUtil.loadImage(this, FileHttpUtil.getImgUrl(infoBean.getImg()), R.drawable.ic_default_avatar, DisplayUtil.dp2px(20), DisplayUtil.dp2px(20), targetArray.get(infoBean.getId()));
    }

    //抢红包成功
    private void stealLockRedEnvelopSuccess(RedEnvelopDetailBean detailBean) {
        // If the dialog is already showing, it is updated in place with the stolen amount;
        // otherwise a new OtherLocked_Snatch dialog is built. Either way a count-update event is
        // posted.
        if (dialog != null && dialog.isShowing()) {
            dialog.snatchOtherLock(detailBean.getStealMoney());
        } else {
            ContextUtil.safeDismissDialog(dialog, RedEnvelopSnatchActivity.this);
            dialog = new RedEnvelopDialog.Builder(RedEnvelopSnatchActivity.this)
                    .setActivityBean(getActivityBean())
                    .setType(RedEnvelopDialog.OtherLocked_Snatch)
                    .setBatchBeanList(batchBeanList)
                    .setDetailBean(detailBean)
                    .build();
            ContextUtil.safeShowDialog(dialog, RedEnvelopSnatchActivity.this);
        }
        EventBus.getDefault().post(true, "Event_RedEnvelop_CountUpdate");
    }

    //抢红包失败
    private void stealLockRedEnvelopFail(RedEnvelopDetailBean detailBean) {
        // A failed steal either switches the open dialog to OtherLocked_Snatch with the new data
        // or builds a new dialog of that type.
        if (dialog != null && dialog.isShowing()) {
            dialog.changeData(detailBean);
            dialog.changeType(RedEnvelopDialog.OtherLocked_Snatch);
        } else {
            ContextUtil.safeDismissDialog(dialog, RedEnvelopSnatchActivity.this);
            dialog = new RedEnvelopDialog.Builder(RedEnvelopSnatchActivity.this)
                    .setActivityBean(getActivityBean())
                    .setType(RedEnvelopDialog.OtherLocked_Snatch)
                    .setBatchBeanList(batchBeanList)
                    .setDetailBean(detailBean)
                    .build();
            ContextUtil.safeShowDialog(dialog, RedEnvelopSnatchActivity.this);
        }
    }

    //抢钱不足
    private void stealLockRedEnvelopNotEnough(RedEnvelopDetailBean detailBean) {
        // A 406 result ends the steal flow: the open dialog is finished with the new data, or a
        // new OtherLocked_Finish dialog is shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.finishOtherLock(detailBean);
        } else {
            ContextUtil.safeDismissDialog(dialog, RedEnvelopSnatchActivity.this);
            dialog = new RedEnvelopDialog.Builder(RedEnvelopSnatchActivity.this)
                    .setActivityBean(getActivityBean())
                    .setType(RedEnvelopDialog.OtherLocked_Finish)
                    .setBatchBeanList(batchBeanList)
                    .setDetailBean(detailBean)
                    .build();
            ContextUtil.safeShowDialog(dialog, RedEnvelopSnatchActivity.this);
        }
    }

    //查看他人所红包
    private void lookOtherLockRedEnvelop(RedEnvelopDetailBean detailBean) {
        ContextUtil.safeDismissDialog(dialog, RedEnvelopSnatchActivity.this);
        // The listener sends the dialog's detail bean to stealRedEnvelop; that call's result then
        // updates this same dialog, because it is still showing.
        dialog = new RedEnvelopDialog.Builder(RedEnvelopSnatchActivity.this)
                .setType(RedEnvelopDialog.OtherLocked)
                .setBatchBeanList(batchBeanList)
                .setActivityBean(getActivityBean())
                .setListener(new EventObjectListener() {
                    @Override
                    public <T> void onFinish(T object) {
                        if (object != null) {
                            stealRedEnvelop((RedEnvelopDetailBean) object);
                        }
                    }
                })
                .setDetailBean(detailBean)
                .build();
        ContextUtil.safeShowDialog(dialog, RedEnvelopSnatchActivity.this);
        // Shows the locking user's avatar on the marker, taken from the response.
        refreshRedEnvelopHead(detailBean.getRpId(), detailBean.getHeadImg());
    }

    private void showTips(String msg) {
        // One TipsDialog is built lazily and reused; later calls only swap its message before
        // showing it.
        if (tipsDialog == null) {
            tipsDialog = new TipsDialog.Builder(this)
                    .setMessage(msg)
                    .build();
        } else {
            tipsDialog.setMsg(msg);
        }
        ContextUtil.safeShowDialog(tipsDialog, this);
    }

    /**
     * 当前屏幕是否在已请求的范围内  在范围内则返回true
     */
    private boolean isInRange() {
        // Returns false until a fetch has stored bounds. After that, it returns true when the
        // visible top-left and bottom-right corners lie inside the stored area. For example,
        // stored latitudes 31.5 to 29.5 contain a view from 30.8 to 30.2. Only these two corners
        // are checked.
        if (farLeft != null && nearRight != null) {
            Projection projection = aMap.getProjection();
            if (projection != null) {
                LatLng left = projection.getVisibleRegion().farLeft;
                LatLng right = projection.getVisibleRegion().nearRight;
                if (left.latitude <= farLeft.latitude && left.longitude >= farLeft.longitude &&
                        right.latitude >= nearRight.latitude && right.longitude <= nearRight.longitude) {
                    return true;
                }
            }
        }
        return false;
    }

    private void handlerGetData() {
        // Debounces fetches: any pending request is removed and a new one is queued for 500 ms
        // later, so a burst of camera changes leads to one request.
        if (eventHandler != null) {
            eventHandler.removeMessages(GetDataEvent);
            eventHandler.sendEmptyMessageDelayed(GetDataEvent, 500);
        }
    }

    /**
     * 请求聚合数据
     */
    private void requestClusterData() {
        // Sends the enlarged visible area to the cluster endpoint; the response replaces every
        // overlay on the map with cluster markers.
        Projection projection = aMap.getProjection();
        if (projection != null) {
            Map<String, Object> params = new WeakHashMap<>();
            LatLng left = projection.getVisibleRegion().farLeft;
            LatLng right = projection.getVisibleRegion().nearRight;
            // In state 3 the four visible corners are folded into their bounding box: maximum
            // latitude with minimum longitude becomes the top-left, and minimum latitude with
            // maximum longitude becomes the bottom-right. newLeft is built before right is
            // overwritten, and left is assigned last, because the formula for right still needs
            // the original left.
            if (locationState == 3) {
                LatLng tempLeft = projection.getVisibleRegion().nearLeft;
                LatLng tempRight = projection.getVisibleRegion().farRight;
                LatLng newLeft = new LatLng(Math.max(Math.max(left.latitude, tempLeft.latitude), Math.max(right.latitude, tempRight.latitude)),
                        Math.min(Math.min(left.longitude, tempLeft.longitude), Math.min(right.longitude, tempRight.longitude)));
                right = new LatLng(Math.min(Math.min(left.latitude, tempLeft.latitude), Math.min(right.latitude, tempRight.latitude)),
                        Math.max(Math.max(left.longitude, tempLeft.longitude), Math.max(right.longitude, tempRight.longitude)));
                left = newLeft;
            }
            // If isAMapDataAvailable rejects either corner, nothing is requested, the stored
            // bounds keep their old values, and a snackbar is shown.
            if (CoordinateConverter.isAMapDataAvailable(left.latitude, left.longitude) &&
                    CoordinateConverter.isAMapDataAvailable(right.latitude, right.longitude)) {
                // Extends each side by half the span, which doubles the area around the same
                // center. For example, latitudes 31 to 30 become 31.5 to 29.5, and longitudes 120
                // to 121 become 119.5 to 121.5.
                double lat = Math.abs(left.latitude - right.latitude) / 2;
                double lng = Math.abs(left.longitude - right.longitude) / 2;
                farLeft = new LatLng(left.latitude + lat, left.longitude - lng);
                nearRight = new LatLng(right.latitude - lat, right.longitude + lng);
                params.put("actId", activityId);
                params.put("lat1", farLeft.latitude);
                params.put("lng1", farLeft.longitude);
                params.put("lat2", nearRight.latitude);
                params.put("lng2", nearRight.longitude);
                // The length parameter comes from getScale and depends on the current zoom level:
                // 5000, 1000 or 500.
                params.put("length", getScale());
                Post(UrlHelper.GetRpGatherList, params, new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.isSuccess()) {
                            // The map is cleared without the circle, since circles belong only to
                            // level 100; markerArray is not emptied here.
                            clearMap(false);
                            List<RedEnvelopClusterBean> list = response.parseInfoToArray(RedEnvelopClusterBean.class);
                            if (list != null && list.size() > 0) {
                                for (RedEnvelopClusterBean cluster : list) {
                                    addClusterToMap(cluster);
                                }
                            } else {
                                // An empty or missing list leaves the map cleared and shows a
                                // no-data snackbar.
                                snackShow("没有数据！");
                            }
                        }
                    }
                });
            } else {
                snackShow("当前屏幕区域已超出中国！");
            }
        }
    }

    /**
     * 请求红包数据
     */
    private void requestRedEnvelop() {
        // Same bounds calculation as requestClusterData, without the length parameter; the
        // response draws single envelope markers.
        Projection projection = aMap.getProjection();
        if (projection != null) {
            Map<String, Object> params = new WeakHashMap<>();
            LatLng left = projection.getVisibleRegion().farLeft;
            LatLng right = projection.getVisibleRegion().nearRight;
            if (locationState == 3) {
                LatLng tempLeft = projection.getVisibleRegion().nearLeft;
                LatLng tempRight = projection.getVisibleRegion().farRight;
                LatLng newLeft = new LatLng(Math.max(Math.max(left.latitude, tempLeft.latitude), Math.max(right.latitude, tempRight.latitude)),
                        Math.min(Math.min(left.longitude, tempLeft.longitude), Math.min(right.longitude, tempRight.longitude)));
                right = new LatLng(Math.min(Math.min(left.latitude, tempLeft.latitude), Math.min(right.latitude, tempRight.latitude)),
                        Math.max(Math.max(left.longitude, tempLeft.longitude), Math.max(right.longitude, tempRight.longitude)));
                left = newLeft;
            }
            if (CoordinateConverter.isAMapDataAvailable(left.latitude, left.longitude) &&
                    CoordinateConverter.isAMapDataAvailable(right.latitude, right.longitude)) {
                double lat = Math.abs(left.latitude - right.latitude) / 2;
                double lng = Math.abs(left.longitude - right.longitude) / 2;
                farLeft = new LatLng(left.latitude + lat, left.longitude - lng);
                nearRight = new LatLng(right.latitude - lat, right.longitude + lng);
                params.put("actId", activityId);
                params.put("lat1", farLeft.latitude);
                params.put("lng1", farLeft.longitude);
                params.put("lat2", nearRight.latitude);
                params.put("lng2", nearRight.longitude);
                Post(UrlHelper.GetRpListByActId, params, new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.isSuccess()) {
                            // Clears the map with the circle redrawn and empties markerArray,
                            // because every envelope marker was just removed from the map.
                            clearMap(true);
                            markerArray.clear();
                            List<RedEnvelopBean> list = response.parseInfoToArray(RedEnvelopBean.class);
                            if (list != null && list.size() > 0) {
                                for (RedEnvelopBean envelopBean : list) {
                                    addRedEnvelopToMap(envelopBean);
                                }
                            } else {
                                snackShow("没有数据！");
                            }
                        }
                    }
                });
            } else {
                snackShow("当前屏幕区域已超出中国！");
            }
        }
    }

    private void addClusterToMap(RedEnvelopClusterBean cluster) {
        // The cluster bean is stored as the marker object, so MapMarkerClick can tell clusters
        // from envelopes by type. The translate animation targets the marker's own position.
        LatLng latlng = new LatLng(cluster.getLat(), cluster.getLng());
        final MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.icon(getClusterBitmap(cluster.getCount()));
        Marker marker = aMap.addMarker(markerOption);
        marker.setObject(cluster);
        marker.setVisible(true);
        TranslateAnimation mAddAnimation = new TranslateAnimation(latlng);
        marker.setAnimation(mAddAnimation);
        marker.startAnimation();
    }

    private void addRedEnvelopToMap(RedEnvelopBean redEnvelopBean) {
        LatLng latlng = new LatLng(redEnvelopBean.getLat(), redEnvelopBean.getLng());
        final MarkerOptions markerOption = new MarkerOptions();
        boolean needGetImg = false;
        // An envelope counts as locked when its state is 2 and its lock end is still ahead. For
        // example, at 10:00 a lock ending at 10:05 shows the avatar, while a lock that ended at
        // 9:55 shows the plain icon. Any other state, or a null lock end, is treated as unlocked.
        if (redEnvelopBean.getState() == 2 && redEnvelopBean.getLockTimeEnd() != null) {
            Calendar calendar = DateFormatUtil.Instance.getNow(this);
            if (calendar.getTimeInMillis() < redEnvelopBean.getLockTimeEnd().getTime()) {
                //锁定
                needGetImg = true;
            } else {
                //解锁
                needGetImg = false;
            }
        }
        markerOption.position(latlng);
        markerOption.icon(getMarkerBitmap(needGetImg));
        markerOption.title(redEnvelopBean.getNickName());
        Marker marker = aMap.addMarker(markerOption);
        // The info bean starts with an empty image id; it is set only for locked envelopes here,
        // or later by refreshRedEnvelopHead.
        RedEnvelopMarkerInfoBean infoBean = new RedEnvelopMarkerInfoBean(redEnvelopBean.getRpId(), "");
        infoBean.setLat(redEnvelopBean.getLat());
        infoBean.setLng(redEnvelopBean.getLng());
        if (needGetImg) {
            infoBean.setImg(redEnvelopBean.getHeadImg());
            // The target is stored before loading begins, so EventHandler can find it by id if it
            // needs to reload the image.
            targetArray.put(infoBean.getId(), new MarkerTarget(marker));
            PicassoImageUtil.loadImage(this, FileHttpUtil.getImgUrl(infoBean.getImg()), R.drawable.ic_default_avatar, DisplayUtil.dp2px(20), DisplayUtil.dp2px(20), targetArray.get(infoBean.getId()));
        }
        marker.setObject(infoBean);
        marker.setVisible(true);
        TranslateAnimation mAddAnimation = new TranslateAnimation(latlng);
        marker.setAnimation(mAddAnimation);
        marker.startAnimation();
        // The marker is keyed by envelope id, so a repeated id in one response replaces the
        // earlier entry while both markers stay on the map.
        markerArray.put(infoBean.getId(), marker);
    }

    private BitmapDescriptor getClusterBitmap(long num) {
        // Inflated with mapView as parent only for layout parameters, not attached, then turned
        // into a bitmap descriptor. A count of 1 or less leaves the layout's default text.
        View markerView = LayoutInflater.from(this).inflate(R.layout.layout_redenvelop_cluster, mapView, false);
        TextView numText = (TextView) markerView.findViewById(R.id.cluster_num);
        if (num > 1) {
            String tile = String.valueOf(num);
            numText.setText(tile);
        }
        return BitmapDescriptorFactory.fromView(markerView);
    }

    private BitmapDescriptor getMarkerBitmap(boolean needGetImg) {
        // Plain envelope icon; the avatar slot is visible only for locked envelopes, until
        // MarkerTarget swaps in the loaded picture.
        View markerView = LayoutInflater.from(this).inflate(R.layout.layout_redenvelop_marker, mapView, false);
        ImageView image = (ImageView) markerView.findViewById(R.id.marker_avatar);
        if (needGetImg) {
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        return BitmapDescriptorFactory.fromView(markerView);
    }

    /**
     * Used when an avatar bitmap has loaded; builds the locked-envelope icon with that picture.
     */
    private BitmapDescriptor getMarkerBitmap(Bitmap bitmap) {
        View markerView = LayoutInflater.from(this).inflate(R.layout.layout_redenvelop_marker, mapView, false);
        ImageView image = (ImageView) markerView.findViewById(R.id.marker_avatar);
        image.setVisibility(View.VISIBLE);
        image.setImageBitmap(bitmap);
        return BitmapDescriptorFactory.fromView(markerView);
    }

    /**
     * Used for the placeholder and error drawables from Picasso, so the avatar slot shows
     * something while loading and after a failure.
     */
    private BitmapDescriptor getMarkerBitmap(Drawable drawable) {
        View markerView = LayoutInflater.from(this).inflate(R.layout.layout_redenvelop_marker, mapView, false);
        ImageView image = (ImageView) markerView.findViewById(R.id.marker_avatar);
        image.setVisibility(View.VISIBLE);
        image.setImageDrawable(drawable);
        return BitmapDescriptorFactory.fromView(markerView);
    }

    private int getScale() {
        // Value sent as the length parameter: level 1 gives 5000, level 2 gives 1000, and level
        // 100 keeps the default 500.
        int zoom = 500;
        switch (requestClusterLevel()) {
            case 1:
                zoom = 5000;
                break;
            case 2:
                zoom = 1000;
                break;
        }
        return zoom;
    }

    @OnClick({R.id.getstrategy_layout, R.id.getmy_layout, R.id.getranking_layout, R.id.location_image})
    public void OnClick(View view) {
        // Every button except the location button requires login. The location button cycles state
        // 1 to 2, 2 to 3, and 3 to 1.
        if (view.getId() != R.id.location_image && !isLoggedIn()) {
            AppPageDispatch.startLogin(this);
        } else {
            switch (view.getId()) {
                case R.id.getstrategy_layout:
                    AppPageDispatch.startRedEnvelopStrategy(this);
                    break;
                case R.id.getmy_layout:
                    AppPageDispatch.startMyRedEnvelop(this);
                    break;
                case R.id.getranking_layout:
                    AppPageDispatch.startRedEnvelopRanking(this);
                    break;
                case R.id.location_image:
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
    }

    private void goFollowState() {
        // Zoom 15.2 lands on level 100. Following the location then uses a 1500 ms interval and
        // location type 8.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15.2F));
        locationState = 3;
        locationImage.setImageResource(R.drawable.ic_snatch_follow);
        locationImage.setAlpha(1f);
        myLocationStyle.interval(1500);
        myLocationStyle.myLocationType(8);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void goLocationState() {
        // Centers on the last fix at zoom 15.2 when one exists; otherwise it only zooms around the
        // current center.
        if (myLatLng != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 15.2F));
        } else {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15.2F));
        }
        locationState = 2;
        locationImage.setImageResource(R.drawable.ic_snatch_normal);
        locationImage.setAlpha(1f);
        myLocationStyle.interval(1500);
        myLocationStyle.myLocationType(2);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void goNormalState() {
        // Leaves the camera where it is and dims the button to 70% to show that the camera is no
        // longer tied to the location.
        locationState = 1;
        locationImage.setImageResource(R.drawable.ic_snatch_normal);
        locationImage.setAlpha(0.7F);
        myLocationStyle.interval(1500);
        myLocationStyle.myLocationType(6);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void showPermissionErrorDialog() {

        // Built once and reused. The positive button opens this app's details screen in system
        // settings; if that intent cannot be started, a snackbar explains the manual path.
        if (permissionErrorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("获取当前位置信息需要定位权限，请在设置中开启app的定位权限");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ContextUtil.safeDismissDialog(permissionErrorDialog, RedEnvelopSnatchActivity.this);
                    try {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {
                        snackShow("无法打开设置页面，请手动打开设置-应用，设置权限");
                    }
                }
            });
            permissionErrorDialog = builder.create();
            permissionErrorDialog.setCanceledOnTouchOutside(false);
        }
        ContextUtil.safeShowDialog(permissionErrorDialog, this);

    }

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        switch (requestCode) {
            case PermissionLocation_Code://定位权限
                // For the location code, the dialog is built once and its confirm button asks for
                // ACCESS_FINE_LOCATION again under the same code. Other codes go to the open
                // envelope dialog, or to the base class when there is none.
                if (permissionDialog == null) {
                    permissionDialog = DialogUtil.createPermissionDialog(this, "获取当前位置信息需要定位权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionDialog, RedEnvelopSnatchActivity.this);
                            ActivityCompat.requestPermissions(RedEnvelopSnatchActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PermissionLocation_Code);
                        }
                    });
                }
                ContextUtil.safeShowDialog(permissionDialog, this);
                break;
            default:
                if (dialog != null) {
                    dialog.onNotShowRequestPermission(requestCode);
                } else {
                    super.onNotShowRequestPermission(requestCode);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with empty arrays are ignored, so no location or error handling happens for
        // them.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case PermissionLocation_Code://定位权限回调
                    // A grant starts location at once. The first denial shows a snackbar and later
                    // denials show the settings dialog; firstPermissionError is shared with
                    // location error code 12.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//成功
                        startLocation();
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
                    if (dialog != null) {
                        // Non-location codes are passed to the envelope dialog if there is one and
                        // then also to the base class.
                        dialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Location starts only when baseCheckPermission reports that the permission is already
        // held; it receives the request code for the location permission callbacks.
        if (baseCheckPermission(Manifest.permission.ACCESS_FINE_LOCATION, PermissionLocation_Code)) {//有定位权限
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
        stopLocation();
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
    protected void onStop() {
        super.onStop();
        // If the activity is no longer alive at onStop, resources are freed early. onDestroy calls
        // releaseResources again, which does nothing the second time because each field was set to
        // null.
        if (!isAlive()) {
            releaseResources();
        }
    }

    private void releaseResources() {
        // Pending handler messages go first, so a queued fetch or tip reveal cannot run against
        // the map after it is cleared and set to null below.
        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
        }
        if (batchCountDown != null) {
            batchCountDown.cancel();
            batchCountDown = null;
        }
        if (markerArray != null) {
            markerArray.clear();
            markerArray = null;
        }
        if (aMap != null) {
            aMap.clear();
            aMap = null;
        }
        if (targetArray != null) {
            targetArray.clear();
            targetArray = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Subscriber(tag = "Event_RedEnvelopSnatch")
    public void onPageOpen(String tag) {
        // Receives the tag posted from init in any open instance; an instance whose own tag
        // differs finishes itself.
        if (!TextUtils.equals(getHttpTag(), tag)) {
            finish();
        }
    }

    private class MapMarkerClick implements AMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returns true for every marker, marking the click as handled. Clusters zoom in;
            // envelope markers start the detail request.
            Object object = marker.getObject();
            if (object instanceof RedEnvelopClusterBean) {
                // Tapping a cluster first returns to state 1, so location updates do not pull the
                // camera away while it animates.
                switch (locationState) {
                    case 2:
                    case 3:
                        goNormalState();
                        break;
                }
                RedEnvelopClusterBean clusterBean = (RedEnvelopClusterBean) object;
                // A cluster of one goes straight to zoom 15.2 on its position, reaching
                // single-envelope level. Larger clusters go to the next level's zoom from
                // getNextZoom.
                if (clusterBean.getCount() == 1) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(clusterBean.getLat(), clusterBean.getLng()), 15.2F), animationTime, null);
                } else {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(clusterBean.getLat(), clusterBean.getLng()), getNextZoom()), animationTime, null);
                }
            } else if (object instanceof RedEnvelopMarkerInfoBean) {
                getReDetail(marker);
            }
            return true;
        }
    }

    private class DirectLocationChanged implements AMap.OnMyLocationChangeListener {
        @Override
        public void onMyLocationChange(Location location) {
            if (isAlive()) {
                // The listener casts the platform Location to Inner_3dMap_location to read its
                // error code. Error code 0 is a fix, 12 goes to the permission messages, and
                // anything else is logged.
                Inner_3dMap_location innLocation = (Inner_3dMap_location) location;
                if (innLocation != null && innLocation.getErrorCode() == 0) {
                    double longitude = innLocation.getLongitude();
                    double latitude = innLocation.getLatitude();
                    boolean isAMapDataAvailable = CoordinateConverter.isAMapDataAvailable(latitude, longitude);
                    // A fix that fails the AMap data check is dropped, so myLatLng keeps its
                    // previous value.
                    if (isAMapDataAvailable) {
                        myLatLng = new LatLng(latitude, longitude);
                        appUtil.setLocationState(LocationState.Success);
                        appUtil.setLocationAddress(SelectAddressBean.createByInnLocation(innLocation));
                        // The circle moves with each fix, but only at level 100, as drawMyCircle
                        // checks.
                        drawMyCircle();
                        // On the first fix, the camera centers on the user and a fetch is queued;
                        // later fixes only update myLatLng and the circle.
                        if (isFirstLocation) {
                            isFirstLocation = false;
                            locationImage.setVisibility(View.VISIBLE);
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLatLng));
                            handlerGetData();
                        }
                    }
                } else if (innLocation != null && innLocation.getErrorCode() == 12) {
                    if (firstPermissionError) {
                        firstPermissionError = false;
                        snackShow("无法获取当前位置信息，请在设备的设置中开启app的定位权限");
                    } else {
                        showPermissionErrorDialog();
                    }
                } else {
                    StringBuilder text = new StringBuilder().append("定位失败,");
                    text.append(innLocation == null ? ""
                            : innLocation.getErrorCode() + ": " + innLocation.getErrorInfo());
                    LogUtil.e("onLocationChanged", text.toString());
                }
            }
        }
    }

    private class MapTouch implements AMap.OnMapTouchListener {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            // A finger down marks camera changes as user-driven until the gesture ends or is
            // cancelled.
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isUserTouch = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isUserTouch = false;
                    break;
            }
        }
    }

    private class MapCameraChanged implements AMap.OnCameraChangeListener {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // A user drag while the camera is tied to the location drops to state 1, so later
            // fixes do not pull the camera back.
            if (isUserTouch && locationState != 1) {
                goNormalState();
            }
            // A level change during movement cancels any queued fetch, since that data would be
            // for the old level.
            if (clusterLevel != getClusterLevel(cameraPosition.zoom) && eventHandler != null) {
                eventHandler.removeMessages(GetDataEvent);
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // A new level is recorded and a fetch queued. At the same level, a fetch happens only
            // when the view has left the stored area, so panning inside the doubled area does not
            // trigger a fetch.
            if (clusterLevel != getClusterLevel(cameraPosition.zoom)) {
                clusterLevel = getClusterLevel(cameraPosition.zoom);
                handlerGetData();
            } else if (!isInRange()) {
                handlerGetData();
            }
        }
    }

    private class MapLoad implements AMap.OnMapLoadedListener {
        @Override
        public void onMapLoaded() {
            // On the first load, the camera moves to the last saved address at zoom 13.5, or just
            // zooms when latitude or longitude is 0. clusterLevel is set to 2 to match zoom 13.5,
            // so the next camera finish sees no level change, but isInRange returns false with no
            // stored bounds and a fetch is still queued.
            if (isFirstLoad) {
                CameraUpdate cameraUpdate;
                if (appUtil.lastAddress != null && appUtil.lastAddress.getLatitude() != 0 && appUtil.lastAddress.getLongitude() != 0) {
                    LatLng latLng = new LatLng(appUtil.lastAddress.getLatitude(), appUtil.lastAddress.getLongitude());
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 13.5F);
                } else {
                    cameraUpdate = CameraUpdateFactory.zoomTo(13.5F);
                }
                aMap.moveCamera(cameraUpdate);
                locationImage.setVisibility(View.VISIBLE);
                clusterLevel = 2;
                isFirstLoad = false;
            }
        }
    }

    private class MarkerTarget implements Target {
        /**
         * Holds the marker weakly, so a pending image load does not keep a removed marker alive.
         */
        private WeakReference<Marker> marker;

        public MarkerTarget(Marker marker) {
            this.marker = new WeakReference<>(marker);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // If the bitmap is recycled or the marker is gone, a GetLockImg message is posted.
            // With the marker gone its object is null, which EventHandler ignores because it is
            // not a Marker.
            if (bitmap.isRecycled() || marker == null || marker.get() == null) {
                Message message = new Message();
                message.what = GetLockImg;
                message.obj = marker == null ? null : marker.get();
                eventHandler.sendMessage(message);
            } else {
                marker.get().setIcon(getMarkerBitmap(bitmap));
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // On failure, the error drawable fills the avatar slot, so the marker keeps a
            // locked-style icon.
            if (marker != null && marker.get() != null) {
                marker.get().setIcon(getMarkerBitmap(errorDrawable));
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Shows the placeholder in the avatar slot as soon as the load starts.
            if (marker != null && marker.get() != null) {
                marker.get().setIcon(getMarkerBitmap(placeHolderDrawable));
            }
        }
    }

    /**
     * A static class with a weak activity reference, so delayed messages do not keep a finished
     * activity alive; messages arriving after it is collected do nothing.
     */
    private static class EventHandler extends Handler {
        WeakReference<RedEnvelopSnatchActivity> weakReference;

        public EventHandler(RedEnvelopSnatchActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null && weakReference.get() != null) {
                RedEnvelopSnatchActivity activity = weakReference.get();
                switch (msg.what) {
                    case GetLockImg:
                        // A reload happens only at level 100 and only for a live marker, using the
                        // target stored in targetArray for that envelope id.
                        if (activity.requestClusterLevel() == 100 && msg.obj instanceof Marker) {
                            Marker marker = (Marker) msg.obj;
                            RedEnvelopMarkerInfoBean infoBean = (RedEnvelopMarkerInfoBean) marker.getObject();
                            PicassoImageUtil.loadImage(activity, FileHttpUtil.getImgUrl(infoBean.getImg()), R.drawable.ic_default_avatar, DisplayUtil.dp2px(20), DisplayUtil.dp2px(20), activity.targetArray.get(infoBean.getId()));
                        }
                        break;
                    case GetDataEvent:
                        // The request type follows the zoom at the moment the message runs, not
                        // clusterLevel: level 100 fetches envelopes, and any other level fetches
                        // clusters.
                        if (activity.requestClusterLevel() == 100) {
                            activity.requestRedEnvelop();
                        } else {
                            activity.requestClusterData();
                        }
                        break;
                    // Reveals a tip view with the alpha_show fade-in animation.
                    case ShowEvent:
                        ((View) msg.obj).setVisibility(View.VISIBLE);
                        ((View) msg.obj).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_show));
                        break;
                }
            }
        }
    }

    private class BatchCountDown extends CountDownTimerUtil {

        /**
         * countTime is the milliseconds left until the batch, and intervalTime is the tick period;
         * showBatch passes 1000.
         */
        public BatchCountDown(long countTime, long intervalTime) {
            super(countTime, intervalTime);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Formats the remaining time with DateFormatUtil and the default locale for the batch
            // bar.
            batchText.setText(String.format(Locale.getDefault(), "距离下一波红包登陆：还有%1$s",
                    DateFormatUtil.Instance.getBatchTime(millisUntilFinished)));

        }

        @Override
        public void onFinish() {
            // When the countdown ends, the batch list is fetched again while the page is alive,
            // and showBatch then starts a countdown to the next future batch.
            if (isAlive()) {
                getBatchList();
            }
        }
    }
}
