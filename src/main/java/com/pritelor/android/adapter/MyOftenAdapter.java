/*
 * Lists MyOftenBean shops in a single row layout, each showing an image, a name and an address.
 * getView reuses or inflates the row, binds a ButterKnife holder and fills it from the bean.
 * Delete taps pass the bean to an EventObjectListener, and taps on the row body are sent back to
 * the ListView as item clicks. deleteItem removes a bean by id once the owner has handled the
 * delete.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.model.MyOftenBean;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.List;

/**
 * 我经常去的
 */
public class MyOftenAdapter extends BaseAdapter<MyOftenBean> {

    /**
     * Optional; delete taps are ignored while it is null.
     */
    private EventObjectListener deleteListener;
    /**
     * Used to re-send row-body taps through performItemClick. When it is null, no row-body
     * listener is attached.
     */
    private ListView adapterView;

    /**
     * 初始化
     */
    public MyOftenAdapter(Context context, List<MyOftenBean> list, ListView adapterView) {
        super(context, list);
        this.adapterView = adapterView;
    }

    public void setDeleteListener(EventObjectListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * 删除数据
     *
     * @param dataBean
     */
    public void deleteItem(MyOftenBean dataBean) {
        // Does nothing for a null bean or an empty list.
        if (dataBean == null || mList == null || mList.size() <= 0)
            return;

        int length = mList.size();
        // Stops at the first element with a matching id. Returning right after the removal keeps
        // the cached length valid.
        for (int i = 0; i < length; i++) {
            if (dataBean.getId() == mList.get(i).getId()) {
                mList.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder viewHolder;
        // A recycled row already carries its NewsViewHolder in its tag, so only new rows are
        // bound.
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_myoften, parent);
            viewHolder = new NewsViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (NewsViewHolder) convertView.getTag();

        MyOftenBean dataBean = getItem(position);
        // A null bean returns the recycled row with its old content. Otherwise the delete and
        // row-body listeners are replaced so they capture this bean and position.
        if (dataBean == null) return convertView;

        //店铺头像
        PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(dataBean.getShopImg()), viewHolder.image, DisplayUtil.dp2px(60), DisplayUtil.dp2px(60));
        //店铺名称
        viewHolder.name.setText(dataBean.getShopName());
        //地址
        viewHolder.address.setText(dataBean.getAddress());
        //删除
        viewHolder.delete.setOnClickListener(new DeleteListener(dataBean));
        //条目点击
        if (adapterView != null) viewHolder.contentLayout.setOnClickListener(new ItemClick(viewHolder.rootView, position + adapterView.getHeaderViewsCount(), getItemId(position)));

        return convertView;
    }

    /**
     * ViewHolder
     */
    class NewsViewHolder {
        @BindView(R.id.item_often_contentLayout)
        View contentLayout;
        @BindView(R.id.item_often_image)
        ImageView image;//图片
        @BindView(R.id.item_often_name)
        TextView name;//店铺名称
        @BindView(R.id.item_often_address)
        TextView address;//地址
        @BindView(R.id.item_often_delete)
        TextView delete;//删除

        /**
         * Whole row view, passed to the ListView as the clicked view.
         */
        View rootView;

        public NewsViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            this.rootView = itemView;
        }
    }

    private class ItemClick implements View.OnClickListener {
        private View currentView;
        private int currentPosition;
        private long currentId;

        /**
         * The position already includes the ListView's header count. For example, item 0 under two
         * headers arrives here as 2.
         */
        public ItemClick(View v, int position, long id) {
            currentView = v;
            currentPosition = position;
            currentId = id;
        }

        @Override
        public void onClick(View v) {
            adapterView.performItemClick(currentView, currentPosition, currentId);
        }
    }

    private class DeleteListener implements View.OnClickListener {
        private MyOftenBean dataBean;

        public DeleteListener(MyOftenBean bean) {
            dataBean = bean;
        }

        @Override
        public void onClick(View v) {
            // Passes the bean only; removing it from the list is left to the listener, for example
            // through deleteItem.
            if (dataBean == null || deleteListener == null) return;
            deleteListener.onFinish(dataBean);
        }
    }

}
