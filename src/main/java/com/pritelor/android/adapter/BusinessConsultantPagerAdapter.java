/*
 * Splits the consultant list into pages of three. Each page is a GridView backed by a
 * BusinessConsultantAdapter over that page's slice of the list. Horizontal padding centres the
 * cells according to the column count. Taps on a cell are passed as the clicked bean to the
 * registered ConsultantClickListener.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pritelor.android.R;
import com.pritelor.android.model.BusinessConsultantBean;
import com.pritelor.common.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class BusinessConsultantPagerAdapter extends PagerAdapter {
    private List<BusinessConsultantBean> mList;
    private ConsultantClickListener listener;

    private Context mContext;

    /**
     * Same gap formula as in BusinessConsultantAdapter; twoPadding adds half a cell so two cells
     * sit centred in the width laid out for three.
     */
    private int threePadding = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(90) * 3) / 8;
    private int twoPadding = threePadding * 2 + DisplayUtil.dp2px(90) / 2;

    public BusinessConsultantPagerAdapter(Context context, List<BusinessConsultantBean> list) {
        this.mContext = context;
        // On narrow screens the gap is clamped to 10px and twoPadding is based on the shrunk cell,
        // e.g. a gap of 4 with 270px cells gives offset 264 and twoPadding 10*2 + 132 = 152.
        if (threePadding < 10) {
            int dp = DisplayUtil.dp2px(90);
            int offset = dp - (10 - threePadding);
            threePadding = 10;
            twoPadding = threePadding * 2 + offset / 2;
        }
        refreshData(list);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not affect
     * paging; null simply clears it.
     */
    public void refreshData(List<BusinessConsultantBean> list) {
        if (mList == null) mList = new ArrayList<>();
        mList.clear();
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setConsultantClickListener(ConsultantClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Pages round up: 7 consultants give 7/3 = 2 full pages plus 1 for the remainder, 3 in
        // all; an empty list gives 0.
        return mList != null ? mList.size() / 3 + (mList.size() % 3 == 0 ? 0 : 1) : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the GridView itself, so identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = new GridView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(layoutParams);
        gridView.setGravity(Gravity.CENTER);
        gridView.setCacheColorHint(ContextCompat.getColor(mContext, R.color.transparent));
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setSelector(R.color.transparent);
        int end = 0;
        // The last page ends at the list size, so with 7 items page 2 takes subList(6, 7); every
        // other page takes exactly three.
        if (position == getCount() - 1) end = mList.size();
        else end = (position + 1) * 3;
        BusinessConsultantAdapter adapter = new BusinessConsultantAdapter(mContext, mList.subList(position * 3, end));
        // The column count comes from the whole list, not the page, so with more than two
        // consultants every page uses three columns and three-column padding, even a last page
        // holding one item.
        int numColumn = Math.min(3, mList.size());
        switch (numColumn) {
            case 2:
                gridView.setPadding(twoPadding, 0, twoPadding, 0);
                break;
            case 3:
                gridView.setPadding(threePadding, 0, threePadding, 0);
            case 0:
            case 1:
                break;
        }
        gridView.setNumColumns(Math.min(3, mList.size()));
        gridView.setAdapter(adapter);
        // Each page gets its own listener; it reads the bean from that page's adapter, so
        // positions are relative to the page.
        gridView.setOnItemClickListener(new ConsultantItemClick());
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private class ConsultantItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BusinessConsultantBean bean = ((BusinessConsultantBean) parent.getItemAtPosition(position));
            // Taps are ignored while no listener is set.
            if (listener != null) listener.onClick(bean);
        }
    }

    public interface ConsultantClickListener {
        void onClick(BusinessConsultantBean bean);
    }
}
