/*
 * Shows map search results as a list ordered by DirectResultComparator after each bean's
 * straight-line distance from the last known location is set. Each row shows the shop name and a
 * distance in meters or kilometers. updateDis recomputes distances and re-sorts the list in place;
 * it runs after construction and after every setDatas. Tapping a row stores it as the selection,
 * redraws so that row gets the selected background, and reports it through ResultItemSelected.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.pritelor.android.AppUtil;
import com.pritelor.android.R;
import com.pritelor.android.model.DirectResultBean;
import com.pritelor.android.util.DirectResultComparator;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.StringUtil;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

/**
 * Description:直接查找地图搜索结果适配器
 */

public class DirectResultAdapter extends BaseAdapter<DirectResultBean> {

    private DirectResultBean selectedBean = null; //选中的商家
    private LatLng currentLatLng;
    private DirectResultComparator comparator = new DirectResultComparator();
    private ResultItemSelected resultItemSelected; // 选中条目的回调

    public DirectResultAdapter(Context context, List<DirectResultBean> mList) {
        super(context, mList);
        // The start location comes from AppUtil's last address; without one, currentLatLng stays
        // null and updateDis leaves distances and order as given.
        if (AppUtil.getInstance().lastAddress != null) {
            currentLatLng = new LatLng(AppUtil.getInstance().lastAddress.getLatitude(),
                    AppUtil.getInstance().lastAddress.getLongitude());
        }
        updateDis();
    }


    public void updateDis() {
        if (mList != null && currentLatLng != null) {
            for (DirectResultBean bean : mList) {
                // calculateLineDistance gives meters between the two points; sorting then reorders
                // mList itself, so row positions change after each update.
                bean.setDistance(AMapUtils.calculateLineDistance(new LatLng(bean.getLat(), bean.getLng()), currentLatLng));
            }
            Collections.sort(mList, comparator);
            notifyDataSetChanged();
        }
    }

    public DirectResultBean getSelectedBean() {
        return selectedBean;
    }

    /**
     * Only stores the location; distances and order stay as they are until updateDis is called.
     */
    public void setCurrentLatLng(LatLng currentLatLng) {
        this.currentLatLng = currentLatLng;
    }


    public ResultItemSelected getResultItemSelected() {
        return resultItemSelected;
    }

    public void setResultItemSelected(ResultItemSelected resultItemSelected) {
        this.resultItemSelected = resultItemSelected;
    }

    @Override
    public void setDatas(List<DirectResultBean> datas) {
        super.setDatas(datas);
        updateDis();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_direct_result_data, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DirectResultBean businessBean = getItem(position);
        if (businessBean != null) {
            // A new listener is attached on every bind because a recycled row must report the bean
            // it now shows.
            holder.rootView.setOnClickListener(new ItemClick(businessBean));

            // Selection is matched by id rather than by object, so a bean with the same id in a
            // refreshed list still shows as selected. Both branches set a background because a
            // recycled row may carry the old one.
            if (selectedBean != null && selectedBean.getId() == businessBean.getId()) {
                holder.rootView.setBackgroundResource(R.drawable.bg_direct_result_selected_selector);
            } else {
                holder.rootView.setBackgroundResource(R.drawable.bg_direct_result_selector);
            }

            if (!TextUtils.isEmpty(businessBean.getShopName())) {
                holder.title.setText(businessBean.getShopName());
                // The suffix is tied to position 0 rather than to a distance check, so it depends
                // on the sort order. It is appended in semi-transparent black, and only when the
                // shop name is non-empty.
                if (position == 0) {
                    SpannableString span = new SpannableString("（离你最近）");
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#b2000000")), 0, span.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.title.append(span);
                }
            }

            holder.distance.setText(getDis(businessBean));
        }
        return convertView;
    }

    /**
     * 将距离格式化为米或千米文本
     */
    private String getDis(DirectResultBean bean) {
        String disStr;
        double dis = bean.getDistance();
        // Below 1000 the value is rounded to a whole number with pattern "0", so 845.6 becomes
        // 846m. From 1000 up it is divided by 1000 and passed to StringUtil's default formatting,
        // so 2500 is formatted from 2.5 and followed by km.
        if (dis < 1000.0f) {
            disStr = StringUtil.getDecimalString(dis, new DecimalFormat("0")) + "m";
        } else {
            disStr = StringUtil.getDecimalString(dis / 1000.0) + "km";
        }
        return disStr;
    }

    private class ItemClick implements View.OnClickListener {
        private DirectResultBean businessBean;

        public ItemClick(DirectResultBean businessBean) {
            this.businessBean = businessBean;
        }

        @Override
        public void onClick(View v) {
            if (businessBean != null) {
                // A tap on the row that is already selected does nothing: no redraw and no
                // callback. Otherwise the selection is stored before the redraw so getView paints
                // the new background.
                if (selectedBean == null || selectedBean.getId() != businessBean.getId()) {
                    selectedBean = businessBean;
                    notifyDataSetChanged();
                    if (resultItemSelected != null) {
                        resultItemSelected.onItemSelected(selectedBean);
                    }
                }
            }
        }
    }

    public interface ResultItemSelected {

        void onItemSelected(DirectResultBean resultBean);
    }

    public class ViewHolder {
        @BindView(R.id.direct_data_result_title)
        TextView title;
        @BindView(R.id.direct_data_result_distance)
        TextView distance;
        /**
         * Kept so getView can set the whole row's click listener and background.
         */
        View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
        }
    }
}
