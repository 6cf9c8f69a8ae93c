/*
 * RecyclerView adapter that shows one title row per BusinessTypeBean in its own list. A click on a
 * row hands that bean to the listener. Data changes go through refreshData, appendData, deleteData
 * or clearData, and each sends the matching RecyclerView notification.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.model.BusinessTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航数据适配器
 */

public class DirectDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<BusinessTypeBean> mList;
    private DirectDataItemClickListener itemClickListener;

    public DirectDataAdapter(Context context, List<BusinessTypeBean> list) {
        this.mContext = context;
        // mList is made on first use and then reused, so the caller's list is copied and never
        // kept.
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
            // The insert starts at the old size. Example: 3 rows plus 2 new beans gives 5, so rows
            // 3 and 4 are reported as inserted.
            notifyItemRangeInserted(getItemCount() - list.size(), list.size());
        }
    }

    public void deleteData(int position) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Indexes outside 0 to size-1 are ignored without notice.
        if ((position >= 0) && (position <= mList.size() - 1)) {
            mList.remove(position);
            notifyItemRemoved(position);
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

    public void setItemClickListener(DirectDataItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.recycleritem_direct_data, parent, false);
        return new DataViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataViewHolder contentHolder = (DataViewHolder) holder;
        BusinessTypeBean item = mList.get(position);
        // A null bean leaves the recycled row showing whatever it was bound to before.
        if (item != null) {
            contentHolder.title.setText(item.getName());
            // The click holds the bean itself, not its index, so removals that shift rows do not
            // change which bean is sent.
            contentHolder.title.setOnClickListener(new ItemClick(item));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class DataViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.direct_data_recycleritem_title)
        TextView title;

        public DataViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface DirectDataItemClickListener {
        void onClick(BusinessTypeBean item);
    }

    private class ItemClick implements View.OnClickListener {

        private BusinessTypeBean bean;

        public ItemClick(BusinessTypeBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens when no listener is set.
            if ((bean != null) && (itemClickListener != null)) {
                itemClickListener.onClick(bean);
            }
        }
    }
}
