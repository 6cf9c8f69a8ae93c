/*
 * Fills each consultant grid cell with an avatar and a name. For phone service entries it also
 * shows a phone icon that is on or off depending on whether the server's current time falls within
 * that entry's daily service hours. getView reuses holders stored as view tags and shrinks the
 * cell image on narrow screens. It calls isInService, which reads the time through the activity
 * held as context.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.model.BusinessConsultantBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.Calendar;
import java.util.List;

public class BusinessConsultantAdapter extends BaseAdapter<BusinessConsultantBean> {
    /**
     * Gap per side for three 90dp cells, with the leftover width split into 8 parts; e.g. at
     * 1080px wide and 3x density, (1080 - 3*270) / 8 = 33px.
     */
    private int threePadding = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(90) * 3) / 8;

    public BusinessConsultantAdapter(Context context, List<BusinessConsultantBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ConsultantViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.griditem_businessconsultant, parent);
            holder = new ConsultantViewHolder(convertView);
            convertView.setTag(holder);
        } else holder = (ConsultantViewHolder) convertView.getTag();
        BusinessConsultantBean item = getItem(position);
        if (item != null) {
            int dp = DisplayUtil.dp2px(90);
            // When the gap is under 10px the image gives up the difference, e.g. a gap of 4 with
            // 270px cells gives 264px images, and the name's max width follows. This is recomputed
            // from scratch on every bind, so recycled views get the same size.
            if (threePadding < 10) {
                ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                dp -= 10 - threePadding;
                layoutParams.width = dp;
                layoutParams.height = dp;
                holder.image.setLayoutParams(layoutParams);
                holder.name.setMaxWidth(dp);
            }
            // Visibility is set in both branches because a recycled view may still carry the
            // previous item's state.
            if (TextUtils.isEmpty(item.getName())) holder.name.setVisibility(View.GONE);
            else {
                holder.name.setText(item.getName());
                holder.name.setVisibility(View.VISIBLE);
            }
            if (item.isPhoneKf()) {
                holder.phone.setVisibility(View.VISIBLE);
                if (isInService(item))
                    holder.phone.setImageResource(R.drawable.ic_business_consultant_telon);
                else
                    holder.phone.setImageResource(R.drawable.ic_business_consultant_teloff);
                // Phone service entries show a local resource instead of a downloaded avatar.
                PicassoImageUtil.loadImage(mContext, item.getPhoneKfResId(), holder.image);
            } else {
                holder.phone.setVisibility(View.GONE);
                // Avatars are fetched by picture id, fall back to the default avatar, and are
                // sized to the cell, which may have been shrunk.
                PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(item.getPicId()), R.drawable.ic_default_avatar, dp, dp, holder.image);
            }
        }
        return convertView;
    }

    private boolean isInService(BusinessConsultantBean item) {
        // mContext must be a PriteLorBaseActivity, or this cast throws.
        Calendar now = DateFormatUtil.Instance.getNow(((PriteLorBaseActivity) mContext));
        // Start and end are copies of now with only hour and minute replaced, so both fall on
        // today's date.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(now.getTime());
        startCalendar.set(Calendar.HOUR_OF_DAY, item.getStartTimeHour());
        startCalendar.set(Calendar.MINUTE, item.getStartTimeMinute());
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(now.getTime());
        endCalendar.set(Calendar.HOUR_OF_DAY, item.getEndTimeHour());
        endCalendar.set(Calendar.MINUTE, item.getEndTimeMinute());
        boolean inServiceTime = false;
        // Equal start and end means service around the clock; start after end covers windows such
        // as 22:00 to 06:00, which match 23:30 and 05:00 but not 12:00.
        if (startCalendar.getTimeInMillis() == endCalendar.getTimeInMillis())
            inServiceTime = true;
        else if (startCalendar.getTimeInMillis() < endCalendar.getTimeInMillis()) {
            // Same-day window: now must lie strictly between the two, e.g. 09:00 to 18:00 includes
            // 12:00.
            if (startCalendar.before(now) && endCalendar.after(now)) inServiceTime = true;
        } else {
            // service hours span midnight
            if (startCalendar.before(now) || endCalendar.after(now)) inServiceTime = true;
        }
        return inServiceTime;
    }

    /**
     * The generated ConsultantViewHolder binding fills these fields when the constructor calls
     * ButterKnife.bind.
     */
    class ConsultantViewHolder {
        @BindView(R.id.business_consultantimage)
        ImageView image;
        @BindView(R.id.business_consultantname)
        TextView name;
        @BindView(R.id.business_consultantphone)
        ImageView phone;

        public ConsultantViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
