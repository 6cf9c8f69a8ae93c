/*
 * Backs a three-column image grid in which the user ticks images up to a maximum count. The owner
 * supplies either full paths (setAllPath(true)) or bare file names plus a directory (setDirPath),
 * then calls refreshData. convert resolves each entry to a full path, so selections are compared
 * as full paths and a choice made in one folder view stays ticked in another. Each tap toggles
 * that path in mSelectedImage, updates the tick and overlay in place, then forwards the view to
 * the OnImageClick callback.
 */
package com.pritelor.imagepicker.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritelor.common.util.BaseViewHolder;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.imagepicker.R;
import com.pritelor.imagepicker.util.ImagePickerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PickerAdapter extends BaseAdapter{
    private Activity activity;
    private int maxNum = 1;
    private final int mItemLayoutId;
    private List<String> mList;
    /**
     * Live list of chosen full paths; getSelectedImage hands out this same instance, so callers
     * see later taps without asking again.
     */
    private ArrayList<String> mSelectedImage = new ArrayList<>();

    private int imageWh;

    private boolean isAllPath = false;

    private String mDirPath;

    private OnImageClick onImageClick;

    public interface OnImageClick{
        void onClick(View view);
    }

    public void setAllPath(boolean allPath) {
        isAllPath = allPath;
    }

    public void setDirPath(String mDirPath) {
        this.mDirPath = mDirPath;
    }

    /**
     * Replaces the contents rather than the reference, so the caller's list is copied into mList;
     * a null argument leaves an empty grid.
     */
    public void refreshData(List<String> list){
        if (mList == null){
            mList = new ArrayList<>();
        }
        mList.clear();
        if (list != null){
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedImage() {
        return mSelectedImage;
    }

    /**
     * Overwrites any current selection; call it before the grid is drawn so preselected entries
     * render ticked. Entries must be full paths to match what convert builds.
     */
    public void setDefaultSelectImage(List<String> imageList){
        if (mSelectedImage == null){
            mSelectedImage = new ArrayList<>();
        }

        mSelectedImage.clear();
        if (imageList != null){
            mSelectedImage.addAll(imageList);
        }
    }

    public PickerAdapter(Activity context, int itemLayoutId, int maxNum, OnImageClick onImageClick) {
        activity = context;
        mItemLayoutId = itemLayoutId;
        this.maxNum = maxNum;
        this.onImageClick = onImageClick;
        // Three square cells per row with 6dp left for spacing: a 1080px-wide screen at density 3
        // gives (1080 - 18) / 3 = 354px per side.
        imageWh = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(6.0F)) / 3;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view handed back for reuse can arrive here, so convert resets size, image, tick,
        // overlay and listener on every call.
        final BaseViewHolder holder = BaseViewHolder.get(activity, convertView, parent, mItemLayoutId, position);
        convert(new PickerHolder(holder), getItem(position));
        return holder.getConvertView();
    }

    public void convert(final PickerHolder holder, final String item) {
        //重置图片大小
        ViewGroup.LayoutParams lp = holder.mImageView.getLayoutParams();
        lp.width = imageWh;
        lp.height = imageWh;
        holder.mImageView.setLayoutParams(lp);
        // The overlay gets the image's LayoutParams object, so both stay the same square size.
        holder.filter.setLayoutParams(lp);

        //显示图片
        String imagePath;

        //判断路径类型
        if (isAllPath){
            imagePath = item;
        }else {
            // Builds the same full path the scan produced, e.g. "/sdcard/DCIM" + "/" + "a.jpg"
            // gives "/sdcard/DCIM/a.jpg", which is the key checked against the selection.
            imagePath = mDirPath + File.separator + item;
        }

        ImagePickerUtil.showImage(activity, imagePath, holder.mImageView);

        //判断该图片是否被选中
        if (mSelectedImage.contains(imagePath)){
            //已被选中
            holder.mSelect.setImageResource(R.drawable.picker_image_selected);
            holder.filter.setVisibility(View.VISIBLE);
        }else{
            //未被选中
            holder.mSelect.setImageResource(R.drawable.picker_image_unselected);
            holder.filter.setVisibility(View.GONE);
        }

        //设置点击事件
        holder.mImageView.setOnClickListener(new ImageClick(holder.filter, holder.mSelect, imagePath));
    }

    /**
     * A new instance is made per bind and captures that cell's path and views, so a reused row
     * view never toggles the path of its previous item.
     */
    private class ImageClick implements View.OnClickListener{

        private View filter;
        private ImageView mSelect;
        private String imagePath;

        public ImageClick(View filter, ImageView mSelect, String imagePath) {
            this.filter = filter;
            this.mSelect = mSelect;
            this.imagePath = imagePath;
        }

        @Override
        public void onClick(View v) {
            //判断当前图片是否被选择
            if (mSelectedImage.contains(imagePath)){
                mSelectedImage.remove(imagePath);
                mSelect.setImageResource(R.drawable.picker_image_unselected);
                filter.setVisibility(View.GONE);
            }else{
                //判断是否超过了最大可选数
                if (maxNum > mSelectedImage.size()){
                    // Appending at size() keeps the selection in tap order.
                    mSelectedImage.add(mSelectedImage.size(), imagePath);
                    mSelect.setImageResource(R.drawable.picker_image_selected);
                    filter.setVisibility(View.VISIBLE);
                }else {
                    // Reached once the limit is full: with maxNum 3 and three chosen, 3 > 3 is
                    // false.
                    showMaxDialog();
                }
            }

            // Runs after every tap, including one refused by the limit, so the owner can recount
            // the selection.
            if (onImageClick != null){
                onImageClick.onClick(v);
            }
        }
    }

    private class PickerHolder {

        ImageView mImageView;
        ImageView mSelect;
        View filter;

        public PickerHolder(BaseViewHolder holder) {
            mImageView = holder.getView(R.id.id_item_image);
            mSelect = holder.getView(R.id.id_item_select);
            filter = holder.getView(R.id.id_item_image_filter);
        }
    }

    /**
     * Builds an alert stating maxNum, with a single button that only closes it.
     */
    private void showMaxDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(String.format(Locale.getDefault(), "最多可选择%1$d张图片", maxNum));
        builder.setPositiveButton("确定", null);
        Dialog dialog = builder.create();
        ContextUtil.safeShowDialog(dialog, activity);
    }
}
