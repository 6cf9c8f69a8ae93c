/*
 * Shows one of three market lists, picked by the "Type_Params" extra, as two pages in a ViewPager
 * (newest and nearest). Each page is a DataFragment, and a TabLayout is kept in sync with the
 * pages. init sets the title by type, builds the pager before the tabs, builds the category popup
 * and then loads categories, which fill the popup. A chosen category is pushed to both fragments.
 * onResume and onPause forward page start and end to the fragment of the selected tab. The right
 * action bar icon opens the user's own list for the current type after a login check.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.fragment.DataFragment;
import com.pritelor.android.model.ArticleParam;
import com.pritelor.android.model.BusinessTypeBean;
import com.pritelor.android.util.CategoryUtil;
import com.pritelor.android.widget.CategoryPopupWindow;
import com.pritelor.common.adapter.BaseFragmentPagerAdapter;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据列表界面
 */

public class DataListActivity extends PriteLorBaseActivity {
    @BindView(R.id.actionbar_right) ImageView actionbarRight;
    @BindView(R.id.data_tabLayout) TabLayout tabLayout;
    @BindView(R.id.data_arrowText) TextView dataText;
    @BindView(R.id.data_viewPager) ViewPager viewPager;

    /**
     * These values come in "Type_Params"; any other value makes init show an error and finish.
     */
    public static final int Deserve = 1;//好货好价
    public static final int FreeTest = 2;//免费试
    public static final int Ticket = 3;//本地神券集市
    private int type = Deserve;//数据类型

    private CategoryPopupWindow popupWindow;
    private DataFragment timeFragment;//按时间排序的Fragment
    private DataFragment disFragment;//按距离排序的Fragment
    /**
     * Read only for the Deserve type; for other types it stays null but is still passed to both
     * fragments.
     */
    private ArticleParam deserveParam;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_data;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra falls back to Deserve.
        type = getIntent().getIntExtra("Type_Params", Deserve);

        switch (type){
            case Deserve:
                deserveParam = getIntent().getParcelableExtra("DeserveList_Data");
                // The param's title is used only when the param exists and its title is non-empty.
                if(deserveParam != null && !TextUtils.isEmpty(deserveParam.getTitle()))
                    setActionbarTitle(deserveParam.getTitle());
                else
                    setActionbarTitle("好货好价");
                break;

            case FreeTest:
                setActionbarTitle("免费试集市");
                break;

            case Ticket:
                setActionbarTitle("本地神券集市");
                break;

            default:
                toast("参数错误");
                finish();
                return;
        }
        actionbarRight.setImageResource(R.drawable.ic_data_right);

        dataText.setText("全部");
        initViewPager();
        initTab();

        //弹窗高度：屏幕高度减去顶部栏与状态栏
        popupWindow = new CategoryPopupWindow.Builder(this)
                .setHeight(DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(93)
                -DisplayUtil.getStatusHeight(this))
                .setListener(categoryClickListener)
                .builder();

