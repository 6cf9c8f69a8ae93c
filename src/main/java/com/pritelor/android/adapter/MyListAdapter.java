/*
 * Feeds a ListView with MyDataBean rows of two kinds: items of type 1 use the goods layout, and
 * every other type uses the chat layout. getView picks a builder through getItemViewType. Each
 * builder reuses or inflates its row, binds a ButterKnife view holder and fills the widgets from
 * the bean. The isWaitList flag is fixed at construction; it widens the side panel and shows a
 * move button. Move and delete taps go to an EventClickListener, while taps on the row body are
 * sent back to the ListView as ordinary item clicks. deleteItem lets the owner remove a row by
 * fid.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.model.MyDataBean;
import com.pritelor.android.util.CommonDataFormat;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.List;
import java.util.Locale;

public class MyListAdapter extends BaseAdapter<MyDataBean> {

    /**
     * May stay unset; MoveClick and DeleteClick then ignore taps.
     */
    private EventClickListener eventClickListener;
    /**
     * Read only when a view holder is built. It sets the side panel to 165dp with move shown, or
     * 75dp with move hidden.
     */
    private boolean isWaitList = false;//是否是待审核的列表
    /**
     * Needed so row-body taps can be re-sent through performItemClick. If it is null,
     * contentLayout gets no click listener.
     */
    private ListView adapterView;

    /**
     * 初始化
     */
    public MyListAdapter(Context context, List<MyDataBean> list, ListView adapterView) {
        super(context, list);
        // Same as the field's default; this constructor always builds the non-wait-list variant.
        this.isWaitList = false;
        this.adapterView = adapterView;
    }

    public MyListAdapter(Context context, List<MyDataBean> list, boolean isWaitList, ListView adapterView) {
        super(context, list);
        this.isWaitList = isWaitList;
        this.adapterView = adapterView;
    }

    public void setEventClickListener(EventClickListener eventClickListener) {
        this.eventClickListener = eventClickListener;
    }

    /**
     * 删除数据
     *
     * @param dataBean
     */
    public void deleteItem(MyDataBean dataBean) {
        // Does nothing for a null bean or an empty list.
        if (dataBean == null || mList == null || mList.size() <= 0)
            return;

        int length = mList.size();
        // Removes only the first element whose fid matches. Returning right after the removal
        // keeps the cached length from running past the shrunken list.
        for (int i = 0; i < length; i++) {
            if (dataBean.getFid() == mList.get(i).getFid()) {
                mList.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1. The ListView then hands back
        // only recycled views of the same type, which keeps the tag casts in the builders valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        MyDataBean dataBean = getItem(position);
        // Type 1 maps to view type 0, the goods row. Any other value, such as 0, 2 or -1, maps to
        // view type 1, the chat row.
        switch (dataBean.getType()) {
            case 1://好货
                return 0;
            default://闲聊
                return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no default branch, because getItemViewType can only yield 0 or 1.
        switch (getItemViewType(position)) {
            case 0:
                convertView = getDeserveView(position, convertView, parent);
                break;
            case 1:
                convertView = getRelaxedView(position, convertView, parent);
                break;
        }
        return convertView;
    }

    /**
     * 获取好货item
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getDeserveView(int position, View convertView, ViewGroup parent) {
        DeserveViewHolder viewHolder;
        // A recycled row already carries its DeserveViewHolder in its tag. Only a fresh inflate
        // builds a holder, so the side-panel width is applied once per row view.
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_deserve, parent);
            viewHolder = new DeserveViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (DeserveViewHolder) convertView.getTag();

        MyDataBean dataBean = getItem(position);
        // For a null bean the recycled row is returned unchanged and still shows the previous
        // item's content.
        if (dataBean == null) return convertView;

        //显示店铺图片
        PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(dataBean.getShopImg()), viewHolder.shopImage, DisplayUtil.dp2px(80), DisplayUtil.dp2px(80));
        //显示图片
        PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(dataBean.getCover()), R.drawable.ic_loading_image_default_m, DisplayUtil.dp2px(150), DisplayUtil.dp2px(100), viewHolder.image);
        // Sales state 2 shows the sold-out overlay, and any other value hides it. Both branches
        // are needed because a recycled row keeps its last visibility.
        if (dataBean.getSales_state() == 2)
            viewHolder.sellOut.setVisibility(View.VISIBLE);
        else
            viewHolder.sellOut.setVisibility(View.GONE);
        //显示标题
        viewHolder.title.setText(dataBean.getTitle());
        //店铺名称
        viewHolder.shopName.setText(dataBean.getShop_name());
        //显示距离
        viewHolder.distance.setText(CommonDataFormat.Instance.getDis(dataBean.getDis()));
        //移动
        viewHolder.move.setOnClickListener(new MoveClick(dataBean));
        //删除
        viewHolder.delete.setOnClickListener(new DeleteClick(dataBean));
        //条目点击
        if (adapterView != null) viewHolder.contentLayout.setOnClickListener(new ItemClick(viewHolder.rootView, position + adapterView.getHeaderViewsCount(), getItemId(position)));
        //展示时间
        if (dataBean.getPublish_time() != null) {
            // The date shows only when a publish time exists. Without one it becomes INVISIBLE,
            // which keeps its space so the row layout does not shift.
            viewHolder.date.setVisibility(View.VISIBLE);
            viewHolder.date.setText(DateFormatUtil.Instance.getDataItemTime(dataBean.getPublish_time()));
        } else {
            viewHolder.date.setVisibility(View.INVISIBLE);
        }
        //展示价格
        if (dataBean.getCurr_price() >= 0) {
            // Reached for any price of zero or more; the tag and price are shown even if the
            // switch below later hides the tag.
            viewHolder.tagLayout.setVisibility(View.VISIBLE);
            viewHolder.price.setVisibility(View.VISIBLE);
            // Sales type 1 gets the green tag, types 2 and 3 the orange one. Any other type hides
            // the tag area but still shows the price.
            switch (dataBean.getSales_type()) {
                case 1:
                    viewHolder.tag.setText("好货");
                    viewHolder.tag.setBackgroundResource(R.drawable.bg_green_circle);
                    break;
                case 2:
                case 3:
                    viewHolder.tag.setText("好价");
                    viewHolder.tag.setBackgroundResource(R.drawable.bg_orange_circle);
                    break;
                default:
                    viewHolder.tagLayout.setVisibility(View.INVISIBLE);
                    break;
            }
            //根据价钱显示
            if (dataBean.getCurr_price() == 0) {
                // A price of exactly 0 is shown as the free label with the unit hidden. A price of
                // 12.5, for example, takes the else branch and shows the formatted number plus its
                // unit.
                viewHolder.price.setText("免费");
                viewHolder.unit.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.price.setText(StringUtil.getDecimalString(dataBean.getCurr_price()));
                //显示付款单位
                viewHolder.unit.setText(dataBean.getUnit());
                viewHolder.unit.setVisibility(View.VISIBLE);
            }
        } else {
            //隐藏价格控件
            viewHolder.price.setVisibility(View.GONE);
            // A negative price hides the price, unit and tag with GONE, so they take no space.
            viewHolder.unit.setVisibility(View.GONE);
            viewHolder.tagLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    //ButterKnife代替两个ViewHold
    class DeserveViewHolder {
        /**
         * Like every field below, this stays package-visible so ButterKnife's binding can assign
         * it.
         */
        @BindView(R.id.deserveItem_contentLayout)
        View contentLayout;//条目点击效果
        @BindView(R.id.deserveItem_image)
        ImageView image;//图片
        @BindView(R.id.deserveItem_sellout)
        ImageView sellOut;//是否卖完
        @BindView(R.id.deserveItem_title)
        TextView title;//标题
        @BindView(R.id.item_date)
        TextView date;//发布时间
        @BindView(R.id.item_shopName)
        TextView shopName;//店铺名称
        @BindView(R.id.item_shopImage)
        ImageView shopImage;//店铺图片
        @BindView(R.id.item_distance)
        TextView distance;//距离
        @BindView(R.id.deserveItem_tagLayout)
        View tagLayout;
        @BindView(R.id.deserveItem_tag)
        TextView tag;//标签
        @BindView(R.id.deserveItem_price)
        TextView price;//价格
        @BindView(R.id.deserveItem_unit)
        TextView unit;//计价单位
        @BindView(R.id.sideLayout)
        LinearLayout sideLayout;
        @BindView(R.id.deserve_move)
        TextView move;//移动
        @BindView(R.id.deserve_delete)
        TextView delete;//删除按钮
        @BindView(R.id.deserveItem_bottom_line)
        View bottomLine;//底部线条，区分

        /**
         * The whole inflated row. ItemClick passes it to the ListView as the clicked view.
         */
        View rootView;

        public DeserveViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            // Forced visible on each new goods row.
            bottomLine.setVisibility(View.VISIBLE);
            rootView = itemView;
            //判断显示
            if (isWaitList) {//待审核
                // The width is changed through the existing LayoutParams and set back so the new
                // width is applied. Since this runs only in the constructor, reused rows keep the
                // width they were built with.
                ViewGroup.LayoutParams params = sideLayout.getLayoutParams();
                params.width = DisplayUtil.dp2px(165);
                sideLayout.setLayoutParams(params);
                move.setVisibility(View.VISIBLE);
            } else {
                ViewGroup.LayoutParams params = sideLayout.getLayoutParams();
                params.width = DisplayUtil.dp2px(75);
                sideLayout.setLayoutParams(params);
                move.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取闲聊视图
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getRelaxedView(int position, View convertView, ViewGroup parent) {
        RelaxedViewHolder viewHolder;
        if (convertView == null) {
            // Chat rows reuse views the same way as goods rows, with a RelaxedViewHolder in the
            // tag.
            convertView = inflate(R.layout.listitem_relaxed, parent);
            viewHolder = new RelaxedViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (RelaxedViewHolder) convertView.getTag();

        // Hidden on every bind, before the null-bean check, so even an unfilled row hides it.
        viewHolder.topDeleteLine.setVisibility(View.GONE);

        MyDataBean dataBean = getItem(position);
        // A null bean leaves the recycled row as it was. Otherwise each field below is rewritten:
        // an empty or null label shows as "##", and a zero or negative like or comment count shows
        // as "0".
        if (dataBean == null) return convertView;

        //图片
        PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(dataBean.getCover()), viewHolder.image, DisplayUtil.getScreenWidth(), DisplayUtil.dp2px(185));
        //类型名称
        viewHolder.typeName.setText(String.format(Locale.getDefault(), "#%1$s#", TextUtils.isEmpty(dataBean.getLabel()) ? "" : dataBean.getLabel()));
        //标题
        viewHolder.title.setText(dataBean.getTitle());
        //简介
        viewHolder.profile.setText(dataBean.getProfile());
        //发布时间
        if (dataBean.getPublish_time() != null) {
            // As in goods rows, a missing publish time hides the date with INVISIBLE so its space
            // is kept.
            viewHolder.date.setVisibility(View.VISIBLE);
            viewHolder.date.setText(DateFormatUtil.Instance.getTimeClipYear(dataBean.getPublish_time().getTime()));
        } else {
            viewHolder.date.setVisibility(View.INVISIBLE);
        }
        //点赞数
        viewHolder.like.setText(dataBean.getPraisedCount() > 0 ? String.valueOf(dataBean.getPraisedCount()) : "0");
        //评论数
        viewHolder.comment.setText(dataBean.getCommentCount() > 0 ? String.valueOf(dataBean.getCommentCount()) : "0");
        //移动
        viewHolder.move.setOnClickListener(new MoveClick(dataBean));
        //删除
        viewHolder.delete.setOnClickListener(new DeleteClick(dataBean));
        //条目点击
        if (adapterView != null) viewHolder.contentLayout.setOnClickListener(new ItemClick(viewHolder.rootView, position + adapterView.getHeaderViewsCount(), getItemId(position)));

        // Move, delete and row-body listeners are replaced on every bind, so they always capture
        // the bean and position currently shown.
        return convertView;
    }

    /**
     * 闲聊ViewHolder
     */
    class RelaxedViewHolder {
        @BindView(R.id.relaxed_bottom_contentLayout)
        View contentLayout;//条目点击效果
        @BindView(R.id.relaxed_bottom_typename)
        TextView typeName;//类型
        @BindView(R.id.relaxed_bottom_title)
        TextView title;//标题
        @BindView(R.id.relaxed_bottom_profile)
        TextView profile;//简介
        @BindView(R.id.relaxed_bottom_image)
        ImageView image;//图片
        @BindView(R.id.relaxed_bottom_date)
        TextView date;//发布时间
        @BindView(R.id.relaxed_bottom_like)
        TextView like;//点赞
        @BindView(R.id.relaxed_bottom_comment)
        TextView comment;//评论
        @BindView(R.id.sidelayout)
        LinearLayout sideLayout;
        @BindView(R.id.relaxed_bottom_top_delete_line)
        View topDeleteLine;

        //待审核
        @BindView(R.id.relaxed_move)
        TextView move;//移动
        @BindView(R.id.relaxed_delete)
        TextView delete;//删除按钮

        View rootView;

        public RelaxedViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            this.rootView = itemView;
            //判断显示
            if (isWaitList) {//待审核
                // Same width rule as the goods holder: 165dp with move shown in the wait list,
                // 75dp with move hidden otherwise.
                ViewGroup.LayoutParams params = sideLayout.getLayoutParams();
                params.width = DisplayUtil.dp2px(165);
                sideLayout.setLayoutParams(params);
                move.setVisibility(View.VISIBLE);
            } else {
                ViewGroup.LayoutParams params = sideLayout.getLayoutParams();
                params.width = DisplayUtil.dp2px(75);
                sideLayout.setLayoutParams(params);
                move.setVisibility(View.GONE);
            }
        }
    }

    /**
     * highlightText 价格
     * suffix         额外文本
     *
     * @return
     */
    private CharSequence getPrice(float highlightText, String suffix) {
        CharSequence sp;
        if (TextUtils.isEmpty(suffix)) {
            sp = StringUtil.getDecimalString(highlightText);
        } else {
            SpannableString spannable = new SpannableString(StringUtil.getDecimalString(highlightText) + suffix);
            sp = spannable;
            if (suffix.contains("/")) {
                int start = suffix.indexOf("/");
                int end = spannable.length() - (suffix.length() - start);
                spannable.setSpan(new AbsoluteSizeSpan(12, true), end, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//改变单独文本的大小
            }
        }
        return sp;
    }

    /**
     * Created at bind time with the row view, the list position and the item id, so a tap on
     * contentLayout acts like a ListView item click.
     */
    private class ItemClick implements View.OnClickListener {
        private View currentView;
        private int currentPosition;
        private long currentId;

        /**
         * The position is the adapter position plus the ListView's header count, which is how
         * performItemClick counts rows. For example, item 3 under one header is passed as 4.
         */
        public ItemClick(View v, int position, long id) {
            currentView = v;
            currentPosition = position;
            currentId = id;
        }

        @Override
        public void onClick(View v) {
            // adapterView is non-null here, because ItemClick is only created when it is set.
            adapterView.performItemClick(currentView, currentPosition, currentId);
        }
    }

    /**
     * Holds the bean bound when the row was filled; a tap reports that bean, not whatever the
     * position holds later.
     */
    private class MoveClick implements View.OnClickListener {
        private MyDataBean dataBean;

        public MoveClick(MyDataBean data) {
            dataBean = data;
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped until setEventClickListener has been called.
            if (dataBean == null || eventClickListener == null) return;
            eventClickListener.onMoveClick(dataBean);
        }
    }

    private class DeleteClick implements View.OnClickListener {
        private MyDataBean dataBean;

        public DeleteClick(MyDataBean data) {
            dataBean = data;
        }

        @Override
        public void onClick(View v) {
            // Reports the bean only; removing the row is left to the listener, for example through
            // deleteItem.
            if (dataBean == null || eventClickListener == null) return;
            eventClickListener.onDeleteClick(dataBean);
        }
    }

    /**
     * 点击事件
     */
    public interface EventClickListener {

        /**
         * Called with the bound bean when the move button of a wait-list row is tapped.
         */
        void onMoveClick(MyDataBean dataBean);

        /**
         * Called with the bound bean when a row's delete button is tapped.
         */
        void onDeleteClick(MyDataBean dataBean);

    }
}
