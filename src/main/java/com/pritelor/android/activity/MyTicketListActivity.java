/*
 * Shows three MyTicketFragment pages in a ViewPager kept in step with a three-tab TabLayout.
 * initViewPager must run before initTab, because initTab reads the pager's adapter to decide how
 * many tabs to create and which one to select. The selected tab position then picks the fragment
 * that receives onPageStart and onPageEnd as the activity resumes and pauses.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.fragment.MyTicketFragment;
import com.pritelor.common.adapter.BaseFragmentPagerAdapter;

public class MyTicketListActivity extends PriteLorBaseActivity {

    @BindView(R.id.actionbar_right)
    ImageView actionbarRight;
    @BindView(R.id.ticket_tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.ticket_viewpager)
    ViewPager viewPager;
    /**
     * Kept as fields so getCurrentFragment can map a tab position back to its fragment.
     */
    private MyTicketFragment unusedFragment;
    private MyTicketFragment hasFragment;
    private MyTicketFragment expiredFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_ticket_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("我的本地券");
        actionbarRight.setImageResource(R.drawable.ic_my_right);
        initViewPager();
        initTab();
    }

    private void initViewPager() {
        // The arguments 0, 1 and 2 go unchanged to getInstance and match each page's position in
        // the adapter, which is also the tab order.
        unusedFragment = MyTicketFragment.getInstance(0);
        hasFragment = MyTicketFragment.getInstance(1);
        expiredFragment = MyTicketFragment.getInstance(2);
        PagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                unusedFragment, hasFragment, expiredFragment);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all three fragments alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    private void initTab() {
        // Tabs are rebuilt from scratch, one per adapter page, so titles needs at least as many
        // entries as the adapter has pages.
        tabLayout.removeAllTabs();
        PagerAdapter mPagerAdapter = viewPager.getAdapter();
        if (mPagerAdapter != null) {
            int adapterCount = mPagerAdapter.getCount();
            String[] titles = {"未使用", "已使用", "已过期"};
            for (int i = 0; i < adapterCount; i++) {
                tabLayout.addTab(tabLayout.newTab().setText(titles[i]), false);
            }
            if (viewPager != null && adapterCount > 0) {
                // Tabs were added unselected, so on first setup the selected position is -1 while
                // the pager is on item 0; the mismatch makes tab 0 get selected here.
                int curItem = viewPager.getCurrentItem();
                if (curItem != tabLayout.getSelectedTabPosition() && curItem < tabLayout.getTabCount
                        ()) {
                    TabLayout.Tab tab = tabLayout.getTabAt(curItem);
                    assert tab != null;
                    tab.select();
                }
            }
        }
        // Swipes move the tab indicator and tab taps move the pager; both listeners are needed for
        // the two-way sync.
        viewPager.addOnPageChangeListener(new TicketOnPageChange(tabLayout));
        tabLayout.addOnTabSelectedListener(new TicketTabSelect(viewPager));
    }

    public void onRightClick(View view) {
        AppPageDispatch.startTicketList(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If no tab is selected, getCurrentFragment returns null and no fragment is notified.
        PriteLorBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PriteLorBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onPageEnd();
        }
    }

    /**
     * Positions 0 to 2 follow the pager order set in initViewPager; any other value, such as -1
     * when no tab is selected, gives null.
     */
    public PriteLorBaseFragment getCurrentFragment() {
        PriteLorBaseFragment fragment = null;
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                fragment = unusedFragment;
                break;
            case 1:
                fragment = hasFragment;
                break;
            case 2:
                fragment = expiredFragment;
                break;
        }
        return fragment;
    }

    @Override
    protected boolean userErrorFinish() {
        return true;
    }

    private class TicketOnPageChange extends TabLayout.TabLayoutOnPageChangeListener {
        public TicketOnPageChange(TabLayout tabLayout) {
            super(tabLayout);
        }
    }

    private class TicketTabSelect extends TabLayout.ViewPagerOnTabSelectedListener {
        public TicketTabSelect(ViewPager viewPager) {
            super(viewPager);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Jumps without smooth scrolling, so moving from the first tab to the third does not
            // slide through the middle page.
            viewPager.setCurrentItem(tab.getPosition(), false);
        }
    }

}
