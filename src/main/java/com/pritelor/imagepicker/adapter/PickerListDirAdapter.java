/*
 * Renders the rows of the folder list: each row shows the folder name, a cover image, an image
 * count and a tick marking the current folder. The cover is the folder's first entry, taken from
 * the full-path list for the combined folder or built from the directory plus the first name
 * otherwise, so every folder passed in needs at least one image. selectedPosition starts at -1,
 * and until a position is set, row 0 is the one that gets the tick.
 */
package com.pritelor.imagepicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.BaseViewHolder;
import com.pritelor.imagepicker.R;
import com.pritelor.imagepicker.model.PickerFolder;
import com.pritelor.imagepicker.util.ImagePickerUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class PickerListDirAdapter extends BaseAdapter<PickerFolder> {

    private int selectedPosition = -1;

    public PickerListDirAdapter(Context context, List<PickerFolder> mList) {
        super(context, mList);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = BaseViewHolder.get(mContext, convertView, parent, R.layout.layout_picker_list_dir_item, position);
        convert(new PickerListHolder(holder), getItem(position), position);
        return holder.getConvertView();
    }

    private void convert(PickerListHolder holder, PickerFolder item, int position) {
        holder.name.setText(item.getName());

        //设置图片
        String filePath;

        if (item.isAllPath()){
            //所有图片目录
            filePath = item.getImageList().get(0);
        }else {
            filePath = item.getDir() + File.separator + item.getImageNames().get(0);
        }

        ImagePickerUtil.showImage(mContext, filePath, holder.image);

        // Count label, e.g. a folder of 12 images reads "12张".
        holder.count.setText(String.format(Locale.getDefault(), "%1$d张", item.getCount()));
        // The first time row 0 binds with no choice made, 0 is recorded, so later binds compare
        // against it like any explicit choice.
        if (selectedPosition < 0){
            if (position == 0){
                selectedPosition = 0;
                holder.select.setVisibility(View.VISIBLE);
            }else {
                holder.select.setVisibility(View.GONE);
            }
        }else{
            if (position == selectedPosition){
                holder.select.setVisibility(View.VISIBLE);
            }else {
                holder.select.setVisibility(View.GONE);
            }
        }
    }

    private class PickerListHolder{
        TextView name;
        TextView count;
        ImageView image;
        ImageView select;

        public PickerListHolder(BaseViewHolder holder) {
            name = holder.getView(R.id.item_dir_name);
            count = holder.getView(R.id.item_dir_count);
            image = holder.getView(R.id.item_dir_image);
            select = holder.getView(R.id.item_dir_selected);
        }
    }

    /**
     * Redraws all rows so the tick moves from the old row to the new one.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }
}
