/*
 * Builds each row of a list of free-test entries, reusing row views through a holder kept in each
 * view's tag. Each row is filled from the bean at that position. Shop image, name, sign-up time,
 * distance, title, price and category icon are shown directly. The sign state, use state and
 * expiry flag decide whether the row is drawn as enabled and whether the used or applying mark is
 * visible. ViewHolder fills its fields through ButterKnife.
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
import com.pritelor.android.model.MyFreeTestListBean;
import com.pritelor.android.util.CategoryUtil;
import com.pritelor.android.util.CommonDataFormat;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.List;

public class MyFreeTestListAdapter extends BaseAdapter<MyFreeTestListBean.FreeTestBean> {


    public MyFreeTestListAdapter(Context context, List<MyFreeTestListBean.FreeTestBean> mList) {
        super(context, mList);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated only when there is no recycled view; the holder is stored in the
        // tag so later calls skip the view lookups.
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_freetest, parent);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyFreeTestListBean.FreeTestBean bean = getItem(position);

        // For a null bean the view is returned unchanged, so a recycled row keeps the previous
        // item's content.
        if (bean != null) {
            PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(bean.getShopImg()),
                    viewHolder.shopImage, DisplayUtil.dp2px(50), DisplayUtil.dp2px(50));
            viewHolder.shopName.setText(bean.getShopName());
            // Without a sign time the date is cleared, so a recycled row never shows another
            // entry's date; otherwise a fixed suffix is appended after the formatted time.
            if (bean.getSignTime() != null) {
                viewHolder.date.setText(DateFormatUtil.Instance.getDataItemTime(bean.getSignTime()));
                viewHolder.date.append(" 申请");
            } else {
                viewHolder.date.setText("");
            }
            viewHolder.distance.setText(CommonDataFormat.Instance.getDis(bean.getDis()));
            viewHolder.title.setText(bean.getTitle());
            // The price is turned into a decimal string and placed into the rmb_price string
            // resource.
            viewHolder.price.setText(mContext.getString(R.string.rmb_price, StringUtil.getDecimalString(bean.getPrice())));

            // A null category or parent category is passed as 0, which avoids a
            // NullPointerException when the Integer is unboxed.
            viewHolder.icon.setImageResource(CategoryUtil.Instance.getFreeTestRes(
                    bean.getShopCategory() == null ? 0 : bean.getShopCategory(),
                    bean.getShopParentCategory() == null ? 0 : bean.getShopParentCategory()));

            // These defaults mean enabled with no marks; any sign state other than 0, 1 or 2 keeps
            // them.
            boolean enabled = true;
            boolean used = false;
            boolean applying = false;
            //0申请中、1被拒绝、2同意申请
            switch (bean.getSignState()) {
                case 0://申请中
                    applying = true;
                    break;
                case 2://同意申请
                    switch (bean.getUseState()) {
                        case 0://未使用
                            // A null expire flag is treated as not expired.
                            if (bean.getExpireFlag() != null && bean.getExpireFlag()) {
                                enabled = false;
                            }
                            break;
                        case 1://已使用
                            used = true;
                            break;
                    }
                    break;
                case 1://被拒绝
                    enabled = false;
                    break;
            }

            // All four visual properties are set on every call, because a recycled row would
            // otherwise keep the last item's look.
            viewHolder.layout.setBackgroundResource(enabled ? R.drawable.bg_freetest_data
                    : R.drawable.bg_couponview_data_disable);
            viewHolder.image.setImageResource(enabled ? R.drawable.ic_free_test_text
                    : R.drawable.ic_free_test_text_disable);

            viewHolder.used.setVisibility(used ? View.VISIBLE : View.GONE);
            viewHolder.applying.setVisibility(applying ? View.VISIBLE : View.GONE);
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
        @BindView(R.id.testItem_image)
        ImageView image;
        @BindView(R.id.testItem_icon)
        AppCompatImageView icon;
        @BindView(R.id.testItem_bottom_line)
        View line;

        @BindView(R.id.testItem_used)
        View used;
        @BindView(R.id.testItem_layout)
        View layout;
        @BindView(R.id.testItem_applying)
        View applying;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The bottom line is made visible once, when the holder is created; getView never
            // changes it.
            line.setVisibility(View.VISIBLE);
        }
    }
}
