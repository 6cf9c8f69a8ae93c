/*
 * Lays out a RecyclerView list for the red-packet unlock screen: one header row, then seven avatar
 * slots, then one detail row per person. getItemCount and getItemViewType fix this layout from the
 * size of shareList. onBindViewHolder turns a position into a list index by subtracting 1 for
 * avatars and 8 for detail rows. With no people only the header exists and its title is hidden.
 * imgWh sets the avatar size and corner radius.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.model.RedEnvelopDetailBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.common.widget.roundedimageview.RoundedImageView;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.List;
import java.util.Locale;

/**
 * 红包是否解锁 adapter
 */

public class RedEnvelopLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int Top = 1;
    public static final int Image = 2;
    public static final int Bottom = 3;

    /**
     * Avatar side in pixels. It is read when an avatar holder is created, for the layout size and
     * radius, and at each bind, for the image load size.
     */
    private int imgWh = DisplayUtil.dp2px(50);

    private Context context;
    private List<RedEnvelopDetailBean.StealPerson> shareList;

    public RedEnvelopLockAdapter(Context context, List<RedEnvelopDetailBean.StealPerson> list) {
        this.context = context;
        this.shareList = list;
    }

    //列表项总数：顶部 1 项 + 7 个头像位 + 每人一行明细
    @Override
    public int getItemCount() {
        // Three people give 1 + 7 + 3 = 11 rows; a null or empty list gives only the header.
        return shareList == null || shareList.size() == 0 ? 1 : (7 + 1 + shareList.size());
    }

    /**
     * Only avatar holders created after this call get the new layout size; existing ones pick it
     * up just for image loading.
     */
    public void setImgWh(int imgWh) {
        this.imgWh = imgWh;
    }

    @Override
    public int getItemViewType(int position) {
        if (shareList == null || shareList.size() < 0) {
            return Top;
        } else if (position == 0) {
            return Top;
        } else if (position < 8) {
            return Image;
        } else {
            return Bottom;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case Top:
                TopViewHolder topViewHolder = (TopViewHolder) holder;
                // The count exceeds 1 only when at least one person exists, so the title shows
                // only then.
                if (getItemCount() > 1) {
                    topViewHolder.shareTitle.setVisibility(View.VISIBLE);
                } else {
                    topViewHolder.shareTitle.setVisibility(View.GONE);
                }
                break;
            case Image:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                int imgPosition = position - 1;
                // Slots past the last person become INVISIBLE rather than GONE, so all seven keep
                // their space; with 3 people, positions 4 to 7 stay blank.
                if (position > shareList.size()) {
                    imageViewHolder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    imageViewHolder.imageView.setVisibility(View.VISIBLE);
                    RedEnvelopDetailBean.StealPerson stealPerson = shareList.get(imgPosition);
                    if (stealPerson != null) {
                        PicassoImageUtil.loadImage(context, FileHttpUtil.getImgUrl(stealPerson.getHeadImg()), R.drawable.ic_default_avatar, imgWh, imgWh, imageViewHolder.imageView);
                    }
                }
                break;
            case Bottom:
                BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
                // Position 8 maps to the first person; with 3 people, positions 8 to 10 map to
                // indexes 0 to 2.
                int realPosition = position - 8;
                RedEnvelopDetailBean.StealPerson stealPerson = shareList.get(realPosition);
                if (stealPerson != null) {
                    bottomViewHolder.name.setText(stealPerson.getNickName());
                    // The amount is divided by 100.0 before formatting, so 250 becomes 2.5.
                    bottomViewHolder.money.setText(String.format(Locale.getDefault(), "见者有份~+%1$s", StringUtil.getDecimalString(stealPerson.getAmount() / 100.0)));
                    bottomViewHolder.time.setText(DateFormatUtil.Instance.getStealTime(context, stealPerson.getOptTime().getTime()));
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case Top:
                holder = new TopViewHolder(LayoutInflater.from(context).inflate(R.layout.recycleritem_redenvelop_lock_top, parent, false));
                break;
            case Image:
                holder = new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.recycleritem_redenvelop_lock_image, parent, false));
                break;
            case Bottom:
                holder = new BottomViewHolder(LayoutInflater.from(context).inflate(R.layout.recycleritem_redenvelop_lock_bottom, parent, false));
                break;
        }
        return holder;
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_image)
        RoundedImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Resizing happens only if people exist when the holder is created. Width and height
            // become imgWh and the corner radius half of it, which makes the square image round.
            if (shareList != null && shareList.size() > 0) {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.width = imgWh;
                lp.height = imgWh;
                imageView.setLayoutParams(lp);
                imageView.setCornerRadius(imgWh / 2f);
            }
        }
    }

    public class TopViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_share_title)
        TextView shareTitle;

        public TopViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_name)
        TextView name;

        @BindView(R.id.item_money)
        TextView money;

        @BindView(R.id.item_time)
        TextView time;

        public BottomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
