/*
 * Holds a copy of a list of file ids, inflates one image page per id when the pager asks, and
 * removes the page when the pager drops it. Each page loads the image URL built from its file id,
 * sized to the screen width and 240dp high. Its click listener rebuilds the URL list from every id
 * and opens the viewer at that page's position.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.model.ImageInfoBean;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The image pager at the top of a content detail: one page per file id (covers first, then the
 * other images). A tap opens all of them in the image viewer at the tapped one.
 */
public class DeserveDetailImageAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * A private copy, so later changes to the caller's list do not change the pages; a null list
     * gives zero pages.
     */
    private final List<String> mList = new ArrayList<>();

    public DeserveDetailImageAdapter(Context context, List<String> list) {
        this.mContext = context;
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the view is its own key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false, because the view is added to the container once, below.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pageritem_deserve_ad_imageview, container, false);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.top_imageview);
        // The URL comes from FileHttpUtil.getImgUrl for this position's file id, loaded at screen
        // width by 240dp.
        PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(mList.get(position)), R.drawable.ic_loading_image_default_m,
                DisplayUtil.getScreenWidth(), DisplayUtil.dp2px(240), imageView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at tap time from every id, so the viewer can page through all the images.
                // position is the index captured for this page.
                ArrayList<ImageInfoBean> infoList = new ArrayList<>();
                for (String fileId : mList) {
                    infoList.add(new ImageInfoBean(FileHttpUtil.getImgUrl(fileId)));
                }
                AppPageDispatch.startScaleImageList(mContext, position, infoList);
            }
        });
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page added in instantiateItem; pages are not reused.
        container.removeView((View) object);
    }
}
