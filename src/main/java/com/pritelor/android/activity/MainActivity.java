/*
 * Hosts the app's five-page home screen, a ViewPager of fragments paired with a TabLayout, where
 * the last two tabs require login and the fourth carries an unread-count badge. A static tag keeps
 * a single live instance: init finishes any later copy, and the tag is cleared only when that
 * first instance is destroyed. Deep links arrive either as a Base64 JSON "data" query parameter or
 * as MobLink scene parameters, and both are turned into a string map that parseMap routes to shop
 * pages. EventBus events start an asynchronous chain (getProvince, then getCity, then getDistrict,
 * then updateUserArea) that resolves the device location to area ids and uploads them, or they
 * upload coordinates directly. When location isn't ready yet, public flags record the pending
 * update instead.
 */
package com.pritelor.android.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pritelor.android.ActivityCollector;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.fragment.DeserveFragment;
import com.pritelor.android.fragment.DirectFragment;
import com.pritelor.android.fragment.MyFragment;
import com.pritelor.android.fragment.NewsFragment;
import com.pritelor.android.fragment.RelaxedFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.AreaBean;
import com.pritelor.android.model.LocationState;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.services.NetChangedReceiver;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.RootUtil;
import com.pritelor.android.util.TimeLimitUtil;
import com.pritelor.android.util.UrlUtil;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.common.adapter.BaseFragmentPagerAdapter;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.widget.BadgeView;
import com.pritelor.common.widget.CustomScrollViewPager;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements SceneRestorable so MobLink can hand restored scene parameters to onReturnSceneData.
 */
public class MainActivity extends PriteLorBaseActivity implements SceneRestorable {
    @BindView(R.id.main_viewpager)
    CustomScrollViewPager viewPager;
    @BindView(R.id.main_tablayout)
    TabLayout tabLayout;
    /**
     * Page fragments in pager order 0 to 4; getCurrentFragment returns these same instances for
     * the selected tab.
     */
    private DeserveFragment deserveFragment;
    private RelaxedFragment relaxedFragment;
    private DirectFragment directFragment;
    private NewsFragment newsFragment;
    private MyFragment myFragment;
    /**
     * Badge on the fourth tab's custom view, created in initTab; onUpdateUnread assumes it already
     * exists.
     */
    private BadgeView unReadBadge;
    /**
     * Time of the last back press from SystemClock.elapsedRealtime(); starting at 0 means the
     * first press is measured against boot time and so shows the hint.
     */
    private long lastBackPressedTime = 0;
    /**
     * True between onResume and onPause; onUserError only switches tabs while the screen is in
     * front.
     */
    private boolean isForeground = false;
    /**
     * User from the latest registration event; onLoginSuccess consumes and clears it once that
     * user logs in.
     */
    private UserBean registerBean = null;
    /**
     * Static across instances: holds the HTTP tag of the first MainActivity so later instances can
     * detect that they are duplicates; reset to null in onDestroy of that first instance.
     */
    private static String sFirstInstance;
    /**
     * Connectivity receiver registered at runtime on API 24 and higher; null means not registered,
     * which guards against registering or unregistering twice.
     */
    private NetChangedReceiver mNetworkReceiver;
    /**
     * Tab index requested through the Main_TabIndex extra at creation, -1 when absent.
     */
    private int selectTab = -1;

