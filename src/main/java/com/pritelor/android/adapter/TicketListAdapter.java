/*
 * Fills each row of a ticket list from a TicketListBean.TicketBean. getView inflates
 * listitem_ticket only when no recycled row is offered, and caches a ViewHolder as the row's tag.
 * It then writes the shop image, name, date, distance, title, face value, spend limit and usage
 * window into the holder's views. A sign type of 0 hides the lower section and gives the top
 * CouponView a plain background, while other values show that section with split backgrounds;
 * because rows are recycled, every view the two branches toggle is set in both branches.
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
import com.pritelor.android.model.TicketListBean;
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

public class TicketListAdapter extends BaseAdapter<TicketListBean.TicketBean> {


    public TicketListAdapter(Context context, List<TicketListBean.TicketBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse; otherwise the holder was stored in
        // the tag when that row was first inflated, so the view lookups are not repeated.
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_ticket, parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TicketListBean.TicketBean bean = getItem(position);
        if (bean != null) {
            //商铺图片
            PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(bean.getShopImg()),
                    holder.shopImage, DisplayUtil.dp2px(50), DisplayUtil.dp2px(50));

            //商铺名称
            holder.shopName.setText(bean.getShopName());

            //活动日期
            if (bean.getSignTimeStart() != null) {
                // Without a start time the text is cleared rather than left over from the previous
                // row this view showed.
                holder.date.setText(DateFormatUtil.Instance.getDataItemTime(bean.getSignTimeStart()));
            } else {
                holder.date.setText("");
            }

            //距离
            holder.distance.setText(CommonDataFormat.Instance.getDis(bean.getDis()));

            //券名称
            holder.title.setText(bean.getTitle());

            //券面值
            holder.topPrice.setText(mContext.getString(R.string.rmb_price, StringUtil.getDecimalString(bean.getTicketPrice())));

            //消费限制
            switch (bean.getUseLimitType()) {

                case 0:
                    holder.fullOrder.setText("无消费限制");
                    break;

                // Type 1 formats the limit price into the template; a null limit leaves the amount
                // empty, giving 满元使用.
                case 1:
                    holder.fullOrder.setText(String.format(Locale.getDefault(), "满%1$s元使用", bean.getUseLimitPrice() == null ? "" : StringUtil.getDecimalString(bean.getUseLimitPrice())));
                    break;
            }

            // 使用日期
            holder.useDate.setText(String.format(Locale.getDefault(), "使用日期：%1$s-%2$s",
                    bean.getUseTimeStart() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(bean.getUseTimeStart().getTime()),
                    bean.getUseTimeEnd() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(bean.getUseTimeEnd().getTime())));

            //是否显示以券抵钱

            boolean isTicketPrice = true;

            // isTicketPrice starts true, so only sign type 0 hides the lower section. Only type 1
            // writes bottomPrice, which shows an empty amount in the rmb_price string when price
            // is null.
            switch (bean.getSignType()) {

                case 0:
                    isTicketPrice = false;
                    break;

                case 1:
                    holder.bottomPrice.setText(mContext.getString(R.string.rmb_price, bean.getPrice() == null ? "" : StringUtil.getDecimalString(bean.getPrice())));
                    break;
            }

            //显示/隐藏‘以券抵钱’
            if (isTicketPrice) {
                // The top layout's semicircle bottom and both split backgrounds go together with
                // the bottom layout being visible; TicketUtil sets the line spacer's weight for
                // this layout.
                holder.leftCircle.setVisibility(View.VISIBLE);
                holder.rightCircle.setVisibility(View.VISIBLE);
                holder.choose.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.topLayout.setSemicircleBottom(true);
                holder.topLayout.setBackgroundResource(R.drawable.bg_ticket_top_data);
                holder.bottomLayout.setBackgroundResource(R.drawable.bg_ticket_bottom_data);

                TicketUtil.setLineSpaceWeight(holder.lineSpace);

            } else {
                // GONE removes these views from the layout, leaving the top layout alone with the
                // single-piece background and no semicircle bottom. resetLineSpaceWeight undoes
                // the weight set in the other branch, which a recycled row may still carry.
                holder.leftCircle.setVisibility(View.GONE);
                holder.rightCircle.setVisibility(View.GONE);
                holder.choose.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.topLayout.setSemicircleBottom(false);
                holder.topLayout.setBackgroundResource(R.drawable.bg_ticket_data);

                TicketUtil.resetLineSpaceWeight(holder.lineSpace);
            }
        }
        return convertView;
    }

    /**
     * Its fields are filled by ButterKnife through TicketListAdapter$ViewHolder_ViewBinding and
     * are package-private so that class can assign them.
     */
    public class ViewHolder {
        @BindView(R.id.item_shopImage)
        ImageView shopImage;
        @BindView(R.id.item_date)
        TextView date;
        @BindView(R.id.item_shopName)
        TextView shopName;
        @BindView(R.id.item_distance)
        TextView distance;
        @BindView(R.id.ticketItem_title)
        TextView title;
        @BindView(R.id.ticketItem_topLayout)
        CouponView topLayout;
        @BindView(R.id.ticketItem_topPrice)
        TextView topPrice;
        @BindView(R.id.ticketItem_fullOrder)
        TextView fullOrder;
        @BindView(R.id.ticketItem_useDate)
        TextView useDate;
        @BindView(R.id.ticketItem_bottomLayout)
        CouponView bottomLayout;
        @BindView(R.id.ticketItem_bottomPrice)
        TextView bottomPrice;
        @BindView(R.id.ticketItem_left_circle)
        View leftCircle;
        @BindView(R.id.ticketItem_right_circle)
        View rightCircle;
        @BindView(R.id.ticketItem_choose)
        View choose;
        @BindView(R.id.ticketItem_line_space)
        View lineSpace;
        @BindView(R.id.ticketItem_bottom_line)
        View line;

        /**
         * Binding happens once per inflated row; line is made visible only here, and getView never
         * changes it afterwards.
         */
        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            line.setVisibility(View.VISIBLE);
        }
    }


}
