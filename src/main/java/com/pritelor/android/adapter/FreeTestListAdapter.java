/*
 * Renders free-test listings as rows in a list. getView reuses a ViewHolder stored in the row's
 * tag, or inflates a row and creates one. It then fills the shop image, name, sign-up start date,
 * distance, title, price and a category icon from the item at that position, using the project's
 * formatting and image utilities.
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

import com.pritelor.android.R;
import com.pritelor.android.model.FreeTestListBean;
import com.pritelor.android.util.CategoryUtil;
import com.pritelor.android.util.CommonDataFormat;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.List;

/**
 * The item list and context come from the superclass, which supplies getItem, inflate and
 * mContext.
 */
public class FreeTestListAdapter extends BaseAdapter<FreeTestListBean.FreeTestBean> {

    public FreeTestListAdapter(Context context, List<FreeTestListBean.FreeTestBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflation and holder creation run only for new rows. Recycled rows take the holder
            // from the tag, so the bound views are found once per row view.
            convertView = inflate(R.layout.listitem_freetest, parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FreeTestListBean.FreeTestBean freeTestItemBean = getItem(position);
        if (freeTestItemBean != null) {
            // Loads the shop image from its URL, resized to 50dp on each side after converting to
            // pixels.
            PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(freeTestItemBean.getShopImg()),
                    holder.shopImage, DisplayUtil.dp2px(50f), DisplayUtil.dp2px(50f));
            holder.shopName.setText(freeTestItemBean.getShopName());
            // Clearing the date when there is no start time keeps a recycled row from showing the
            // previous item's date.
            if (freeTestItemBean.getSignTimeStart() != null) {
                holder.date.setText(DateFormatUtil.Instance.getDataItemTime(freeTestItemBean.getSignTimeStart()));
            } else {
                holder.date.setText("");
            }
            holder.distance.setText(CommonDataFormat.Instance.getDis(freeTestItemBean.getDis()));

            holder.title.setText(freeTestItemBean.getTitle());
            // The price string resource is filled with the decimal-formatted price.
            holder.price.setText(mContext.getString(R.string.rmb_price,
                    StringUtil.getDecimalString(freeTestItemBean.getPrice())));

            // Null shop category values are passed as 0, so the icon lookup always gets primitive
            // ints.
            holder.icon.setImageResource(CategoryUtil.Instance.getFreeTestRes(
                    freeTestItemBean.getShopCategory() == null ? 0 : freeTestItemBean.getShopCategory(),
                    freeTestItemBean.getShopParentCategory() == null ? 0 : freeTestItemBean.getShopParentCategory()));
        }
        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.item_shopImage)
        ImageView shopImage;

        @BindView(R.id.item_date)
        TextView date;

        @BindView(R.id.item_shopName)
        TextView shopName;

        @BindView(R.id.item_distance)
        TextView distance;

        @BindView(R.id.testItem_title)
        TextView title;

        @BindView(R.id.testItem_price)
        TextView price;

        @BindView(R.id.testItem_icon)
        AppCompatImageView icon;

        @BindView(R.id.testItem_bottom_line)
        View line;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            // The bottom divider is made visible whenever a holder is created.
            line.setVisibility(View.VISIBLE);
        }
    }
}
