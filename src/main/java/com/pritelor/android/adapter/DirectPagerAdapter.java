/*
 * Splits a flat list of business types into pages of eight for a ViewPager. Each page holds a
 * RecyclerView in a four-column vertical staggered grid, backed by its own DirectDataAdapter over
 * that page's slice. refreshData copies the given list and notifies the pager. The click listener
 * is handed to each page adapter when the page is created, so a listener set later reaches only
 * pages created after that.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritelor.android.R;
import com.pritelor.android.model.BusinessTypeBean;
import com.pritelor.common.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class DirectPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<BusinessTypeBean> mList;
    private DirectDataAdapter.DirectDataItemClickListener itemClickListener;
    private DirectDataAdapter currentAdapter;

    public DirectPagerAdapter(Context context, List<BusinessTypeBean> list) {
        this.mContext = context;
        refreshData(list);
    }

    /**
     * Copies the caller's list instead of keeping it, so later changes to that list show only
     * after another refreshData call; null leaves the pager empty.
     */
    public void refreshData(List<BusinessTypeBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public DirectDataAdapter.DirectDataItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(DirectDataAdapter.DirectDataItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // Page count is size divided by 8, rounded up: 17 items give 2 full pages plus 1 partial,
        // so 3; 16 give 2; 0 give 0.
        int count = 0;
        if (mList != null) {
            count += mList.size() / 8;
            if (mList.size() % 8 != 0) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pageritem_direct_data, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.direct_data_pageritem_recyclerview);
        List<BusinessTypeBean> dataList = new ArrayList<>();
        // The last page takes whatever remains from position*8 to the end; with 17 items page 2
        // holds only index 16. Every other page takes exactly eight items.
        if (position == getCount() - 1) {
            for (int i = position * 8; i < mList.size(); i++) {
                dataList.add(mList.get(i));
            }
        } else {
            for (int i = position * 8; i < (position + 1) * 8; i++) {
                dataList.add(mList.get(i));
            }
        }
        DirectDataAdapter adapter = new DirectDataAdapter(mContext, dataList);
        adapter.setItemClickListener(itemClickListener);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each page inflates its own RecyclerView, so this adds exactly one decoration per view.
        recyclerView.addItemDecoration(new PagerItemDecoration());
        recyclerView.setAdapter(adapter);
        this.currentAdapter = adapter;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    private class PagerItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Gives each grid cell 5dp on the left and right and 14dp below, with no top space.
            outRect.set(DisplayUtil.dp2px(5), 0, DisplayUtil.dp2px(5), DisplayUtil.dp2px(14));
        }
    }

}