    /**
     * Set when an address or coordinate update is requested before location has succeeded. Both
     * are public so other code can read them, and each is cleared as soon as the matching upload
     * method runs, even if no user turns out to be logged in.
     */
    public boolean needUpdateAddress = false;
    public boolean needUpdateLatLng = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isEnableSwipeBack() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Only the first instance records its tag; a later instance with a different tag finishes
        // at once and skips all setup, so that copy's onDestroy leaves the static tag alone. The
        // order below matters: the intent is handled and the tab index read before the pager
        // exists, and initViewPager must precede initTab because initTab builds its tabs from the
        // adapter.
        if(TextUtils.isEmpty(sFirstInstance)) {
            sFirstInstance = getHttpTag();
        } else {
            if(!TextUtils.equals(sFirstInstance,getHttpTag())) {
                //如果不是同一个Activity，关闭此Activity返回之前的Activity
                finish();
                return;
            }
        }
        //获取服务器当前时间
        DateFormatUtil.Instance.getNow(this);
        //请求支付时限
        TimeLimitUtil.Instance.requestPayOutTime(this,null);
        // Set true here and back to false in unRegister.
        appUtil.appIsRunning = true;
        //处理外部链接跳转
        handleIntent(getIntent());
        //需要选中的页面
        selectTab = getIntent().getIntExtra("Main_TabIndex",-1);
        initViewPager();
        initTab();
        RootUtil.isRoot();
    }

    private void initViewPager(){
        deserveFragment = new DeserveFragment();
        relaxedFragment = new RelaxedFragment();
        directFragment = new DirectFragment();
        newsFragment = new NewsFragment();
        myFragment = new MyFragment();
        // Adapter order defines tab order: 0 deserve, 1 relaxed, 2 direct, 3 news, 4 my. The
        // badge, the login touch checks, resIds and getCurrentFragment all rely on these indices.
        PagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),deserveFragment
                , relaxedFragment, directFragment, newsFragment, myFragment);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, 5, so every page's view is kept across tab switches.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    /**
     * Builds one tab per adapter page without selecting any, then selects the tab for the pager's
     * current item if it differs. Two listeners then keep pager and tabs in step in both
     * directions. Each tab gets a custom view with its title and icon taken by index from
     * main_tab_title and resIds, so both need at least as many entries as there are tabs. Finally,
     * a Main_TabIndex of 1 to 4 selects that tab; 0 and -1 are skipped because page 0 is already
     * showing.
     */
    private void initTab(){
        tabLayout.removeAllTabs();
        PagerAdapter mPagerAdapter = viewPager.getAdapter();
        if(mPagerAdapter!=null) {
            int adapterCount = mPagerAdapter.getCount();
            for (int i = 0; i < adapterCount; i++) {
                //创建Tab
                tabLayout.addTab(tabLayout.newTab().setText(mPagerAdapter.getPageTitle(i)), false);
            }
            if (viewPager != null && adapterCount > 0) {
                //获取当前被选中的页面
                int curItem = viewPager.getCurrentItem();
                // Tabs were added unselected, so the selected position is -1 here and the current
                // page's tab, normally tab 0, gets selected.
                if (curItem != tabLayout.getSelectedTabPosition()) {
                    if (curItem < tabLayout.getTabCount()) {
                        //选中当前页面
                        TabLayout.Tab tab = tabLayout.getTabAt(curItem);
                        assert tab != null;
                        tab.select();
                    }
                }
            }
        }
        //添加ViewPager页面切换监听
        viewPager.addOnPageChangeListener(new MainOnPageChange(tabLayout));
        //添加TabLayout选中事件监听
        tabLayout.addOnTabSelectedListener(new MainTabSelect(viewPager));

        String[] tabsTitle = getResources().getStringArray(R.array.main_tab_title);
        int[] resIds = {R.drawable.item_tab_deserve_selector,R.drawable.item_tab_relaxed_selector,
                R.drawable.item_tab_direct_selector,R.drawable.item_tab_news_selector,R.drawable.item_tab_my_selector};
        for(int i=0;i<tabLayout.getTabCount();i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            assert tab != null;
            View tabView = LayoutInflater.from(this).inflate(R.layout.tabitem_main,tabLayout,false);
            //tab选项标题
            TextView titleView = (TextView) tabView.findViewById(R.id.tabitem_title);
            titleView.setText(tabsTitle[i]);
            //tab选项图标
            ImageView imgView = (ImageView) tabView.findViewById(R.id.tabitem_image);
            imgView.setImageResource(resIds[i]);
            tab.setCustomView(tabView);

            //新闻
            if(i == 3){
                // The badge sits on the news tab view. Its horizontal margin is half a fifth of
                // the screen width minus half of 50 dp: a 1080 px screen at 3x density gives
                // 1080/5/2 = 108 and 150/2 = 75, so 33 px.
                unReadBadge = new BadgeView(this,tabView);
                unReadBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                int hM = DisplayUtil.getScreenWidth()/5/2 - DisplayUtil.dp2px(50)/2;
                unReadBadge.setBadgeMargin(hM,0);
            }
        }
        // TabLayout's first child is the strip that holds one view per tab, so children 3 and 4
        // are the news and my tab views; their touch listeners open login instead of selecting the
        // tab when no user is logged in.
        View newsTab = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(3);
        assert newsTab != null;
        newsTab.setOnTouchListener(new MainTabTouch(3));

        View myTab = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(4);
        assert myTab != null;
        myTab.setOnTouchListener(new MainTabTouch(4));

        //选择指定的Tab
        if(selectTab>0 && selectTab<5)
            selectTab(selectTab);
    }

    /**
     * Selecting the tab fires MainTabSelect, which moves the pager; position must be a valid tab
     * index.
     */
    private void selectTab(int position){
        //选择指定的Tab
        TabLayout.Tab cartTab = tabLayout.getTabAt(position);
        assert cartTab != null;
        cartTab.select();
    }

    /**
     * 更新TabLayout[新闻]未读数量
     * @param count
     */
    @Subscriber(tag = "Event_Update_UnreadCount")
    private void onUpdateUnread(int count){
        // Shows the count on the news badge, capped as text: 7 shows "7" and 150 shows "99+",
        // while zero or a negative count hides the badge.
        if(count > 0){
            String countStr;
            if(count > 99){
                countStr = "99+";
            }else{
                countStr = String.valueOf(count);
            }
            unReadBadge.setText(countStr);
            unReadBadge.show();
        }else{
            unReadBadge.hide();
        }
    }

    /**
     * Acts only for the user just registered through registerSuccess, matched by id, so ordinary
     * logins do nothing here. If location has already succeeded, it uploads coordinates and starts
     * the area lookup. registerBean is cleared either way, so this runs at most once per
     * registration.
     */
    @Override
    protected void onLoginSuccess(boolean isLogin) {
        LogUtil.e("onLoginSuccess:"+isLogin);
        if(registerBean != null && registerBean.getId() == getUserInfoId()){
            if(appUtil.getLocationState() == LocationState.Success) {
                //用户已登录，更新经纬度
                updateUserCoordinate();
                //用户已登录，更新地区等信息
                getProvince();
            }
            registerBean = null;
        }
    }

    /**
     * A completed logout returns to the first tab, since the last two tabs are gated behind login.
     */
    @Override
    protected void onLogOutSuccess(boolean isLogout) {
        if(isLogout){
            //Tab切换到首页
            selectTab(0);
        }
    }

    @Override
    protected void onUserError(boolean error) {
        // Tabs switch only when the stored user was deleted and the screen is in front; in the
        // background, onResume later leaves tabs 3 and 4 for a logged-out user. The base handler
        // runs in every case.
        if(UserInfoUtil.Instance.deleteUserInfo(this)){
            if(isForeground) {
                //正在显示[新闻、我的]界面需要切换到首页
                if (tabLayout.getSelectedTabPosition() == 3 || tabLayout.getSelectedTabPosition() == 4) {
                    selectTab(0);
                }
            }
        }
        super.onUserError(error);
    }

    /**
     * 注册成功的用户
     * @param userBean
     */
    @Subscriber(tag = "Event_RegisterSuccess")
    private void registerSuccess(UserBean userBean){
        // Only stored here; onLoginSuccess compares its id with the logged-in user.
        registerBean = userBean;
        LogUtil.e("registerSuccess:"+ JSON.toJSONString(registerBean));
    }

    /**
     * 根据定位地址获取省
     */
    private void getProvince(){
        // Starts the area chain: parentId 0 lists provinces, and the first one whose name contains
        // the located province name leads to getCity. No match, a failed request or an empty
        // located province ends the chain without uploading anything.
        Map<String,Object> params = new WeakHashMap<>();
        params.put("parentId",0);
        Post(UrlHelper.GetAreaByParentId, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if(response.isSuccess()){
                    List<AreaBean> proList = response.parseInfoToArray(AreaBean.class);
                    String province = appUtil.getLocationAddress().getProvince();
                    if(proList != null && proList.size() > 0 && !TextUtils.isEmpty(province)){
                        for(int i=0;i<proList.size();i++){
                            if(proList.get(i).getName().contains(province)){
                                getCity(proList.get(i).getId());
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据省ID获取城市
     * @param proId
     */
    private void getCity(int proId){
        // Lists the cities under the province and picks one based on the list size; any path that
        // cannot pick a city uploads the province alone, with city and district 0.
        Map<String,Object> params = new WeakHashMap<>();
        params.put("parentId",proId);
        Post(UrlHelper.GetAreaByParentId, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if(response.isSuccess()){
                    List<AreaBean> cityList = response.parseInfoToArray(AreaBean.class);
                    String city = appUtil.getLocationAddress().getCity();
                    if(cityList != null && !TextUtils.isEmpty(city)){
                        // With no cities under the province, only the province is uploaded. A
                        // single city is taken without comparing names.
                        if(cityList.size() == 0){
                            /**
                             * 上海市[省]；上海城区[市]；没有市ID
                             */
                            updateUserArea(proId,0,0);
                        }else if(cityList.size() == 1){
                            /**
                             * 直辖市[省]
                             * 区县[市]
                             * 上海辖县：崇明县[区] --->上海市
                             */
                            getDistrict(proId,cityList.get(0).getId());
                        }else if(cityList.size() == 2){
                            /**
                             * 正常：
                             * 市[县]
                             * 县[县]
                             */
                            int XianPosition,ShiPosition;
                            // With exactly two entries, only the first is checked for 县 and the
                            // other is taken as the other kind; the located district name then
                            // picks between them. For example, entries [A城区, B县] give XianPosition
                            // 1, so a district named C县 uses entry 1 and any other district uses
                            // entry 0.
                            if(cityList.get(0).getName().contains("县")){
                                XianPosition = 0;
                                ShiPosition = 1;
                            }else{
                                XianPosition = 1;
                                ShiPosition = 0;
                            }
                            //根据定位的区县名称选择
                            if(appUtil.getLocationAddress().getDistrict().contains("县")){
                                getDistrict(proId,cityList.get(XianPosition).getId());
                            }else{
                                getDistrict(proId,cityList.get(ShiPosition).getId());
                            }
                        }else{
                            /**
                             * 直辖县：
                             * 省[县]
                             * 市[县]
                             * ...
                             */
                            AreaBean bean = null;
                            // With more than two entries, the first whose name contains the
                            // located city name wins; if none matches, the upload falls back to
                            // the province alone.
                            for(int i=0;i<cityList.size();i++){
                                if(cityList.get(i).getName().contains(city)){
                                    bean = cityList.get(i);
                                    break;
                                }
                            }
                            if(bean!=null){
                                getDistrict(proId,bean.getId());
                            }else{
                                //上传省ID
                                updateUserArea(proId,0,0);
                            }
                        }
                    }else{
                        //上传省ID
                        updateUserArea(proId,0,0);
                    }
                }
            }
        });
    }

    /**
     * 根据城市ID获取区
     * @param proId
     * @param cityId
     */
    private void getDistrict(int proId,int cityId){
        // Final lookup under the chosen city: a single district is used without comparing names,
        // and several are matched against the located district name. An empty list, an empty
        // district name or no match uploads province and city with district 0, while a failed
        // request uploads nothing.
        Map<String,Object> params = new WeakHashMap<>();
        params.put("parentId",cityId);
        Post(UrlHelper.GetAreaByParentId, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if(response.isSuccess()){
                    List<AreaBean> districtList = response.parseInfoToArray(AreaBean.class);
                    String district = appUtil.getLocationAddress().getDistrict();
                    if(districtList != null && districtList.size()>0 && !TextUtils.isEmpty(district)){
                        if(districtList.size() == 1){
                            updateUserArea(proId,cityId,districtList.get(0).getId());
                        }else{
                            AreaBean bean = null;
                            for(int i=0;i<districtList.size();i++){
                                if(districtList.get(i).getName().contains(district)){
                                    bean = districtList.get(i);
                                    break;
                                }
                            }
                            if(bean != null){
                                updateUserArea(proId,cityId,bean.getId());
                            }else{
                                //上传省市ID
                                updateUserArea(proId,cityId,0);
                            }
                        }
                    }else{
                        //上传省市ID
                        updateUserArea(proId,cityId,0);
                    }
                }
            }
        });
    }

    /**
     * 更新用户信息
     * @param proId
     * @param cityId
     * @param districtId
     */
    private void updateUserArea(int proId,int cityId,int districtId){
        // The pending flag is cleared before the login check, so a logged-out call drops the
        // request instead of keeping it pending. The server reply, parsed as the updated user, is
        // broadcast under Event_Update_UserInfo.
        needUpdateAddress = false;
        if(isLoggedIn()){
            //用户模块
            Map<String,Object> params = new WeakHashMap<>();
            // Sends the user id with the device UUID as token, then the three area ids (0 when
            // unknown) and the street address.
            params.put("userID",getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(this));
            params.put("proID",proId);
            params.put("cityID",cityId);
            params.put("areaID",districtId);
            params.put("addr",appUtil.getLocationAddress().getAddress());
            Post(UrlHelper.UserInfoModify, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    if(response.isSuccess()){
                        UserBean userBean = response.parseInfoToObject(UserBean.class);
                        //更新指定的用户
                        EventBus.getDefault().post(userBean,"Event_Update_UserInfo");
                    }
                }
            });
        }
    }

    /**
     * 更新用户经纬度
     */
    private void updateUserCoordinate(){
        // Mirrors updateUserArea but sends latitude and longitude; the pending flag is likewise
        // cleared whether or not a user is logged in.
        needUpdateLatLng = false;
        if(isLoggedIn()) {
            //用户模块
            Map<String, Object> params = new WeakHashMap<>();
            params.put("userID", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(this));
            params.put("lat", appUtil.getLocationAddress().getLatitude());
            params.put("lng", appUtil.getLocationAddress().getLongitude());
            Post(UrlHelper.UserInfoModify, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    if (response.isSuccess()) {
                        UserBean userBean = response.parseInfoToObject(UserBean.class);
                        //更新指定的用户
                        EventBus.getDefault().post(userBean, "Event_Update_UserInfo");
                    }
                }
            });
        }
    }

    /**
     * 更新用户地址
     * @param isUpdate
     */
    @Subscriber(tag = "Event_Update_Address")
    public void UpdateAddress(boolean isUpdate){
        // The boolean argument is not consulted. With a successful location fix the lookup starts
        // now; otherwise only needUpdateAddress is raised.
        if(appUtil.getLocationState() == LocationState.Success){
            getProvince();
        }else{
            needUpdateAddress = true;
        }
    }

    /**
     * 更新用户经纬度
     * @param isUpdate
     */
    @Subscriber(tag = "Event_Update_LatLng")
    public void UpdateLatLng(boolean isUpdate){
        // Same pattern for coordinates: upload now if location has succeeded, otherwise raise
        // needUpdateLatLng.
        if(appUtil.getLocationState() == LocationState.Success){
            updateUserCoordinate();
        }else{
            needUpdateLatLng = true;
        }
    }

    /**
     * Maps the selected tab index to the fragment in adapter order; -1 (no tab selected) or any
     * other value gives null, so callers must check.
     */
    public PriteLorBaseFragment getCurrentFragment(){
        PriteLorBaseFragment fragment;
        switch (tabLayout.getSelectedTabPosition()){
            case 0:
                fragment = deserveFragment;
                break;
            case 1:
                fragment = relaxedFragment;
                break;
            case 2:
                fragment = directFragment;
                break;
            case 3:
                fragment = newsFragment;
                break;
            case 4:
                fragment = myFragment;
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    /**
     * 双击退出应用
     */
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10,000 ms shows the hint and records the
        // time; a second press at 11,500 ms differs by 1,500 and reaches super.onBackPressed,
        // while one at 12,500 ms shows the hint again. elapsedRealtime is not affected by
        // wall-clock changes.
        if (SystemClock.elapsedRealtime() - lastBackPressedTime > 2000) {
            toast("再按一次退出应用");
            lastBackPressedTime = SystemClock.elapsedRealtime();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // When no user is logged in and a login-only tab is selected, only the switch to tab 0
        // happens, and onPageStart and receiver registration are skipped in this pass.
        if(!isLoggedIn() && (tabLayout.getSelectedTabPosition() == 3 || tabLayout.getSelectedTabPosition() == 4)) {
            selectTab(0);
        }else {
            // Pairs with onPageEnd in onPause, so the visible fragment gets start and end calls
            // around each period in the foreground.
            PriteLorBaseFragment fragment = getCurrentFragment();
            if(fragment != null)
                fragment.onPageStart();

            // Apps targeting API 24 and higher do not get CONNECTIVITY_CHANGE through
            // manifest-declared receivers, so the receiver is registered at runtime; the null
            // check keeps repeated resumes from registering a second one.
            if(Build.VERSION.SDK_INT >= 24 && mNetworkReceiver == null) {
                //监听网络变化
                mNetworkReceiver = new NetChangedReceiver();
                registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one the activity
        // was created with.
        setIntent(intent);
        //处理外部链接跳转
        handleIntent(getIntent());
        //需要选中的页面
        int selectTab = getIntent().getIntExtra("Main_TabIndex",-1);
        // Unlike init, index 0 is accepted here, so a new intent can bring the user back to the
        // first tab.
        if(selectTab>=0 && selectTab<5)
            selectTab(selectTab);
    }

    /**
     * 处理外部链接跳转
     * @param intent
     */
    private void handleIntent(Intent intent){
        // Reads the deep link's "data" query parameter, which holds the Base64 text of a JSON
        // string-to-string object. A decode or parse error is logged and leaves the map null,
        // which parseMap ignores.
        if(intent!=null && intent.getData()!=null) {
            String data = intent.getData().getQueryParameter("data");
            if(!TextUtils.isEmpty(data)){
                // Uri query decoding turns '+' into a space, and '+' is a Base64 character, so
                // spaces are turned back into '+' before decoding.
                data = data.replace(" ","+");
                Map<String, String> linkParams = null;
                try {
                    // The decoded bytes become a String using the platform default charset.
                    String ret = new String(Base64.decode(data, Base64.NO_WRAP));
                    linkParams = JSON.parseObject(ret, new TypeReference<Map<String, String>>(){});
                } catch (Exception ex) {
                    LogUtil.e("handleIntent error:"+ex.getMessage());
                }
                parseMap(linkParams);
            }
        }
    }

    /**
     * MobLink scene callback: each parameter value is converted with toString, null values become
     * empty strings, and the map then takes the same route as a deep link. Errors during
     * conversion or dispatch are logged and swallowed.
     */
    @Override
    public void onReturnSceneData(Scene scene) {
        //通过场景还原跳转
        if(scene != null){
            Map<String,String> map = new HashMap<String, String>();
            if(scene.params != null){
                try {
                    for (Map.Entry<String, Object> entry : scene.params.entrySet()) {
                        String value = entry.getValue() == null ? "" : entry.getValue().toString();
                        map.put(entry.getKey(),value);
                    }
                    parseMap(map);
                }catch (Exception ex){
                    LogUtil.e("onReturnSceneData error:"+ex.getMessage());
                }
            }
        }
    }

    /**
     * 解析二维码生成的Map
     * @param linkParams
     */
    private void parseMap(Map<String, String> linkParams){
        // Acts only on a t_url that is an http or https URL starting with UrlHelper.QrCode; its
        // qrType query parameter chooses the target page.
        if(linkParams!=null && linkParams.size()>0){
            if(linkParams.get("t_url") != null){
                String url = linkParams.get("t_url");
                //只处理本App生成的二维码
                if(!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
                    if(url.startsWith(UrlHelper.QrCode)) {
                        Map<String, String> urlParams = UrlUtil.Instance.getUrlParams(url);
                        if (!TextUtils.isEmpty(urlParams.get("qrType"))) {
                            // A non-numeric qrType stays -1 and falls through to default, so
                            // nothing opens.
                            int qrType = -1;
                            try {
                                qrType = Integer.valueOf(urlParams.get("qrType"));
                            } catch (Exception ex) {
                            }
                            switch (qrType) {
                                // Type 1000 opens the shop detail page when shopId is numeric; a
                                // bad shopId is only logged.
                                case 1000:
                                    if (!TextUtils.isEmpty(urlParams.get("shopId"))) {
                                        try {
                                            int shopId = Integer.valueOf(urlParams.get("shopId"));
                                            AppPageDispatch.startBusinessDetail(this, shopId);
                                        }catch (Exception ex){
                                            LogUtil.e("url error:"+ex.getMessage());
                                        }
                                    } else if (!TextUtils.isEmpty(urlParams.get("shopBdyId"))) {

                                    }
                                    break;
                                // Type 5000 needs a positive numeric shopId. With a numeric
                                // shopRpActId it opens the scan-code page for that shop and
                                // activity, and without one it opens the shop detail. For example,
                                // shopId=12&shopRpActId=3 calls startScanCodeByScheme(this, 12,
                                // 3), while shopId=abc stays -1 and nothing opens.
                                case 5000:
                                    if (!TextUtils.isEmpty(urlParams.get("shopId"))) {
                                        int shopId = -1;
                                        try {
                                            shopId = Integer.valueOf(urlParams.get("shopId"));
                                        } catch (Exception ex) {
                                        }
                                        if (shopId > 0) {
                                            if (!TextUtils.isEmpty(urlParams.get("shopRpActId"))) {
                                                try {
                                                    AppPageDispatch.startScanCodeByScheme(this, shopId, Integer.valueOf(urlParams.get("shopRpActId")));
                                                } catch (NumberFormatException ex) {
                                                    LogUtil.e("url error:"+ex.getMessage());
                                                }
                                            } else
                                                AppPageDispatch.startBusinessDetail(this, shopId);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the activity as in the background and tells the visible fragment its page has ended.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        PriteLorBaseFragment fragment = getCurrentFragment();
        if(fragment != null)
            fragment.onPageEnd();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the base class's isAlive() reports false at stop, the running flag and the receiver
        // are released here instead of waiting for onDestroy.
        if(!isAlive()){
            unRegister();
        }
    }

    @Override
    protected void onDestroy() {
        // Whether this is the recorded first instance is checked before super.onDestroy runs. Only
        // that instance clears the static tag, so a later launch can become first again; it also
        // releases the receiver and has ActivityCollector remove all activities. Duplicates
        // finished in init skip all of this.
        boolean isFirst = TextUtils.equals(sFirstInstance, getHttpTag());
        super.onDestroy();
        if(isFirst) {
            sFirstInstance = null;
            unRegister();
            ActivityCollector.Instance.removeAllActivity();
        }
    }

    private void unRegister(){
        appUtil.appIsRunning = false;
        // Uses the same API 24 threshold as registration. Nulling the field afterwards makes a
        // second call, such as onStop followed by onDestroy, skip unregisterReceiver, which throws
        // for a receiver that is not registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mNetworkReceiver!=null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }


    /**
     * 自定义ViewPager监听者
     */
    private class MainOnPageChange extends TabLayout.TabLayoutOnPageChangeListener{
        /**
         * Passes pager page changes on to tab selection unchanged.
         */
        public MainOnPageChange(TabLayout tabLayout) {
            super(tabLayout);
        }
    }

    /**
     * 自定义TabLayout选中监听者
     */
    private class MainTabSelect extends TabLayout.ViewPagerOnTabSelectedListener{
        /**
         * Pushes tab selections to the pager without calling super, using setCurrentItem with
         * smoothScroll false so distant pages are reached directly instead of scrolling through
         * the pages in between.
         */
        public MainTabSelect(ViewPager viewPager) {
            super(viewPager);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            MainActivity.this.viewPager.setCurrentItem(tab.getPosition(), false);
        }
    }

    /**
     * 自定义TabLayout触摸
     */
    private class MainTabTouch implements View.OnTouchListener{
        /**
         * Index of the tab being checked; initTab passes 3 or 4.
         */
        int position = 0;

        public MainTabTouch(int position){
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event){
            // While no user is logged in, the up event opens login and is consumed, so the tab
            // view never receives it and its click does not select the tab. Down and other events
            // return false and pass through, and logged-in users get normal tab behaviour.
            if(!isLoggedIn()) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        AppPageDispatch.startLogin(MainActivity.this);
                        return true;
                }
            }
            return false;
        }
    }

}
