/*
 * Shows three list fragments in a swipeable ViewPager, with a TabLayout kept in step with it. The
 * starting page comes from the "SelectItem" intent extra. initViewPager must run before initTab,
 * because initTab reads the pager's adapter and current item. Each tab gets a custom view with an
 * icon, a title from a string array and a count badge, and each badge can later be changed through
 * the "Event_Update_MyTabNum" EventBus tag. onResume and onPause forward page start and end to the
 * fragment under the selected tab.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.fragment.MyHasListFragment;
import com.pritelor.android.fragment.MyOftenBusinessFragment;
import com.pritelor.android.fragment.MyWaitListFragment;
import com.pritelor.android.model.MyTabNumBean;
import com.pritelor.common.adapter.BaseFragmentPagerAdapter;
import com.pritelor.common.widget.CustomScrollViewPager;

import org.simple.eventbus.Subscriber;

/**
 * Description:Activity of 我的约单
 *
 */
public class AppointmentListActivity extends PriteLorBaseActivity {

    @BindView(R.id.my_tablayout)
    TabLayout tabLayout;
    @BindView(R.id.my_viewpager)
    CustomScrollViewPager viewPager;

    private MyWaitListFragment waitFragment;
    private MyHasListFragment hasFragment;
    private MyOftenBusinessFragment oftenFragment;

    /**
     * Maps tab positions 0 to 2 to their count TextViews, so updateTabNum can reach a badge by
     * position.
     */
    private SparseArray<TextView> numberViews;
    public static SparseIntArray numberArray;
    /**
     * Starting page from the intent, defaulting to 0 when the extra is absent.
     */
    private int selectItem = 0;

    /**
     * Indexed by tab position in initTab, so it needs one entry for each adapter page, three here.
     */
    private int[] tabResIds = {R.drawable.ic_my_wait,R.drawable.ic_my_has,R.drawable.ic_my_often};

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_appointment_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("我的约单");
        selectItem = getIntent().getIntExtra("SelectItem",0);
        initViewPager();
        initTab();
    }

    /**
     * Description:ViewPager初始化 和 常用商家Tab切换加载对象
     */
    private void initViewPager(){
        waitFragment = new MyWaitListFragment();
        hasFragment = new MyHasListFragment();
        oftenFragment = new MyOftenBusinessFragment();

        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                waitFragment,hasFragment,oftenFragment);
        viewPager.setAdapter(adapter);
        // 将所有tab都添加到内存中
        viewPager.setOffscreenPageLimit(adapter.getCount());

        // 选择0时不需要执行切换
        if(selectItem!=0)
            viewPager.setCurrentItem(selectItem,false);
    }

    /**
     * Description:初始化tabLayout
     */
    private void initTab() {
        // Tabs are added unselected, so only the explicit select below picks one; for example,
        // SelectItem 2 gives curItem 2 against selected position -1, so tab 2 is selected.
        tabLayout.removeAllTabs();
        PagerAdapter mPagerAdapter = viewPager.getAdapter();
        if(mPagerAdapter!=null){
            final int adapterCount = mPagerAdapter.getCount();
            for(int i=0;i<adapterCount;i++){
                tabLayout.addTab(tabLayout.newTab().setText(mPagerAdapter.getPageTitle(i)), false);
            }
            if(viewPager!=null && adapterCount>0){
                final int curItem = viewPager.getCurrentItem();
                if(curItem!=tabLayout.getSelectedTabPosition() && curItem<tabLayout.getTabCount()){
                    TabLayout.Tab tab=tabLayout.getTabAt(curItem);
                    assert tab!=null;
                    tab.select();
                }
            }
        }

        // These listeners are attached after the initial selection, so that select call does not
        // move the pager again.
        viewPager.addOnPageChangeListener(new MyOnPageChange(tabLayout));
        tabLayout.addOnTabSelectedListener(new MyTabSelect(viewPager));
        // 修改tab
        numberViews = new SparseArray<>();
        // Titles here are indexed by tab position and fill the custom view, which replaces the
        // text set from getPageTitle.
        String[] nameArray = getResources().getStringArray(R.array.my_tab_title);
        TabLayout.Tab tab;
        View tabView;
        TextView number,name;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tab = tabLayout.getTabAt(i);
            assert tab != null;
            tab.setIcon(tabResIds[i]);
            tabView = LayoutInflater.from(this).inflate(R.layout.tabitem_appointment, tabLayout, false);
            number = ButterKnife.findById(tabView, R.id.tabitem_number);
            name = ButterKnife.findById(tabView,R.id.tabitem_title);
            // The first tab hides its divider line.
            if(i==0){
                ButterKnife.findById(tabView, R.id.tabitem_line).setVisibility(View.GONE);
            }
            numberViews.put(i, number);
            // Stays "0" when numberArray is null, and get(i, 0) also gives 0 for a position with
            // no stored count.
            String num = "0";
            if(numberArray!=null){
                switch (i){
                    case 0:
                        num = String.valueOf(numberArray.get(0, 0));
                        break;
                    case 1:
                        num = String.valueOf(numberArray.get(1, 0));
                        break;
                    case 2:
                        num = String.valueOf(numberArray.get(2, 0));
                        break;
                }
            }

            number.setText(num);
            name.setText(nameArray[i]);
            tab.setCustomView(tabView);
        }
    }

    /**
     * Description:页面切换监听
     */
    private class MyOnPageChange extends TabLayout.TabLayoutOnPageChangeListener {
        public MyOnPageChange(TabLayout tabLayout) {
            super(tabLayout);
        }
    }

    /**
     * Description:左右切换事件
     */
    private class MyTabSelect extends TabLayout.ViewPagerOnTabSelectedListener {

        public MyTabSelect(ViewPager viewPager) {
            super(viewPager);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // This viewPager is the activity's field; passing false jumps straight to the page
            // without smooth scrolling.
            viewPager.setCurrentItem(tab.getPosition(),false);
        }
    }

    /**
     * Description:更新数字
     */
    @Subscriber(tag = "Event_Update_MyTabNum")
    public void updateTabNum(MyTabNumBean tabNumBean){
        // Positions outside 0 to 2 have no badge, so they are ignored.
        if(tabNumBean.getPosition()<0 || tabNumBean.getPosition()>2) return;
        numberViews.get(tabNumBean.getPosition()).setText(String.valueOf(tabNumBean.getNum()));
    }

    public PriteLorBaseFragment getCurrentFragment(){
        // A position of -1, meaning no selected tab, matches no case and returns null, which is
        // why callers check for null.
        int pos = tabLayout.getSelectedTabPosition();
        PriteLorBaseFragment fragment = null;
        switch (pos){
            case 0:
                fragment = waitFragment;
                break;
            case 1:
                fragment = hasFragment;
                break;
            case 2:
                fragment = oftenFragment;
                break;
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so only the page on screen gets start and end calls.
        PriteLorBaseFragment fragment = getCurrentFragment();
        if(fragment!=null)
            fragment.onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PriteLorBaseFragment fragment = getCurrentFragment();
        if(fragment!=null)
            fragment.onPageEnd();
    }
}
