/*
 * Shows a detail page as a RecyclerView list: position 0 is a header row holding a web view plus
 * optional recommendation text, and every later position is one shop. setData and clearData swap
 * the single bean and refresh; getItemCount and getItemViewType read that bean to lay out the
 * rows, and onBindViewHolder fills them. The header holder stores its web view in the adapter, so
 * the host can reach it through getWebView and must call destroy when done. Taps on a shop's two
 * buttons open that shop's detail or its kf page through AppPageDispatch.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.interfaces.CustomWebViewListener;
import com.pritelor.android.model.BusinessBean;
import com.pritelor.android.model.RelaxedDetailBean;
import com.pritelor.android.util.CommonDataFormat;
import com.pritelor.android.util.UrlUtil;
import com.pritelor.android.widget.CustomWebView;

public class RelaxedDetailAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct.
     */
    private static final int Content = 1;
    private static final int Business = 2;

    private Context mContext;

    /**
     * Passed into the header web view's user agent when the header holder is built, so changing it
     * later does not affect a holder that already exists.
     */
    private int id;

    /**
     * Set by each new ContentViewHolder, so it holds the most recently created header web view, or
     * null after destroy.
     */
    private WebView webView;

    private RelaxedDetailBean detailBean;

    public RelaxedDetailAdapter(Context context, int id) {
        mContext = context;
        this.id = id;
    }

    public void setData(RelaxedDetailBean relaxedDetailBean) {
        detailBean = relaxedDetailBean;
        notifyDataSetChanged();
    }

    public void clearData() {
        detailBean = null;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any type other than the two codes, but getItemViewType only ever returns
        // those two.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case Content:
                View topview = LayoutInflater.from(mContext).inflate(R.layout.recycleritem_relaxeddetail_top, parent, false);
                holder = new ContentViewHolder(topview);
                break;

            case Business:
                View businessView = LayoutInflater.from(mContext).inflate(R.layout.recycleritem_relaxeddetail_business, parent, false);
                holder = new BusinessViewHolder(businessView);
                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

            // With no bean the header keeps whatever it last showed; normally getItemCount is 0
            // then and no row is bound.
            if (detailBean != null) {
                contentViewHolder.content.loadUrl(UrlUtil.Instance.buildRelaxedContentUrl(String.valueOf(detailBean.getId())));

                // A recommendation is shown only when non-empty; otherwise the text view is
                // removed from layout, and the first shop row shows its top view instead.
                if (TextUtils.isEmpty(detailBean.getRecommend())) {
                    contentViewHolder.recommend.setVisibility(View.GONE);
                } else {
                    contentViewHolder.recommend.setText(detailBean.getRecommend());
                    contentViewHolder.recommend.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof BusinessViewHolder) {
            BusinessViewHolder businessViewHolder = (BusinessViewHolder) holder;

            // Shops start at position 1, so the list index is position minus one: position 3 reads
            // shops.get(2).
            BusinessBean businessBean = detailBean.getShops().get(position - 1);

            if (businessBean != null) {

                // Only the first shop row, and only when the header has no recommendation, shows
                // topView; every other case hides it, which also resets recycled rows.
                if (position == 1 && TextUtils.isEmpty(detailBean.getRecommend())) {
                    businessViewHolder.topView.setVisibility(View.VISIBLE);
                } else {
                    businessViewHolder.topView.setVisibility(View.GONE);
                }

                businessViewHolder.businessName.setText(businessBean.getShopName());
                businessViewHolder.businessDistance.setText(CommonDataFormat.Instance.getDis(businessBean.getDis()));

                // Each button gets its own listener bound to this shop; the listener picks the
                // action from the clicked view's id.
                businessViewHolder.businessGo.setOnClickListener(new BusinessClick(businessBean));
                businessViewHolder.businessKf.setOnClickListener(new BusinessClick(businessBean));
            }

        }

    }


    @Override
    public int getItemViewType(int position) {

        // Position 0 is always the header and every other position is a shop row.
        if (position == 0) {
            return Content;
        } else {
            return Business;
        }

    }

    @Override
    public int getItemCount() {

        // No bean gives an empty list; a bean with null shops still gives 1 for the header, and
        // three shops give 4.
        int count = 0;
        if (detailBean != null) {
            if (detailBean.getShops() != null)
                count = detailBean.getShops().size();

            count = count + 1;
        }

        return count;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Destroys the stored web view and drops the reference so it is not reused; a second call does
     * nothing.
     */
    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.top_content)
        CustomWebView content;

        @BindView(R.id.top_recommend)
        TextView recommend;

        public ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Publishing the web view here is what makes getWebView and destroy work.
            webView = content;

            content.setCustomWebViewListener(new CustomWebViewListener() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AppPageDispatch.startWebView(mContext, url);
                    return true;
                }
            });
            content.setMixedContent(true);

            // Appends the adapter's id to the existing user agent, so an id of 42 ends it with "
            // AndroidPritelorArticle/42".
            content.getSettings().setUserAgentString(content.getSettings().getUserAgentString() + " AndroidPritelorArticle/" + RelaxedDetailAdapter.this.id);

        }
    }

    class BusinessViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.business_distance)
        TextView businessDistance;

        @BindView(R.id.business_name)
        TextView businessName;

        @BindView(R.id.business_go)
        LinearLayout businessGo;

        @BindView(R.id.business_topView)
        View topView;

        @BindView(R.id.business_kf)
        ImageView businessKf;

        public BusinessViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    private class BusinessClick implements View.OnClickListener {
        private BusinessBean businessBean;

        public BusinessClick(BusinessBean businessBean) {
            this.businessBean = businessBean;
        }

        @Override
        public void onClick(View view) {

            // Dispatches on the clicked view's id, so the same class serves both the business_go
            // and business_kf buttons; any other id does nothing.
            if (businessBean != null) {

                switch (view.getId()) {
                    case R.id.business_go:
                        AppPageDispatch.startBusinessDetail(mContext, businessBean.getShopId());
                        break;

                    case R.id.business_kf:
                        AppPageDispatch.startBusinessDetailKf(mContext, businessBean.getShopId());
                        break;
                }
            }

        }
    }


}
