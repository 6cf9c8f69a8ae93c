/*
 * Renders the home feed as a ListView of four row kinds chosen from each bean's type code. getView
 * asks getItemViewType for a row kind and inflates or reuses the matching layout. It then builds
 * two holders on that one row view: ShopInfoViewHolder fills the shop header common to all rows,
 * and a kind-specific holder fills the rest. Each holder rereads the bean from getItem(position)
 * instead of keeping it. Clicks on a row's content area go to ItemClick, which opens a detail page
 * chosen by the same type code.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.interfaces.OnViewHolderGet;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.model.HomeDataBean;
import com.pritelor.android.util.CategoryUtil;
import com.pritelor.android.util.CommonDataFormat;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.TicketUtil;
import com.pritelor.android.widget.couponview.CouponView;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.BaseViewHolder;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.List;
import java.util.Locale;

public class HomeDataAdapter extends BaseAdapter<HomeDataBean> {
    /**
     * Row-kind indexes returned by getItemViewType. They must stay within 0..3 to match
     * getViewTypeCount, and they are separate from the bean type codes 1 to 6.
     */
    private static final int Deserve = 0;
    private static final int TicketItem = 1;
    private static final int FreeTest = 2;
    private static final int RedActivity = 3;

    public HomeDataAdapter(Context context, List<HomeDataBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null if the row kind matches no case below, and the method then returns null.
        View itemView = null;
        switch (getItemViewType(position)) {
            case Deserve:
                // convertView may be a row earlier returned for this same kind, so every holder
                // below sets or resets each view whose state depends on the bean.
                BaseViewHolder baseViewHolder = BaseViewHolder.get(mContext, convertView, parent, R.layout.listitem_deserve, position);
                // Both holders bind onto the same row view, so the header is filled first and the
                // kind-specific part second. New holders are created on every call.
                new ShopInfoViewHolder(baseViewHolder.getConvertView()).onGetView(position);
                new DeserveViewHolder(baseViewHolder.getConvertView()).onGetView(position);
                itemView = baseViewHolder.getConvertView();
                break;
            case TicketItem:
                BaseViewHolder ticketHolder = BaseViewHolder.get(mContext, convertView, parent, R.layout.listitem_ticket, position);
                new ShopInfoViewHolder(ticketHolder.getConvertView()).onGetView(position);
                new TicketViewHolder(ticketHolder.getConvertView()).onGetView(position);
                itemView = ticketHolder.getConvertView();
                break;
            case FreeTest:
                BaseViewHolder freeTestHolder = BaseViewHolder.get(mContext, convertView, parent, R.layout.listitem_freetest, position);
                new ShopInfoViewHolder(freeTestHolder.getConvertView()).onGetView(position);
                new FreeTestViewHolder(freeTestHolder.getConvertView()).onGetView(position);
                itemView = freeTestHolder.getConvertView();
                break;
            case RedActivity:
                BaseViewHolder redActivityHolder = BaseViewHolder.get(mContext, convertView, parent, R.layout.listitem_red_envelop, position);
                new ShopInfoViewHolder(redActivityHolder.getConvertView()).onGetView(position);
                new RedActivityViewHolder(redActivityHolder.getConvertView()).onGetView(position);
                itemView = redActivityHolder.getConvertView();
                break;
        }
        return itemView;
    }

    // Maps the bean's data type to one of the four list item layouts
    @Override
    public int getItemViewType(int position) {
        // Example: a bean of type 6 becomes RedActivity (3), which getView then renders with the
        // red envelope layout.
        int type = getItem(position).getType();
        switch (type) {
            // Type 2 is not mapped, so it falls through to the base adapter like any other
            // unlisted code.
            case 1:
                return Deserve;
            case 3:
                return FreeTest;
            case 4:
                return TicketItem;
            case 5:
            case 6:
                return RedActivity;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns. ListView keeps one recycle bin per kind
        // and indexes the bins by that value.
        return 4;
    }

    /**
     * Fills the shop image, shop name, date and distance that sit at the top of every row layout.
     */
    public class ShopInfoViewHolder implements OnViewHolderGet {
        @BindView(R.id.item_shopImage)
        ImageView shopImage;
        @BindView(R.id.item_date)
        TextView date;
        @BindView(R.id.item_shopName)
        TextView shopName;
        @BindView(R.id.item_distance)
        TextView distance;

        public ShopInfoViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }


        @Override
        public void onGetView(int position) {
            // A null bean leaves the header views as they were.
            HomeDataBean homeDataBean = getItem(position);
            if (homeDataBean != null) {
                // The shop image is requested at 50x50 dp converted to pixels.
                PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(homeDataBean.getShopImg()), shopImage, DisplayUtil.dp2px(50), DisplayUtil.dp2px(50));
                shopName.setText(homeDataBean.getShopName());

                // A missing create time clears the text so that a reused row does not keep a
                // previous item's date.
                if (homeDataBean.getCreateTime() != null) {
                    date.setText(DateFormatUtil.Instance.getDataItemTime(homeDataBean.getCreateTime()));
                } else
                    date.setText("");
                // The distance text comes from CommonDataFormat, so the raw value is not shown
                // directly.
                distance.setText(CommonDataFormat.Instance.getDis(homeDataBean.getDis()));
            }
        }
    }

    /**
     * Fills a deserve row: cover image, sold-out badge, title, tag and price.
     */
    public class DeserveViewHolder implements OnViewHolderGet {
        @BindView(R.id.deserveItem_contentLayout)
        View contentLayout;
        @BindView(R.id.deserveItem_image)
        ImageView image;
        @BindView(R.id.deserveItem_sellout)
        ImageView sellOut;
        @BindView(R.id.deserveItem_title)
        TextView title;
        @BindView(R.id.deserveItem_tagLayout)
        View tagLayout;
        @BindView(R.id.deserveItem_tag)
        TextView tag;
        @BindView(R.id.deserveItem_price)
        TextView price;
        @BindView(R.id.deserveItem_unit)
        TextView unit;
        @BindView(R.id.deserveItem_bottom_line)
        View bottomLine;

        public DeserveViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            // Runs on every getView, because a new holder is built each time, so the divider is
            // always shown.
            bottomLine.setVisibility(View.VISIBLE);
        }

        public void onGetView(int position) {
            HomeDataBean homeDataBean = getItem(position);
            if (homeDataBean != null) {
                // The cover is loaded at 150x100 dp with a loading placeholder drawable.
                PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(homeDataBean.getCover()), R.drawable.ic_loading_image_default_m, DisplayUtil.dp2px(150), DisplayUtil.dp2px(100), image);
                // Sales state 2 shows the sold-out overlay. The explicit GONE branch resets a
                // reused row.
                if (homeDataBean.getSalesState() == 2) {
                    sellOut.setVisibility(View.VISIBLE);
                } else {
                    sellOut.setVisibility(View.GONE);
                }
                title.setText(homeDataBean.getTitle());
                contentLayout.setOnClickListener(new ItemClick(homeDataBean));
                // A negative current price hides the price, unit and tag together. Zero or more
                // shows the price and, depending on the type, the tag.
                if (homeDataBean.getCurrPrice() >= 0) {
                    tagLayout.setVisibility(View.VISIBLE);
                    price.setVisibility(View.VISIBLE);
                    // Type 1 gets the green tag, types 2 and 3 get the orange one, and any other
                    // type hides the tag but keeps the price.
                    switch (homeDataBean.getType()) {
                        case 1:
                            tag.setText("好货");
                            tag.setBackgroundResource(R.drawable.bg_green_circle);
                            break;
                        case 2:
                        case 3:
                            tag.setText("好价");
                            tag.setBackgroundResource(R.drawable.bg_orange_circle);
                            break;
                        default:
                            tagLayout.setVisibility(View.GONE);
                            break;
                    }
                    // A price of exactly zero shows the free label. The unit is made INVISIBLE
                    // rather than GONE, so it still takes its space in the row.
                    if (homeDataBean.getCurrPrice() == 0) {
                        price.setText("免费");
                        unit.setVisibility(View.INVISIBLE);
                    } else {
                        // Example: currPrice 12.5 is passed through getDecimalString, shown with
                        // the bean's unit, and the unit is made visible again.
                        price.setText(StringUtil.getDecimalString(homeDataBean.getCurrPrice()));
                        unit.setText(homeDataBean.getUnit());
                        unit.setVisibility(View.VISIBLE);
                    }
                } else {
                    price.setVisibility(View.GONE);
                    unit.setVisibility(View.GONE);
                    tagLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills a free-test row: title, price and a category icon, with clicks sent to the item's
     * detail page.
     */
    public class FreeTestViewHolder implements OnViewHolderGet {
        @BindView(R.id.testItem_contentLayout)
        View contentLayout;
        @BindView(R.id.testItem_title)
        TextView title;
        @BindView(R.id.testItem_price)
        TextView price;
        @BindView(R.id.testItem_icon)
        AppCompatImageView icon;
        @BindView(R.id.testItem_bottom_line)
        View line;

        public FreeTestViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            line.setVisibility(View.VISIBLE);
        }

        public void onGetView(int position) {
            HomeDataBean freeTestBean = getItem(position);
            if (freeTestBean != null) {
                contentLayout.setOnClickListener(new ItemClick(freeTestBean));
                title.setText(freeTestBean.getTitle());
                // The price is formatted into the rmb_price string resource.
                price.setText(mContext.getString(R.string.rmb_price, StringUtil.getDecimalString(freeTestBean.getPrice())));
                // A null category or parent category is replaced by 0 before the call, which
                // avoids unboxing a null. The icon resource itself comes from CategoryUtil.
                icon.setImageResource(CategoryUtil.Instance.getFreeTestRes(freeTestBean.getShopCategory() == null ? 0 : freeTestBean.getShopCategory(), freeTestBean.getShopParentCategory() == null ? 0 : freeTestBean.getShopParentCategory()));
            }
        }
    }

    /**
     * Fills a ticket row. Depending on signType, it shows either a single coupon or a coupon with
     * a second bottom part.
     */
    public class TicketViewHolder implements OnViewHolderGet {
        @BindView(R.id.ticketItem_contentLayout)
        View contentLayout;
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

        public TicketViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            line.setVisibility(View.VISIBLE);
        }

        public void onGetView(int position) {
            HomeDataBean homeDataBean = getItem(position);
            if (homeDataBean != null) {
                // Two-part layout is the default. Only signType 0 switches to the single coupon.
                boolean showPartTwo = true;
                contentLayout.setOnClickListener(new ItemClick(homeDataBean));
                title.setText(homeDataBean.getTitle());
                // The top part always shows the ticket price, formatted into rmb_price.
                topPrice.setText(mContext.getString(R.string.rmb_price, StringUtil.getDecimalString(homeDataBean.getTicketPrice())));
                // Use-limit type 0 shows the no-minimum text, and type 1 shows the minimum spend
                // from getUseLimitPrice.
                switch (homeDataBean.getUseLimitType()) {
                    case 0:
                        fullOrder.setText("无消费限制");
                        break;
                    case 1:
                        fullOrder.setText(String.format(Locale.getDefault(), "满%1$s元使用", StringUtil.getDecimalString(homeDataBean.getUseLimitPrice())));
                        break;
                }
                // Each bound of the date range is formatted separately. A null bound becomes an
                // empty string, so with both null the text is the label followed by a lone dash.
                useDate.setText(String.format(Locale.getDefault(), "使用日期：%1$s-%2$s", homeDataBean.getUseTimeStart() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(homeDataBean.getUseTimeStart().getTime()), homeDataBean.getUseTimeEnd() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(homeDataBean.getUseTimeEnd().getTime())));
                switch (homeDataBean.getSignType()) {
                    case 0:
                        showPartTwo = false;
                        break;
                    case 1:
                        // Only signType 1 fills the bottom price, with the bean's price rather
                        // than the ticket price.
                        bottomPrice.setText(mContext.getString(R.string.rmb_price, StringUtil.getDecimalString(homeDataBean.getPrice())));
                        break;
                }
                // Both branches set every view they touch, which keeps a reused row from mixing
                // the two layouts. The two-part form notches the top coupon's bottom edge, shows
                // the side circles, the choose view and the bottom part, and switches both parts
                // to split backgrounds.
                if (showPartTwo) {
                    leftCircle.setVisibility(View.VISIBLE);
                    rightCircle.setVisibility(View.VISIBLE);
                    choose.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    topLayout.setSemicircleBottom(true);
                    topLayout.setBackgroundResource(R.drawable.bg_ticket_top_data);
                    bottomLayout.setBackgroundResource(R.drawable.bg_ticket_bottom_data);
                    TicketUtil.setLineSpaceWeight(lineSpace);
                } else {
                    // The single form hides the bottom part and its decorations, removes the notch
                    // and uses the one-piece background.
                    leftCircle.setVisibility(View.GONE);
                    rightCircle.setVisibility(View.GONE);
                    choose.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    topLayout.setSemicircleBottom(false);
                    topLayout.setBackgroundResource(R.drawable.bg_ticket_data);
                    TicketUtil.resetLineSpaceWeight(lineSpace);
                }
            }
        }
    }

    /**
     * Fills a red-envelope row. Its price source depends on whether the bean type is 5 or 6.
     */
    public class RedActivityViewHolder implements OnViewHolderGet {
        @BindView(R.id.redItem_contentLayout)
        View contentLayout;
        @BindView(R.id.redItem_title)
        TextView title;
        @BindView(R.id.redItem_price)
        TextView price;
        @BindView(R.id.redItem_unit)
        TextView unit;
        @BindView(R.id.redItem_bottom_line)
        View line;

        public RedActivityViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            line.setVisibility(View.VISIBLE);
        }

        @Override
        public void onGetView(int position) {
            HomeDataBean data = getItem(position);
            if (data != null) {
                contentLayout.setOnClickListener(new ItemClick(data));
                title.setText(data.getTitle());
                switch (data.getType()) {
                    case 5:
                        // Type 5 shows getPrice as is.
                        price.setText(StringUtil.getDecimalString(data.getPrice()));
                        break;
                    case 6:
                        // Type 6 divides getMapRpPrice by 100.0, so the division stays
                        // floating-point. Example: a stored 250 becomes 2.5 before
                        // getDecimalString.
                        price.setText(StringUtil.getDecimalString(data.getMapRpPrice() / 100.0));
                        break;
                }
            }
        }
    }

    /**
     * Click listener bound to one bean. It picks the target page from the bean's type code when
     * the row's content area is tapped.
     */
    private class ItemClick implements View.OnClickListener {
        private HomeDataBean dataBean;

        public ItemClick(HomeDataBean titleInfo) {
            this.dataBean = titleInfo;
        }

        @Override
        public void onClick(View v) {
            // A null bean makes the click do nothing, and so does any type code not listed below.
            if (dataBean != null)
                switch (dataBean.getType()) {
                    case 1:
                        // Type 1 converts the home bean into a DeserveDataBean for the detail
                        // page. Types 3, 4 and 6 pass only the item id.
                        AppPageDispatch.startDeserveDetail(mContext, DeserveDataBean.createByHomeData(dataBean));
                        break;
                    case 4:
                        AppPageDispatch.startTicketDetail(mContext, dataBean.getId(), false);
                        break;
                    case 3:
                        AppPageDispatch.startFreeTestDetail(mContext, dataBean.getId(), false);
                        break;
                    case 5:
                        // Type 5 opens the shop's business page by shop id instead of the item id.
                        AppPageDispatch.startBusinessDetail(mContext, dataBean.getShopId());
                        break;
                    case 6:
                        AppPageDispatch.startSnatchRedEnvelop(mContext, dataBean.getId());
                        break;
                }

        }
    }


}