        // Categories load last because the callback calls popupWindow.refreshData, so the popup
        // must already exist.
        getCategory();
    }

    private void initViewPager(){
        // Both pages get the same type and param; only the factory method differs between them.
        timeFragment = DataFragment.getTimeInstance(type, deserveParam);
        disFragment = DataFragment.getDisInstance(type, deserveParam);
        PagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                timeFragment, disFragment);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so both fragments stay alive and both can take category
        // changes.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    private void initTab(){
        // Clearing first stops repeated calls from adding duplicate tabs.
        tabLayout.removeAllTabs();
        PagerAdapter mPagerAdapter = viewPager.getAdapter();
        if(mPagerAdapter != null){
            int adapterCount = mPagerAdapter.getCount();
            // Titles are indexed by page, so the adapter must not have more pages than this array
            // has entries.
            String[] titles = new String[] { "最新上榜", "离我最近",};
            for (int i = 0; i < adapterCount; i++) {
                // Passing false adds each tab without selecting it; selection is set just below.
                tabLayout.addTab(tabLayout.newTab().setText(titles[i]), false);
            }
            //选择当前的界面
            if(viewPager != null && adapterCount > 0){
                int curItem = viewPager.getCurrentItem();
                // A tab is selected only when it differs from the pager's page and that page index
                // has a tab.
                if(curItem != tabLayout.getSelectedTabPosition() && curItem < tabLayout
                        .getTabCount()){
                    //选择指定位置的Tab
                    TabLayout.Tab tab = tabLayout.getTabAt(curItem);
                    assert tab != null;
                    tab.select();
                }
            }
        }
        // The page listener moves the tab indicator on swipes, and the tab listener moves the
        // pager on taps.
        viewPager.addOnPageChangeListener(new DataOnPageChange(tabLayout));
        tabLayout.addOnTabSelectedListener(new DataTabSelect(viewPager));
    }

    private class DataOnPageChange extends TabLayout.TabLayoutOnPageChangeListener{

        public DataOnPageChange(TabLayout tabLayout) {
            super(tabLayout);
        }
    }

    private class DataTabSelect extends TabLayout.ViewPagerOnTabSelectedListener{

        public DataTabSelect(ViewPager viewPager) {
            super(viewPager);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Overridden to pass false, so tapping a tab switches the page without smooth
            // scrolling.
            viewPager.setCurrentItem(tab.getPosition(), false);
        }
    }

    public void onRightClick(View view){
        // Each destination needs login; a logged-out user is sent to login and nothing else opens.
        if (!isLoggedIn()) {
            AppPageDispatch.startLogin(this);
            return;
        }

        switch (type) {
            case Deserve:
                AppPageDispatch.startAppointmentList(this);
                break;

            case FreeTest:
                AppPageDispatch.startMyFreeTestList(this);
                break;

            case Ticket:
                AppPageDispatch.startMyTicket(this);
                break;
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PriteLorBaseFragment fragment = getCurrentFragment();
        if(fragment != null){
            fragment.onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PriteLorBaseFragment fragment = getCurrentFragment();
        if(fragment != null){
            fragment.onPageEnd();
        }
    }

    /**
     * Tab 0 maps to the time fragment and tab 1 to the distance fragment; any other position,
     * including -1 when no tab is selected, gives null, which onResume and onPause skip.
     */
    public PriteLorBaseFragment getCurrentFragment() {
        PriteLorBaseFragment fragment = null;
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                fragment = timeFragment;
                break;

            case 1:
                fragment = disFragment;
                break;
        }
        return fragment;
    }

    private CategoryPopupWindow.OnCategoryClickListener categoryClickListener = new CategoryPopupWindow.OnCategoryClickListener() {
        @Override
        public void onOnCategoryClick(BusinessTypeBean bean) {
            dataText.setText(bean.getName());

            // Id 0 is the "全部" entry built in getCategory.
            int selectCategory = bean.getId();
            timeFragment.onSelectCategory(selectCategory);
            disFragment.onSelectCategory(selectCategory);
        }
    };

    @OnClick({R.id.data_arrowLayout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.data_arrowLayout:
                if (popupWindow != null) {
                    // Shows the popup anchored to the tapped layout, with offsets of 0 and 1dp.
                    popupWindow.showPopupWindow(view, 0, DisplayUtil
                            .dp2px(1));
                }
                break;
        }
    }

    /**
     * 获取分类数据
     */
    private void getCategory(){
        CategoryUtil.Instance.getCategory(this, getHttpTag(), new EventObjectListener() {
            @Override
            public <T> void onFinish(T object) {
                // A null result leaves the popup's data unchanged.
                if (object == null)
                    return;

                List<BusinessTypeBean> data = new ArrayList<>();

                //添加全部分类型
                BusinessTypeBean all = new BusinessTypeBean();
                all.setId(0);
                all.setName("全部");
                all.setResId(R.drawable.ic_category_all);
                data.add(all);

                List<BusinessTypeBean> list = (List<BusinessTypeBean>) object;
                int[] resIds = {R.drawable.ic_category_eat, R.drawable.ic_category_play, R
                        .drawable.ic_category_shopping, R.drawable.ic_category_life, R.drawable
                        .ic_category_educate};
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    BusinessTypeBean bean = list.get(i);
                    if (bean != null) {
                        // Icons cycle by position in the server list: with five icons, item 5 gets
                        // the first icon and item 7 gets the third. A skipped null still uses up
                        // its index.
                        bean.setResId(resIds[i % resIds.length]);
                        data.add(bean);
                    }
                }
                popupWindow.refreshData(data);
            }
        });
    }



}
