/*
 * Fills ticket rows in a list from MyTicketListBean.TicketBean items, reusing row views through
 * the ViewHolder stored as each view's tag. getView writes the shop, date, distance, title, price,
 * spending limit and use period. It then derives a few flags from the sign type, use state, expire
 * flag and discount use state. Those flags decide whether the row is one coupon or a top and
 * bottom pair, which half looks disabled, which half carries a used mark, and whether the choose
 * view and the side circles appear.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.model.MyTicketListBean;
import com.pritelor.android.util.CommonDataFormat;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.TicketUtil;
import com.pritelor.android.widget.couponview.CouponView;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.List;
import java.util.Locale;

public class MyTicketListAdapter extends BaseAdapter<MyTicketListBean.TicketBean> {

    public MyTicketListAdapter(Context context, List<MyTicketListBean.TicketBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag only when no view is offered for
        // reuse. A reused view brings its holder with it, so every value set below overwrites what
        // a previous item left there.
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_ticket, parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyTicketListBean.TicketBean bean = getItem(position);
        // A null item skips all binding, and the view is returned as it was.
        if (bean != null) {
            PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(bean.getShopImg()),
                    holder.shopImage, DisplayUtil.dp2px(50), DisplayUtil.dp2px(50));
            holder.shopName.setText(bean.getShopName());
            // Without a creation time the text is blanked, so a reused row does not show another
            // item's date.
            if (bean.getOrderCreateTime() != null) {
                holder.date.setText(DateFormatUtil.Instance.getDataItemTime(bean.getOrderCreateTime()));
                holder.date.append(" 领取");
            } else {
                holder.date.setText("");
            }
            holder.distance.setText(CommonDataFormat.Instance.getDis(bean.getDis()));
            holder.title.setText(bean.getTitle());
            holder.topPrice.setText(String.format(Locale.getDefault(), "¥%1$s",
                    StringUtil.getDecimalString(bean.getTicketPrice())));
            // Only limit types 0 and 1 write fullOrder. Type 1 with no limit price is formatted
            // with an empty amount.
            switch (bean.getUseLimitType()) {
                case 0:
                    holder.fullOrder.setText("无消费限制");
                    break;
                case 1:
                    holder.fullOrder.setText(String.format(Locale.getDefault(),
                            "满%1$s元使用", bean.getUseLimitPrice() == null ? "" :
                            StringUtil.getDecimalString(bean.getUseLimitPrice())));
                    break;
            }
            // A missing bound yields an empty side. For example, with only a start date the text
            // shows the start followed by a bare dash.
            holder.useDate.setText(String.format(Locale.getDefault(), "使用日期：%1$s-%2$s",
                    bean.getUseTimeStart() == null ? "" :
                            DateFormatUtil.Instance.getChinaYearTime(bean.getUseTimeStart().getTime()),
                    bean.getUseTimeEnd() == null ? "" :
                            DateFormatUtil.Instance.getChinaYearTime(bean.getUseTimeEnd().getTime())));
            // Sign type 0 means a single coupon without a bottom half. Type 1 keeps the bottom
            // half and shows its price. Any other value leaves the row as a pair without writing
            // bottomPrice.
            boolean isSemicircleBottom = true;
            switch (bean.getSignType()) {
                case 0:
                    isSemicircleBottom = false;
                    break;
                case 1:
                    holder.bottomPrice.setText(String.format(Locale.getDefault(), "¥%1$s",
                            bean.getPrice() == null ? "" : StringUtil.getDecimalString(bean.getPrice())));
                    break;
            }
            boolean isTopUsed = false;
            boolean isBottomUsed = false;
            boolean isTopEnable = true;
            boolean isBottomEnable = true;
            // Use state 0 with expire flag 2 disables the top. Use state 1 with discount use state
            // 0 marks the bottom used and disables the top, while discount use state 1 marks the
            // top used and disables the bottom. At most one half is ever marked used.
            switch (bean.getUseState()) {
                case 0:
                    switch (bean.getExpireFlag()) {
                        case 2:
                            isTopEnable = false;
                            if (bean.getSignType() != 0) {
                                isTopEnable = false;
                            }
                            break;
                    }
                    break;
                case 1:
                    switch (bean.getDiscountUseState()) {
                        case 0:
                            isBottomUsed = true;
                            isTopEnable = false;
                            break;
                        case 1:
                            isTopUsed = true;
                            isBottomEnable = false;
                            break;
                    }
                    break;
            }
            holder.topLayout.setSemicircleBottom(isSemicircleBottom);
            holder.bottomLayout.setVisibility(isSemicircleBottom ? View.VISIBLE : View.GONE);
            // A single coupon hides the circles and the choose view, and uses the whole-coupon
            // backgrounds instead of the top and bottom ones.
            if (!isSemicircleBottom) {
                holder.leftCircle.setVisibility(View.GONE);
                holder.rightCircle.setVisibility(View.GONE);
                holder.choose.setVisibility(View.GONE);
                holder.topLayout.setBackgroundResource(isTopEnable ?
                        R.drawable.bg_ticket_data : R.drawable.bg_couponview_data_disable);
                holder.bottomLayout.setBackgroundResource(isBottomEnable ?
                        R.drawable.bg_ticket_data : R.drawable.bg_couponview_data_disable);
                TicketUtil.resetLineSpaceWeight(holder.lineSpace);
            } else {
                holder.leftCircle.setVisibility(View.VISIBLE);
                holder.rightCircle.setVisibility(View.VISIBLE);
                // For a pair, choose shows when the top is usable or the bottom is used. For
                // example, sign type 1, use state 1 and discount use state 0 give isTopEnable
                // false and isBottomUsed true. Choose then shows, the top gets its disabled
                // background and the bottom gets its used mark.
                if (isTopEnable || isBottomUsed) {
                    holder.choose.setVisibility(View.VISIBLE);
                } else {
                    holder.choose.setVisibility(View.GONE);
                }
                holder.topLayout.setBackgroundResource(isTopEnable ?
                        R.drawable.bg_ticket_top_data : R.drawable.bg_ticket_top_data_disable);
                holder.bottomLayout.setBackgroundResource(isBottomEnable ?
                        R.drawable.bg_ticket_bottom_data : R.drawable.bg_ticket_bottom_data_disable);
                TicketUtil.setLineSpaceWeight(holder.lineSpace);
            }
            holder.topUsed.setVisibility(isTopUsed ? View.VISIBLE : View.GONE);
            holder.bottomUsed.setVisibility(isBottomUsed ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    /**
     * Holds one row's views. ButterKnife fills them on creation, and the holder is kept as the row
     * view's tag so reused rows skip the id lookups.
     */
    public class ViewHolder {
        @BindView(R.id.item_shopImage)
        ImageView shopImage;//店铺图片
        @BindView(R.id.item_date)
        TextView date;//日期
        @BindView(R.id.item_shopName)
        TextView shopName;//店铺名
        @BindView(R.id.item_distance)
        TextView distance;//距离
        @BindView(R.id.ticketItem_title)
        TextView title;//标题
        @BindView(R.id.ticketItem_topLayout)
        CouponView topLayout;//上布局
        @BindView(R.id.ticketItem_topPrice)
        TextView topPrice;//上布局价格
        @BindView(R.id.ticketItem_fullOrder)
        TextView fullOrder;//满单多少
        @BindView(R.id.ticketItem_useDate)
        TextView useDate;//使用日期
        @BindView(R.id.ticketItem_topUsed)
        View topUsed;//上布局已使用标记
        @BindView(R.id.ticketItem_bottomLayout)
        CouponView bottomLayout;//下布局
        @BindView(R.id.ticketItem_bottomPrice)
        TextView bottomPrice;//下布局金额
        @BindView(R.id.ticketItem_bottomUsed)
        View bottomUsed;//下布局已使用标记
        @BindView(R.id.ticketItem_left_circle)
        View leftCircle;//左半圆
        @BindView(R.id.ticketItem_right_circle)
        View rightCircle;//右半圆
        @BindView(R.id.ticketItem_choose)
        View choose;//选择
        /**
         * Spacer whose layout weight getView sets for a pair and resets for a single coupon.
         */
        @BindView(R.id.ticketItem_line_space)
        View lineSpace;
        @BindView(R.id.ticketItem_bottom_line)
        View line;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The bottom line is made visible once per inflated row, and getView never changes it.
            line.setVisibility(View.VISIBLE);
        }
    }

}
