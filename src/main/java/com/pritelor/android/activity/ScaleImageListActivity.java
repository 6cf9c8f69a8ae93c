/*
 * Pages through the list of ImageInfoBean passed in the intent, starting at a given index, with
 * the action bar title showing position/total. ImagePagerAdapter builds one
 * SubsamplingScaleImageView per page, decoded through the Picasso-based decoder classes. It sets
 * the zoom range from each bean's width and height when both are known, and removes the view when
 * the pager destroys the page. ImagePageChange keeps the title in step with the selected page.
 */
package com.pritelor.android.activity;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.model.ImageInfoBean;
import com.pritelor.android.util.PicassoDecoder;
import com.pritelor.android.util.PicassoRegionDecoder;
import com.pritelor.common.util.DisplayUtil;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 查看图片列表页面
 */
public class ScaleImageListActivity extends PriteLorBaseActivity{

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private ArrayList<ImageInfoBean> imageInfoList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scale_imagelist;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        imageInfoList = getIntent().getParcelableArrayListExtra("ImageInfoList_Params");
        // An index outside the list is reset to 0 below.
        int index = getIntent().getIntExtra("Index_Params", 0);

        if(imageInfoList == null || imageInfoList.size() < 1){
            toast("参数错误");
            finish();
        }else{
            if(index < 0 || index >= imageInfoList.size()){
                index = 0;
            }

            // The title is 1-based; for example, index 2 of 5 images shows "3/5".
            setActionbarTitle(String.format(Locale.getDefault(), "%1$d/%2$d", index + 1, imageInfoList.size()));
            viewPager.setAdapter(new ImagePagerAdapter(this, imageInfoList));
            viewPager.addOnPageChangeListener(new ImagePageChange());
            // Page 0 is where the pager starts, so only other indexes need setCurrentItem.
            if(index != 0){
                viewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    protected boolean isBlackTheme() {
        return true;
    }

    @Override
    protected int colorPrimaryDark() {
        return R.color.black;
    }

    private class ImagePageChange implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setActionbarTitle(String.format(Locale.getDefault(), "%1$d/%2$d", position + 1, imageInfoList.size()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class ImagePagerAdapter extends PagerAdapter{

        /**
         * The adapter holds the same list the activity read from the intent.
         */
        private ArrayList<ImageInfoBean> imageInfoList;
        private Context mContext;
        private int imageHeight;

        public ImagePagerAdapter(Context context, ArrayList<ImageInfoBean> imageInfoList){
            this.mContext = context;
            this.imageInfoList = imageInfoList;
            // Room for an image is the screen height minus 48 dp, the navigation bar and the
            // status bar. For example, 1920 - 144 - 126 - 72 gives 1578 px.
            imageHeight = DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(48) - DisplayUtil.getNavigationBarHeight() - DisplayUtil.getStatusHeight(context);
        }

        @Override
        public int getCount() {
            return imageInfoList == null ? 0 : imageInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(mContext);
            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);

            boolean isImgLoaded = false;
            ImageInfoBean imageInfo = imageInfoList.get(position);
            // Whole bitmaps and tiled regions are decoded by these classes instead of the view's
            // default decoders.
            imageView.setBitmapDecoderClass(PicassoDecoder.class);
            imageView.setRegionDecoderClass(PicassoRegionDecoder.class);
            // With known dimensions, the image is fitted to screen width with at most 2x zoom. For
            // example, 720x3000 on a 1080 px screen gives minScale 1.5 and a scaled height of
            // 4500, which is taller than imageHeight, so it opens pinned top-left.
            if(imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0){
                float minScale = (float) DisplayUtil.getScreenWidth() / (float) imageInfo.getWidth();
                //按屏幕宽度缩放，最大放大到两倍
                imageView.setMinScale(minScale);
                imageView.setMaxScale(minScale * 2);
                float destH = imageInfo.getHeight() * minScale;
                if(destH > imageHeight){
                    isImgLoaded = true;
                    ImageViewState viewState = new ImageViewState(minScale, new PointF(0, 0), 0);
                    imageView.setImage(ImageSource.uri(imageInfo.getImgUrl()), viewState);
                }
            }else{
                // With unknown dimensions, the zoom limits come from a DPI range of 320 to 640
                // instead of the width-based scale.
                imageView.setMaximumDpi(640);
                imageView.setMinimumDpi(320);
            }

            // Short images and images of unknown size load here with the default state; only tall
            // ones were already set above.
            if(!isImgLoaded){
                imageView.setImage(ImageSource.uri(imageInfo.getImgUrl()));
            }

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);

            (container).addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
}
