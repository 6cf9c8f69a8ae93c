/*
 * Binds RelaxedDataBean items to list rows that show a cover image, a category tag, a title, a
 * profile, a publish date, and like and comment counts. getView reuses row views through a
 * RelaxedViewHolder kept in each view's tag. When a row's item is null, the row is left as it was.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.model.RelaxedDataBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.Locale;

/**
 * 轻松一刻
 */
public class RelaxedDataAdapter extends BaseAdapter<RelaxedDataBean> {

    public RelaxedDataAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelaxedViewHolder viewHolder = null;
        if (convertView == null) {
            // Only a missing convertView costs an inflate and the view lookups; a reused row takes
            // its holder from the tag set here.
            convertView = inflate(R.layout.listitem_relaxed, parent);
            viewHolder = new RelaxedViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RelaxedViewHolder) convertView.getTag();
        }

        RelaxedDataBean dataBean = getItem(position);
        if (dataBean != null) {
            // The cover is requested at the full screen width and a height of 185 dp.
            PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(dataBean.getCover()), viewHolder.bottomImage, DisplayUtil
                    .getScreenWidth(), DisplayUtil.dp2px(185));
            // The name is wrapped as #name#; a null or empty name gives just "##".
            viewHolder.bottomTypeName.setText(String.format(Locale.getDefault(), "#%1$s#", TextUtils.isEmpty(dataBean.getLname()) ? "" : dataBean
                    .getLname()));
            viewHolder.bottomTitle.setText(dataBean.getTitle());
            viewHolder.bottomProfile.setText(dataBean.getProfile());
            if (dataBean.getPublish_time() != null) {
                viewHolder.bottomDate.setVisibility(View.VISIBLE);
                viewHolder.bottomDate.setText(DateFormatUtil.Instance.getTimeClipYear(dataBean.getPublish_time().getTime()));
            } else {
                // INVISIBLE rather than GONE keeps the row's layout in place when there is no
                // date, and it hides any old date left on a reused view.
                viewHolder.bottomDate.setVisibility(View.INVISIBLE);
            }
            // Zero and negative counts both show as "0".
            viewHolder.bottomLike.setText(dataBean.getTpc() > 0 ? String.valueOf(dataBean.getTpc()) : "0");
            viewHolder.bottomComment.setText(dataBean.getTcc() > 0 ? String.valueOf(dataBean.getTcc()) : "0");
        }

        return convertView;
    }

    class RelaxedViewHolder {
        @BindView(R.id.relaxed_bottom_typename)
        TextView bottomTypeName;
        @BindView(R.id.relaxed_bottom_title)
        TextView bottomTitle;
        @BindView(R.id.relaxed_bottom_profile)
        TextView bottomProfile;
        @BindView(R.id.relaxed_bottom_image)
        ImageView bottomImage;
        @BindView(R.id.relaxed_bottom_date)
        TextView bottomDate;
        @BindView(R.id.relaxed_bottom_like)
        TextView bottomLike;
        @BindView(R.id.relaxed_bottom_comment)
        TextView bottomComment;

        public RelaxedViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The content layout has no bound field, so it is looked up directly; the id must
            // exist and be a FrameLayout, or this line throws. Its foreground is cleared once for
            // each new row view.
            FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.relaxed_bottom_contentLayout);
            contentLayout.setForeground(null);
        }
    }
}
