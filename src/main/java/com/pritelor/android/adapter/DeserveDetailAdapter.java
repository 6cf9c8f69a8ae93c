/*
 * Shows one detail record in a RecyclerView as exactly two rows. The top row holds the date,
 * tagged title, price, image pager and like/add/comment/share actions; the content row loads the
 * record's body page into a web view. setData stores the bean and refreshes the list, and
 * clearData removes it so the list becomes empty. Both holders read the adapter's detailBean and
 * mContext at bind time, and clicks in the top row call back into the hosting activity. The
 * content holder hands its web view to the adapter so the caller can fetch it and later destroy
 * it.
 */
package com.pritelor.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.activity.DeserveDetailActivity;
import com.pritelor.android.interfaces.CustomWebViewCallBack;
import com.pritelor.android.interfaces.CustomWebViewListener;
import com.pritelor.android.interfaces.OnRecyclerBindHolder;
import com.pritelor.android.model.DeserveDetailBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.ShareUtil;
import com.pritelor.android.util.UrlUtil;
import com.pritelor.android.widget.CustomWebView;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.ExpressionParser;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DeserveDetailAdapter extends RecyclerView.Adapter {

    /**
     * View type for position 0; getItemViewType maps every other position to Content.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final static int Top = 1;
    @SuppressWarnings("FieldCanBeLocal")
    private final static int Content = 2;

    private Context mContext;
    private DeserveDetailBean detailBean;
    /**
     * Record id passed in by the caller; it is used for the comment list screen and appended to
     * the web view's user agent.
     */
    private int id;
    /**
     * Set whenever a ContentViewHolder is built, so it holds the last one created until destroy
     * clears it.
     */
    private CustomWebView webView;

    public DeserveDetailAdapter(Context context, int id) {
        super();
        mContext = context;
        this.id = id;
    }

    public void setData(DeserveDetailBean bean) {
        this.detailBean = bean;
        notifyDataSetChanged();
    }

    public void clearData() {
        this.detailBean = null;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // An unknown view type leaves holder null, and onBindViewHolder skips a null holder.
        switch (viewType) {
            case Top:
                holder = new TopViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycleritem_deservedetail_top, parent, false));
                break;
            case Content:
                holder = new ContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycleritem_deservedetail_content, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // Every exception thrown while binding is caught here and logged with the same
            // message, so none reaches RecyclerView.
            try {
                ((OnRecyclerBindHolder) holder).onBindView(holder, position);
            } catch (Exception e) {
                LogUtil.e("holder not implements OnRecyclerBindHolder");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (position == 0) {
            viewType = Top;
        } else {
            viewType = Content;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // With a bean there are two rows, position 0 (top) and position 1 (content); with none the
        // list is empty. That is why the holders can read detailBean during binding without a null
        // check.
        return detailBean == null ? 0 : 2;
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public void destroy() {
        // A second call finds webView null and does nothing.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }


    /**
     * Holds the top row. ButterKnife fills the annotated fields in the constructor, and OnClick
     * receives taps on the four action layouts.
     */
    public class TopViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {

        @BindView(R.id.detail_date)
        TextView detailDate;
        @BindView(R.id.detail_name)
        TextView detailName;
        @BindView(R.id.detail_price)
        TextView detailPrice;
        @BindView(R.id.detail_oldprice)
        TextView detailOldPrice;
        @BindView(R.id.detail_pagerlayout)
        FrameLayout detailPagerLayout;
        @BindView(R.id.detail_viewpager)
        ViewPager detailPager;
        @BindView(R.id.detail_pageindicator)
        CirclePageIndicator detailPageIndicator;
        @BindView(R.id.detail_likelayout)
        LinearLayout detailLikeLayout;
        @BindView(R.id.detail_likeimage)
        ImageView detailLikeImage;
        @BindView(R.id.detail_likecount)
        TextView detailLikeCount;
        @BindView(R.id.detail_addwaitlayout)
        LinearLayout detailAddWaitLayout; // 加入待办
        @BindView(R.id.detail_addwait)
        TextView detailAddWait;
        @BindView(R.id.detail_commentlayout)
        LinearLayout detailCommentLayout;
        @BindView(R.id.detail_commentcount)
        TextView detailCommentCount;
        @BindView(R.id.detail_commentrightblack)
        View detailCommentRight;

        public TopViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            // The date is formatted only when the record has one; otherwise the view keeps
            // whatever text it had.
            if (detailBean.getPublishTime() != null) {
                detailDate.setText(DateFormatUtil.Instance.getDataItemTime(detailBean.getPublishTime()));
            }
            setTitle();
            // A negative current price skips the price views entirely, and zero shows the free
            // label. A positive price shows the formatted price and, if the cost price is also
            // positive, the original-price line.
            if (detailBean.getCurrPrice() >= 0) {
                if (detailBean.getCurrPrice() == 0) {
                    detailPrice.setText("免费");
                } else {
                    detailPrice.setText(getPrice(detailBean.getCurrPrice(), detailBean.getUnit()));
                    if (detailBean.getCostPrice() > 0) {
                        detailOldPrice.setVisibility(View.VISIBLE);
                        detailOldPrice.setText(String.format(Locale.getDefault(), "原价：%1$s%2$s", StringUtil.getDecimalString(detailBean.getCostPrice()), detailBean.getUnit()));
                    } else {
                        detailOldPrice.setVisibility(View.GONE);
                    }
                }
            }

            // Cover entries come first, then gallery images. For example, cover "a,b" and imgs "c"
            // give pages a, b, c, while two empty strings give no pages.
            String[] covers = new String[0];
            if (!TextUtils.isEmpty(detailBean.getCover())) {
                covers = detailBean.getCover().split(",");
            }
            String[] imgs = new String[0];
            if (!TextUtils.isEmpty(detailBean.getImgs())) {
                imgs = detailBean.getImgs().split(",");
            }
            List<String> imgList = new ArrayList<>();
            imgList.addAll(Arrays.asList(covers));
            imgList.addAll(Arrays.asList(imgs));
            // A new image adapter is built on every bind, replacing the pager's previous one.
            DeserveDetailImageAdapter adapter = new DeserveDetailImageAdapter(mContext, imgList);
            detailPager.setAdapter(adapter);
            detailPageIndicator.setViewPager(detailPager, 0);
            // The dot indicator is hidden when there are zero or one pages.
            if (imgList.size() <= 1) {
                detailPageIndicator.setVisibility(View.GONE);
            } else {
                detailPageIndicator.setVisibility(View.VISIBLE);
            }
            // A count of zero or less shows blank text instead of the number.
            if (detailBean.getPraisedCount() > 0) {
                detailLikeCount.setText(String.valueOf(detailBean.getPraisedCount()));
            } else {
                detailLikeCount.setText("");
            }
            // Re-enabled on every bind, and this method never disables it, so the like layout
            // stays clickable in both the liked and unliked states.
            detailLikeLayout.setEnabled(true);
            if (detailBean.getIsPraised() == 1) {
                detailLikeImage.setImageResource(R.drawable.ic_detail_liked);
                detailLikeCount.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
            } else {
                detailLikeImage.setImageResource(R.drawable.ic_detail_unlike);
                detailLikeCount.setTextColor(ContextCompat.getColor(mContext,R.color.black));
            }
            // Enabled first so a record not yet added is clickable again; an already-added record
            // then disables the layout so it cannot be added twice.
            detailAddWaitLayout.setEnabled(true);
            if (detailBean.getInFavorite() == 1) {
                detailAddWaitLayout.setEnabled(false);
                detailAddWait.setText("已加入");
                detailAddWait.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
            } else {
                detailAddWait.setText("+约单");
                detailAddWait.setTextColor(ContextCompat.getColor(mContext,R.color.black));
            }

            // The arrow beside the comment count is shown only when there are comments.
            if (detailBean.getCommentCount() > 0) {
                detailCommentRight.setVisibility(View.VISIBLE);
                detailCommentCount.setText(String.valueOf(detailBean.getCommentCount()));
            } else {
                detailCommentCount.setText("");
                detailCommentRight.setVisibility(View.GONE);
            }
        }

        /**
         * Builds the title text and appends a coloured tag image for sales types 1, 2 and 3. Any
         * other type shows the plain title, and an empty title clears the view.
         */
        @SuppressWarnings("ConstantConditions")
        private void setTitle() {
            if (!TextUtils.isEmpty(detailBean.getTitle())) {
                SpannableString spannableString = new SpannableString(detailBean.getTitle());
                boolean isSetVerImg = false;
                // Inflated with no parent, so it is never attached to the screen; it only serves
                // as the source for the tag bitmap.
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_deservedetail_tag, null);
                switch (detailBean.getSalesType()) {
                    case 1:
                        textView.setText("好货");
                        textView.setBackgroundResource(R.drawable.bg_green_circle);
                        isSetVerImg = true;
                        break;
                    case 2:
                    case 3:
                        textView.setText("好价");
                        textView.setBackgroundResource(R.drawable.bg_orange_circle);
                        isSetVerImg = true;
                        break;
                }
                if (isSetVerImg) {
                    // 不加这个宽高的话，图片会null
                    textView.layout(0, 0, DisplayUtil.dp2px(45), DisplayUtil.dp2px(20));
                    // The drawing cache captures the laid-out tag view as a bitmap for the image
                    // span.
                    textView.buildDrawingCache();
                    Bitmap bitmap = textView.getDrawingCache();
                    ImageSpan imgSpan = new ExpressionParser.VerticalImageSpan(mContext, bitmap);
                    // The title is padded with two spaces and a placeholder word that the image
                    // span covers. For title "Abc" the text is "Abc  tag" (8 chars), and the span
                    // runs from 5 to 8.
                    spannableString = new SpannableString(detailBean.getTitle() + "  " + "tag");
                    spannableString.setSpan(imgSpan, detailBean.getTitle().length() + 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                detailName.setText(spannableString);
            } else {
                detailName.setText("");
            }
        }
        /**
         * Joins the formatted price with the unit and, when the unit has a slash, shrinks and
         * greys the text from the slash onward. For example, if the formatted price is "12.5" and
         * s is "$/kg", the text is "12.5$/kg" (8 chars). The slash is at index 1 in s, so the span
         * starts at 8 - (4 - 1) = 5 and covers "/kg".
         */
        private CharSequence getPrice(double price, String s) {
            CharSequence charSequence = "";
            // An empty or null unit gives just the formatted price, with no spans.
            if (TextUtils.isEmpty(s)) {
                charSequence = StringUtil.getDecimalString(price);
            } else {
                SpannableString spannableString = new SpannableString(StringUtil.getDecimalString(price) + s);
                charSequence = spannableString;
                if (s.contains("/")) {
                    int index = s.indexOf("/");
                    index = spannableString.length() - (s.length() - index);
                    spannableString.setSpan(new AbsoluteSizeSpan(13, true), index, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.gray_dark)), index, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return charSequence;
        }

        /**
         * Taps are routed by view id. The like and add branches cast mContext to
         * DeserveDetailActivity, and share casts it to Activity, so the adapter must be created
         * with that activity as its context.
         */
        @SuppressWarnings("ConstantConditions")
        @OnClick({R.id.detail_likelayout, R.id.detail_addwaitlayout, R.id.detail_sharelayout,R.id.detail_commentlayout})
        public void OnClick(View v) {
            switch (v.getId()) {
                case R.id.detail_likelayout:
                    // Any praised flag other than 0 counts as already liked, so the tap posts an
                    // unlike.
                    if (detailBean != null) {
                        // 未点赞 || 取消点赞
                        if (detailBean.getIsPraised() == 0) {
                            ((DeserveDetailActivity) mContext).postLiked();
                        } else {
                            ((DeserveDetailActivity) mContext).postUnLiked();
                        }
                    }
                    break;
                case R.id.detail_addwaitlayout:
                    // Only a record not yet added (flag 0) triggers a post; any other value makes
                    // the tap do nothing.
                    if (detailBean != null) {
                        // 未加入约单
                        if (detailBean.getInFavorite() == 0) {
                            ((DeserveDetailActivity) mContext).postAddFavorite();
                        }
                    }
                    break;
                case R.id.detail_sharelayout:
                    if (detailBean != null) {
                        // The share image is the first cover entry, or an empty string when there
                        // is no cover.
                        ShareUtil.Instance.share((Activity) mContext,
                                detailBean.getTitle(),
                                UrlUtil.Instance.buildShareUrl(String.valueOf(detailBean.getId())),
                                detailBean.getProfile(),
                                FileHttpUtil.getImgUrl(TextUtils.isEmpty(detailBean.getCover()) ? "" : detailBean.getCover().split(",")[0]));
                    }
                    break;

                case R.id.detail_commentlayout:
                    // Opens the comment list with the id given to the constructor, not the bean's
                    // id, so this branch runs even when no bean is set.
                    AppPageDispatch.startCommentList(mContext,id);
                    break;
            }
        }
    }

    /**
     * Holds the content row. Its web view hands tapped links to the app's page dispatch and loads
     * the record's body page on bind.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {

        @BindView(R.id.detail_content)
        CustomWebView detailContent;
        public View itemView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
            // Publishes this holder's web view to the adapter so that getWebView and destroy can
            // reach it.
            webView = detailContent;
            detailContent.setCustomWebViewListener(new CustomWebViewListener() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AppPageDispatch.startWebView(mContext, url);
                    // Returning true stops the web view from loading the link itself; the URL is
                    // passed to AppPageDispatch instead.
                    return true;
                }
            });
            detailContent.setCallBack(new CustomWebViewCallBack() {
                @Override
                public void onPageFinished(WebView view, String url) {

                }
            });
            detailContent.setMixedContent(true);
            // Appends " AndroidPritelorArticle/" and the record id to the default user agent. This
            // runs once per holder, so it uses the id held when the holder was created.
            detailContent.getSettings().setUserAgentString(detailContent.getSettings().getUserAgentString() + " AndroidPritelorArticle/" + id);
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            // The URL is built from the bean's id on every bind, so a reused holder reloads the
            // page for the current record.
            String webContent = UrlUtil.Instance.buildDeserveContentUrl(String.valueOf(detailBean.getId()));
            // 加载图文混合数据
            detailContent.loadUrl(webContent);
        }
    }
}
