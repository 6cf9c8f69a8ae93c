/*
 * Adapts a list of CommentBean rows, optionally preceded by one header comment (replyBean) that
 * takes position 0 and shifts every list item down by one. getView reuses rows through a
 * CommentViewHolder kept in the row's tag, and bindData fills avatar, name, time, text, one image,
 * the reply button and the like state. Clicks on the like and reply areas pass that row's bean to
 * listeners set by the caller, and an image click opens an image viewer only when a header comment
 * is set. updateData copies fresh counts into the stored bean and returns its adapter position so
 * the caller can rebind just that row through updateView.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.model.CommentBean;
import com.pritelor.android.model.DetailImageBean;
import com.pritelor.android.model.ImageInfoBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter<CommentBean> {

    /**
     * When non-null, this comment is drawn as row 0 on a white background with a reply button; the
     * list items that follow use a transparent background and hide their reply button.
     */
    private CommentBean replyBean;

    private EventObjectListener likeListener;

    private EventObjectListener replyListener;

    public CommentListAdapter(Context context) {
        super(context);
    }

    public CommentListAdapter(Context context, CommentBean replyBean) {
        super(context);
        this.replyBean = replyBean;
    }

    public void setLikeListener(EventObjectListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setReplyListener(EventObjectListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setReplyBean(CommentBean replyBean) {
        this.replyBean = replyBean;
        // Both the row count and the position mapping depend on replyBean, so all rows are rebound
        // after it changes.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one row for the header comment; for example, 5 list items plus a header give 6
        // rows.
        return super.getCount() + (replyBean == null ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so child views are looked up only
        // once per inflated row.
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_commentlist, parent);
            viewHolder = new CommentViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        bindData(viewHolder, position);
        return convertView;
    }

    private void bindData(CommentViewHolder viewHolder, int position) {
        // isStart stays true for the header and for every row when there is no header; only those
        // rows show the reply button.
        boolean isStart = true;
        CommentBean commentBean = null;
        if (replyBean != null) {
            if (position == 0) { // replyBean show at first
                commentBean = replyBean;
                // The background is set in both branches because a recycled row may still carry
                // the other colour.
                viewHolder.rootView.setBackgroundResource(R.color.white);
            } else {
                // Position 1 maps to list item 0, since the header occupies position 0.
                commentBean = getItem(position - 1);
                viewHolder.rootView.setBackgroundResource(R.color.transparent);
                isStart = false;
            }
        } else {
            commentBean = getItem(position);
        }

        if (commentBean != null) {
            // AvatarImage
            PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(commentBean.getHeadImg()),
                    R.drawable.ic_default_avatar, DisplayUtil.dp2px(50),
                    DisplayUtil.dp2px(50), viewHolder.avatar);

            // UserName
            viewHolder.name.setText(commentBean.getNickName());

            // Data time
            if (commentBean.getRemarkTime() != null) {
                viewHolder.time.setVisibility(View.VISIBLE);
                viewHolder.time.setText(DateFormatUtil.Instance.getCommentTime(commentBean.getRemarkTime().getTime()));
            } else {
                // INVISIBLE rather than GONE keeps the time slot's space in the row layout.
                viewHolder.time.setVisibility(View.INVISIBLE);
            }

            // Content
            viewHolder.content.setText(commentBean.getContent());

            // ImageView
            addImage(viewHolder.imageLayout, commentBean);

            // ReplyBtn
            if (isStart) {
                viewHolder.replyLayout.setVisibility(View.VISIBLE);
                viewHolder.replyLayout.setOnClickListener(new ReplyClick(commentBean));
                viewHolder.replyCount.setText(String.valueOf(commentBean.getCNum())); // Reply count
            } else {
                viewHolder.replyLayout.setVisibility(View.GONE);
            }

            // Like
            viewHolder.likeLayout.setOnClickListener(new LikeClick(commentBean));
            // A laud flag of 1 shows the liked icon; any other value shows the unliked one.
            if (commentBean.getLaudFlag() == 1) {
                viewHolder.like.setImageResource(R.drawable.ic_comment_liked);
            } else {
                viewHolder.like.setImageResource(R.drawable.ic_comment_like);
            }
            viewHolder.likeCount.setText(String.valueOf(commentBean.getLaudNum())); // Like count
        }
    }

    /**
     * Shows only the first image, sized into a 160dp box by aspect ratio: at least 4:3 wide gives
     * 160 by 120dp, at least 4:3 tall gives 120 by 160dp, and anything in between or with an
     * unknown size gives a square. For example, 800x600 gives 800*3 = 2400 >= 600*4 = 2400, so it
     * is laid out landscape.
     */
    private void addImage(FrameLayout layout, CommentBean commentBean) {
        if (commentBean.getImgs() != null && commentBean.getImgs().size() > 0) {
            layout.setVisibility(View.VISIBLE);
            // A recycled row's frame still holds the previous comment's image view, so it is
            // emptied before a new one is added.
            layout.removeAllViews();
            int maxSize = DisplayUtil.dp2px(160);
            LinearLayout.LayoutParams params = null;
            DetailImageBean imageBean = commentBean.getImgs().get(0);
            int imgW = imageBean.getWidth();
            int imgH = imageBean.getHeight();
            if (imgW > 0 && imgH > 0) {
                if (imgW * 3 >= imgH * 4) {
                    params = new LinearLayout.LayoutParams(maxSize, (maxSize * 3 / 4));
                } else if (imgH * 3 >= imgW * 4) {
                    params = new LinearLayout.LayoutParams((maxSize * 3 / 4), maxSize);
                } else {
                    params = new LinearLayout.LayoutParams(maxSize, maxSize);
                }
            } else {
                params = new LinearLayout.LayoutParams(maxSize, maxSize);
            }

            ImageView itemImage = new ImageView(mContext);
            itemImage.setLayoutParams(params);
            itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(itemImage);
            // Only when a header comment is set is the image wrapped for the viewer and given a
            // ripple foreground and a click listener.
            if (replyBean != null) {
                ImageInfoBean infoBean = new ImageInfoBean(FileHttpUtil.getImgUrl(imageBean.getImg()));
                infoBean.setWidth(imgW);
                infoBean.setHeight(imgH);
                layout.setForeground(ContextCompat.getDrawable(mContext, R.drawable.bg_item_ripple_transparent));
                layout.setOnClickListener(new ImageClick(infoBean));
            } else {
                layout.setForeground(null);
            }
            // The image is requested at the same pixel size as its layout params.
            PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(imageBean.getImg()), itemImage,
                    params.width, params.height);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the bean with the same id, copies its counts in place and returns its adapter
     * position: 0 for the header, list index + 1 when a header exists, the plain list index
     * otherwise, and -1 when no id matches. For example, with a header set and a match at list
     * index 2, it returns 3.
     */
    public int updateData(CommentBean commentBean) {
        if (replyBean != null && replyBean.getId() == commentBean.getId()) {
            updateItem(replyBean, commentBean);
            return 0;
        } else if (getCount() > 0) {
            // Loops over the list items only, so the bound is super.getCount(), which excludes the
            // header row.
            for (int i = 0; i < super.getCount(); i++) {
                CommentBean oItem = getItem(i);
                int index = i;
                if (replyBean != null) {
                    index = i + 1;
                }
                if (oItem.getId() == commentBean.getId()) {
                    updateItem(oItem, commentBean);
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Only the like count, like flag and reply count are copied; the stored bean's other fields
     * stay unchanged.
     */
    private void updateItem(CommentBean oldComment, CommentBean newComment) {
        oldComment.setLaudNum(newComment.getLaudNum());
        oldComment.setLaudFlag(newComment.getLaudFlag());
        oldComment.setCNum(newComment.getCNum());
    }

    /**
     * view must be a row built by getView so its tag holds a CommentViewHolder; position is the
     * adapter position, such as the value updateData returns.
     */
    public void updateView(View view, int position) {
        if (view != null) {
            CommentViewHolder viewHolder = (CommentViewHolder) view.getTag();
            bindData(viewHolder, position);
        }
    }

    // ViewHolder
    class CommentViewHolder {

        /**
         * Row root, used to switch between the header and list backgrounds.
         */
        View rootView;

        @BindView(R.id.comment_avatar)
        ImageView avatar;

        @BindView(R.id.comment_name)
        TextView name;

        @BindView(R.id.comment_time)
        TextView time;

        @BindView(R.id.comment_content)
        TextView content;

        @BindView(R.id.comment_imageLayout)
        FrameLayout imageLayout;

        @BindView(R.id.comment_replyLayout)
        View replyLayout;

        @BindView(R.id.comment_replyCount)
        TextView replyCount;

        @BindView(R.id.comment_likeLayout)
        View likeLayout;

        @BindView(R.id.comment_like)
        ImageView like;

        @BindView(R.id.comment_likeCount)
        TextView likeCount;

        public CommentViewHolder(View view) {
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }

    // Like Button Click
    private class LikeClick implements View.OnClickListener {

        /**
         * Each bind creates a new listener holding that row's bean, so a recycled row reports the
         * comment it currently shows.
         */
        private CommentBean commentBean;

        public LikeClick(CommentBean commentBean) {
            this.commentBean = commentBean;
        }

        @Override
        public void onClick(View v) {
            if (commentBean != null && likeListener != null) {
                // likeListener is read at click time, so a listener set after binding still
                // receives clicks.
                likeListener.onFinish(commentBean);
            }
        }
    }

    // Reply Button Click
    private class ReplyClick implements View.OnClickListener {

        private CommentBean commentBean;

        public ReplyClick(CommentBean commentBean) {
            this.commentBean = commentBean;
        }

        @Override
        public void onClick(View v) {
            if (commentBean != null && replyListener != null) {
                replyListener.onFinish(commentBean);
            }
        }
    }

    // Image Click
    private class ImageClick implements View.OnClickListener {

        /**
         * The viewer is always opened at index 0 of this one-image list.
         */
        private ArrayList<ImageInfoBean> list = new ArrayList<>();

        public ImageClick(ImageInfoBean imageBean) {
            list.add(imageBean);
        }

        @Override
        public void onClick(View v) {
            if (list != null && list.size() > 0) {
                AppPageDispatch.startScaleImageList(mContext, 0, list);
            }
        }
    }
}
