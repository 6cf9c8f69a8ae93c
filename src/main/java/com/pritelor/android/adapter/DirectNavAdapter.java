/*
 * RecyclerView adapter for a row of type tabs, one per BusinessTypeBean. At most one tab can be
 * selected, tracked in selectPosition. Clicking a tab toggles that selection, rebinds every row,
 * and reports the bean with the new selection. Backgrounds come in pairs from bgResIds, cycled
 * over five rows, and each tab's width is set to a fifth of the screen.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.model.BusinessTypeBean;
import com.pritelor.common.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航类型适配器
 */

public class DirectNavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<BusinessTypeBean> mList;
    private DirectNavItemClickListener itemClickListener;
    /**
     * -1 means no tab is selected.
     */
    private int selectPosition = -1;
    /**
     * Read as bgResIds[row % 5][0] for the normal background and [1] for the selected one, so it
     * needs five rows of at least two ids.
     */
    private int[][] bgResIds;

    public DirectNavAdapter(Context context, List<BusinessTypeBean> list) {
        this.mContext = context;
        selectPosition = -1;
        refreshData(list);
    }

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

    public void appendData(List<BusinessTypeBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (list != null) {
            mList.addAll(list);
            notifyItemRangeInserted(getItemCount() - list.size(), list.size());
        }
    }

    public void deleteData(int position) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Indexes outside 0 to size-1 are ignored.
        if ((position >= 0) && (position <= mList.size() - 1)) {
            mList.remove(position);
            // Keeps the selection on the same bean: removing the selected row clears it, and
            // removing a row above it moves it up by one.
            if (selectPosition == position) {
                selectPosition = -1;
            } else if (selectPosition > position) {
                selectPosition--;
            }
            notifyItemRemoved(position);
            // The rows after it are bound again, so their clicks carry their new positions.
            notifyItemRangeChanged(position, mList.size() - position);
        }
    }

    /**
     * 清空对象中所有数据
     */
    public void clearData() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        notifyDataSetChanged();
    }

    public void setBgResIds(int[][] bgResIds) {
        this.bgResIds = bgResIds;
    }

    /**
     * Clears the selection and redraws every row.
     */
    public void reset() {
        selectPosition = -1;
        notifyDataSetChanged();
    }

    public void setItemClickListener(DirectNavItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.recycleritem_direct_nav, parent, false);
        return new NavViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NavViewHolder contentHolder = (NavViewHolder) holder;
        BusinessTypeBean item = mList.get(position);
        if (item != null) {
            // Without bgResIds, backgrounds and text colours are left untouched.
            if (bgResIds != null) {
                if ((selectPosition != -1) && (selectPosition == position)) {
                    // Example: position 7 uses row 2 of bgResIds.
                    contentHolder.title.setBackgroundResource(bgResIds[position % 5][1]);
                    contentHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                } else {
                    contentHolder.title.setBackgroundResource(bgResIds[position % 5][0]);
                    contentHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                }
            }

            contentHolder.title.setText(item.getName());
            // The captured position is compared with selectPosition on click, which is why
            // deleteData rebinds the rows after a removal.
            contentHolder.title.setOnClickListener(new ItemClick(item, position));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class NavViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.direct_nav_item_title)
        TextView title;

        public NavViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            //动态设置宽度
            ViewGroup.LayoutParams params = title.getLayoutParams();
            // Five tabs fill the screen width, less 15 dp for each. Example: if dp2px(75) gives
            // 225 on a 1080-pixel screen, the width is 855 / 5 - 1 = 170 px.
            params.width = (int) (((DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(5 * 15)) / 5f) - 1);
            title.setLayoutParams(params);
        }
    }

    public interface DirectNavItemClickListener {
        void onClick(BusinessTypeBean item, int position);
    }

    private class ItemClick implements View.OnClickListener {

        private BusinessTypeBean bean;
        private int position;

        public ItemClick(BusinessTypeBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                // A second click on the selected tab deselects it.
                if (position == selectPosition) {
                    selectPosition = -1;
                } else {
                    selectPosition = position;
                }
                // A full refresh redraws both the tab that lost the selection and the one that
                // gained it.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    // Receives the updated selection, so a deselect reports -1 rather than the
                    // clicked row.
                    itemClickListener.onClick(bean, selectPosition);
                }
            }
        }
    }
}
