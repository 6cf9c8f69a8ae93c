/*
 * Fills list rows for business entries shown in a map info window. Each row shows the shop name,
 * plus an image that is visible only when the entry's HasSA value equals 1. A row's ViewHolder is
 * kept in the view tag, so a recycled view reuses its holder instead of binding again.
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
import com.pritelor.android.model.FindBusinessBean;
import com.pritelor.common.adapter.BaseAdapter;

import java.util.List;

public class DirectOverlayAdapter extends BaseAdapter<FindBusinessBean> {


    public DirectOverlayAdapter(Context context, List<FindBusinessBean> mList) {
        super(context, mList);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and bound only when the list offers no view to recycle.
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_direct_infowindow, parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FindBusinessBean bean = getItem(position);

        if (bean != null) {
            holder.textView.setText(bean.getShop_name());
            // getHasSA returns a boxed value, so it is null-checked before the comparison unboxes
            // it. Both branches set visibility because a recycled row may still carry the previous
            // entry's state.
            if (bean.getHasSA() != null && bean.getHasSA() == 1) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.infowindow_item_text)
        TextView textView;
        @BindView(R.id.infowindow_item_image)
        ImageView imageView;

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }
}
