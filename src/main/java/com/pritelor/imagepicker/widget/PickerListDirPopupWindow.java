/*
 * Shows a list of picture folders in a popup and reports the folder the user taps. The constructor
 * copies the given folders into its own list, builds the list view's adapter over that same list,
 * and wires click handling, so setOnImageDirSelected can be called any time after construction. A
 * tap marks the row in the adapter and passes the matching folder to the registered listener. A
 * touch outside the popup dismisses it.
 */
package com.pritelor.imagepicker.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pritelor.imagepicker.R;
import com.pritelor.imagepicker.adapter.PickerListDirAdapter;
import com.pritelor.imagepicker.model.PickerFolder;

import java.util.ArrayList;
import java.util.List;

public class PickerListDirPopupWindow extends PopupWindow {

    private List<PickerFolder> mDataList = new ArrayList<>();
    private Context context;
    private View mContentView;
    private ListView mListDir;
    private PickerListDirAdapter mAdapter;
    private OnImageDirSelected mImageDirSelected;

    public interface OnImageDirSelected {
        void selected(PickerFolder folder);
    }

    public PickerListDirPopupWindow(int width, int height, List<PickerFolder> data, View contentView) {
        // The last argument makes the popup focusable, so it takes key and touch input while
        // shown.
        super(contentView, width, height, true);
        mContentView = contentView;
        context = mContentView.getContext();
        // Must run before initViews, since the adapter is built over mDataList; a null list leaves
        // the popup empty.
        setData(data);
        // A fully transparent background, so the window draws nothing of its own behind the
        // content view.
        setBackgroundDrawable(new ColorDrawable(0));//0x00000000
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // Returning true consumes the outside touch after dismissing; any other event is
                // passed on to the content.
                if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
                    dismiss();
                    result = true;
                }
                return result;
            }
        });
        initViews();
        initEvents();
    }

    private void setData(List<PickerFolder> data) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
    }

    private void initViews() {
        // The content view must contain a ListView with this id, or setAdapter below fails on a
        // null view.
        mListDir = (ListView) findViewById(R.id.list_dir);
        mAdapter = new PickerListDirAdapter(context, mDataList);
        mListDir.setAdapter(mAdapter);
    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }


    /**
     * 初始化事件
     */
    public void initEvents() {
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelectedPosition(position);
                if (mImageDirSelected != null) {
                    // Position indexes mDataList, the same list the adapter shows, so the folder
                    // matches the tapped row.
                    mImageDirSelected.selected(mDataList.get(position));
                }
            }
        });
    }

    /**
     * Searches only inside the content view passed to the constructor.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

}
