/*
 * Binds a list of DeserveDataBean items into listing rows, each showing a shop image, cover image,
 * title, shop name, distance, publish time, a sales tag and a price. getView reuses rows through a
 * DeserveViewHolder kept in the row's tag and sets every visibility again on each bind, because a
 * recycled row keeps the state of the item it last showed. A negative current price hides the
 * price, unit and tag together.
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
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.util.CommonDataFormat;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.List;

public class DeserveDataAdapter extends BaseAdapter<DeserveDataBean> {

    /**
     * The list is handed to BaseAdapter, and this class keeps no state of its own.
     */
    public DeserveDataAdapter(Context context, List<DeserveDataBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeserveViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so child views are looked up only
        // once per inflated row.
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_deserve, parent);
            viewHolder = new DeserveViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeserveViewHolder) convertView.getTag();
        }

        DeserveDataBean dataBean = getItem(position);
        if (dataBean != null) {
            // Shop Image
            PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(dataBean.getShop_img()), viewHolder.shopImage, DisplayUtil.dp2px(80), DisplayUtil.dp2px(80));
            // Image
            PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(dataBean.getCover()), viewHolder.image, DisplayUtil.dp2px(150), DisplayUtil.dp2px(100));
            // Sale out
            if (dataBean.getSales_state() == 2) {
                viewHolder.sellOut.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sellOut.setVisibility(View.GONE);
            }
            // Title
            viewHolder.title.setText(dataBean.getTitle());
            // Shop name
            viewHolder.shopName.setText(dataBean.getShop_name());
            // Distance
            viewHolder.distance.setText(CommonDataFormat.Instance.getDis(dataBean.getDis()));
            // Data time
            if (dataBean.getPublish_time() != null) {
                viewHolder.date.setVisibility(View.VISIBLE);
                viewHolder.date.setText(DateFormatUtil.Instance.getDataItemTime(dataBean.getPublish_time()));
            } else {
                // INVISIBLE keeps the date slot's space in the row when there is no publish time.
                viewHolder.date.setVisibility(View.INVISIBLE);
            }
            // Price
            if (dataBean.getCurr_price() >= 0.0) {
                viewHolder.price.setVisibility(View.VISIBLE);
                viewHolder.tagLayout.setVisibility(View.VISIBLE);
                // Sales type 1 and types 2 and 3 each get a labelled tag with its own background;
                // any other type hides only the tag while the price stays visible.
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
                        viewHolder.tagLayout.setVisibility(View.GONE);
                        break;
                }
                // A price of exactly zero shows a fixed text instead of a number and hides the
                // unit while keeping its space.
                if (dataBean.getCurr_price() == 0) {
                    viewHolder.price.setText("免费");
                    viewHolder.unit.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.price.setText(StringUtil.getDecimalString(dataBean.getCurr_price()));
                    viewHolder.unit.setText(dataBean.getUnit());
                    viewHolder.unit.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.price.setVisibility(View.GONE);
                viewHolder.unit.setVisibility(View.GONE);
                viewHolder.tagLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class DeserveViewHolder {

        @BindView(R.id.deserveItem_image)
        ImageView image;

        @BindView(R.id.deserveItem_sellout)
        ImageView sellOut;

        @BindView(R.id.deserveItem_title)
        TextView title;

        @BindView(R.id.item_date)
        TextView date;

        @BindView(R.id.item_shopName)
        TextView shopName;

        @BindView(R.id.item_distance)
        TextView distance;

        @BindView(R.id.deserveItem_tagLayout)
        View tagLayout;

        @BindView(R.id.deserveItem_tag)
        TextView tag;

        @BindView(R.id.deserveItem_price)
        TextView price;

        @BindView(R.id.deserveItem_unit)
        TextView unit;

        @BindView(R.id.item_shopImage)
        ImageView shopImage;

        @BindView(R.id.deserveItem_bottom_line)
        View bottomLine;

        /**
         * bottomLine is made visible once when the holder is created, and getView never changes
         * it, so every row shows it.
         */
        public DeserveViewHolder(View view) {
            ButterKnife.bind(this, view);
            bottomLine.setVisibility(View.VISIBLE);
        }
    }
}
