/*
 * Builds a drop-down popup from a Builder, fills its grid from a private copy of the categories
 * set by refreshData, and reports the tapped category to the listener. showPopupWindow toggles it:
 * a call while it is showing closes it.
 */
package com.pritelor.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritelor.android.R;
import com.pritelor.android.model.BusinessTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The category chooser of the data list: a grid of categories (icon and name) dropped below the
 * title bar, over a dimmed rest of the screen. A tap on a category passes it to the listener and
 * closes the window; a tap on the dimmed part only closes it.
 */
public class CategoryPopupWindow extends PopupWindow {

    public interface OnCategoryClickListener {
        void onOnCategoryClick(BusinessTypeBean bean);
    }

    /**
     * The adapter and the click handler both read this list, so it must change only through
     * refreshData, which also notifies the adapter.
     */
    private final List<BusinessTypeBean> mList = new ArrayList<>();
    private final CategoryAdapter adapter;
    private final OnCategoryClickListener listener;

    private CategoryPopupWindow(Builder builder) {
        // Full width, the builder's height (wrap content by default) and focusable, so the window
        // takes key events such as back.
        super(LayoutInflater.from(builder.context).inflate(R.layout.own_popup_category, null),
                ViewGroup.LayoutParams.MATCH_PARENT, builder.height, true);
        listener = builder.listener;
        // A background drawable, fully transparent here, lets outside touches close the window
        // together with setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View contentView = getContentView();
        // The dim area is part of the content view, so its tap only closes the window and never
        // reaches the listener.
        contentView.findViewById(R.id.own_category_dim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        GridView gridView = (GridView) contentView.findViewById(R.id.own_category_grid);
        adapter = new CategoryAdapter(builder.context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window closes before the listener runs, so a listener that shows it again is
                // not undone.
                dismiss();
                if (listener != null) {
                    // position indexes mList, the same list the adapter drew from.
                    listener.onOnCategoryClick(mList.get(position));
                }
            }
        });
    }

    /**
     * Replaces the categories shown; null shows none.
     */
    public void refreshData(List<BusinessTypeBean> list) {
        // Copies the items instead of keeping the caller's list, so later changes to that list
        // show only after another refreshData.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void showPopupWindow(View anchor, int xOff, int yOff) {
        // A second call while showing closes the window instead of showing it again.
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor, xOff, yOff);
        }
    }

    private class CategoryAdapter extends BaseAdapter {
        private final Context context;

        CategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public BusinessTypeBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since categories have no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when the grid has no recycled view to reuse.
                convertView = LayoutInflater.from(context).inflate(R.layout.own_item_category, parent, false);
            }
            BusinessTypeBean bean = getItem(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.own_category_icon);
            // A resId of 0 clears the icon, so a recycled cell does not keep the previous
            // category's image.
            if (bean.getResId() != 0) {
                icon.setImageResource(bean.getResId());
            } else {
                icon.setImageDrawable(null);
            }
            ((TextView) convertView.findViewById(R.id.own_category_name)).setText(bean.getName());
            return convertView;
        }
    }

    public static class Builder {
        private final Context context;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private OnCategoryClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setListener(OnCategoryClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new window from the builder's current values.
         */
        public CategoryPopupWindow builder() {
            return new CategoryPopupWindow(this);
        }
    }
}
