/*
 * Shows a first-run guide as a four-page swipeable pager with a circle indicator, then leads to
 * the main page. init builds each page view from string arrays and drawables, hands the views to
 * GuidePagerAdapter, and attaches the indicator and a page-change listener. The page-change
 * listener animates a start button in on the last page and out on the others. Tapping that button
 * opens the main page and closes the guide.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.GuidePagerAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends PriteLorBaseActivity {

    private GuidePagerAdapter adapter;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.pager_indicator)
    CirclePageIndicator pageIndicator;
    @BindView(R.id.start)
    TextView textStart;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide_page;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The button starts shrunk, transparent and gone, so its first appearance on the last page
        // animates up from nothing.
        textStart.setScaleX(0f);
        textStart.setScaleY(0f);
        textStart.setAlpha(0f);
        textStart.setVisibility(View.GONE);
        List<View> views = new ArrayList<>();
        String[] cons = getResources().getStringArray(R.array.guideContent);
        String[] names = getResources().getStringArray(R.array.guideName);
        // There are four content images but only three tab icons. iId and names are read only for
        // pages before the last, so they need one entry fewer than cId, and cons needs at least
        // four.
        int[] cId = {R.drawable.image_guide_1,R.drawable.image_guide_2,R.drawable.image_guide_3,R.drawable.image_guide_4};
        int[] iId = {R.drawable.ic_tab_direct_selected, R.drawable.ic_tab_deserve_selected, R.drawable.ic_tab_relaxed_selected};
        for (int i = 0; i < cId.length; i ++){
            // Passing the pager with attachToRoot false gives the page the pager's layout params
            // without adding it; the adapter adds the page itself.
            View view = LayoutInflater.from(this).inflate(R.layout.pageritem_guide, viewPager, false);
            ImageView centerImage = (ImageView) view.findViewById(R.id.guide_centerImage);
            TextView centerContent = (TextView) view.findViewById(R.id.guide_centerContent);
            View bottomLayout = view.findViewById(R.id.guide_bottomLayout);
            ImageView bottomImage = (ImageView) view.findViewById(R.id.guide_bottomImage);
            TextView bottomContent = (TextView) view.findViewById(R.id.guide_bottomContent);
            PicassoImageUtil.loadImage(this,cId[i],centerImage);
            centerContent.setText(cons[i]);
            // the last page has no bottom tab preview
            if (i == cId.length - 1){
                bottomLayout.setVisibility(View.INVISIBLE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                PicassoImageUtil.loadImage(this,iId[i],bottomImage);
                bottomContent.setText(names[i]);
            }
            views.add(view);
        }
        adapter = new GuidePagerAdapter(views);
        viewPager.setAdapter(adapter);
        // The indicator takes its page count from the pager's adapter, so it is attached only
        // after setAdapter; ViewPagerIndicator rejects a pager that has no adapter yet.
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new GuidePageChange());
        textStart.setOnClickListener(new GuideClick());
    }

    @Override
    protected boolean isFullActivity() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling the superclass, which bypasses the
        // Activity's default key-down handling.
        return false;
    }

    @Override
    protected boolean isEnableSwipeBack() {
        return false;
    }

    /**
     * Only onPageSelected acts; the scroll callbacks are empty.
     */
    private class GuidePageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Visibility is the only state tracked. With four pages, selecting position 3 while
            // the button is gone resets it to zero and pops it in with a 400 ms overshoot.
            // Selecting any other page while the button is visible shrinks and fades it.
            if ((position == adapter.getCount() - 1) && (textStart.getVisibility() == View.GONE)) {
                textStart.setScaleX(0f);
                textStart.setScaleY(0f);
                textStart.setAlpha(0f);
                textStart.animate().setDuration(400).alpha(1f).scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator()).start();
                textStart.setVisibility(View.VISIBLE);
            } else if (textStart.getVisibility() == View.VISIBLE) {
                textStart.animate().setDuration(400).alpha(0f).scaleX(0f).scaleY(0f).setInterpolator(new DecelerateInterpolator()).start();
                textStart.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class GuideClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start:
                    // finish follows the launch, so the guide leaves the back stack and the user
                    // cannot return to it.
                    AppPageDispatch.startMainPage(GuidePageActivity.this);
                    finish();
                    break;
            }
        }
    }

}
