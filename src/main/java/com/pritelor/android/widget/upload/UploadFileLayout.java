/*
 * Arranges a grid of upload slots, each a view that shows one chosen file and its upload state,
 * and tracks them in an ordered list whose last entry is an empty picker slot while fewer than the
 * maximum files are held. Tapping a picker slot calls startChooseFile, which asks the outside
 * listener to open a chooser. Results come back through addFileSuccess for one path or
 * chooseFileSuccess for a whole selection, and deleting a slot calls onRemoveView. Each change
 * edits the list first, then reDrawView rebuilds the rows from it. The getters read paths and
 * server ids from the slots to report what is chosen and uploaded.
 */
package com.pritelor.android.widget.upload;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pritelor.android.R;
import com.pritelor.common.interfaces.EventObjectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description ：上传的文件布局，管理{@link UploadFileView}。对外暴露一些方法，让外界可以获取已经选择的文件以及上传状态
 */

public class UploadFileLayout extends LinearLayout {

    /**
     * Slots per row and the slot cap; the lineNum and maxNum XML attributes override them, with
     * the same defaults of 4 and 8.
     */
    private int lineNum = 4;//每行的元素个数
    private int maxNum = 8;//最多的文件个数

    public int getMaxNum() {
        return maxNum;
    }

    private Context context;
    /**
     * Ordered slot views and the only source reDrawView builds rows from, so every change must
     * edit this list before redrawing.
     */
    private ArrayList<UploadFileView> fileViews;

    private EventObjectListener chooseFileListener;

    public UploadFileLayout(Context context) {
        this(context, null);
    }

    public UploadFileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadFileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UploadFileLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, context);
    }

    /**
     * Reads the attributes, then seeds the list with one picker slot so an empty layout still
     * offers a way to choose.
     */
    private void init(AttributeSet attrs, Context context) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UploadFileLayout);
            lineNum = typedArray.getInt(R.styleable.UploadFileLayout_lineNum, 4);
            maxNum = typedArray.getInt(R.styleable.UploadFileLayout_maxNum, 8);
            typedArray.recycle();
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        this.context = context;
        fileViews = new ArrayList<>();
        addUploadView();
        reDrawView();
    }

    /**
     * 添加上传View
     */
    private void addUploadView() {
        UploadFileView addView = new UploadFileView(context);
        addView.setParentView(this);
        addUploadChildView(addView);
    }

    /**
     * 通知外界开始选择文件
     */
    public void startChooseFile() {
        if (chooseFileListener != null) {
            // Always passes true; the listener decides how to open the chooser.
            chooseFileListener.onFinish(true);
        }
    }

    /**
     * 添加选择文件的View
     */
    private void addUploadChildView(UploadFileView view) {
        // Zero width with weight 1 splits each row evenly, so with 4 per row each slot gets a
        // quarter of the width.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        view.setLayoutParams(lp);
        fileViews.add(view);
    }

    /**
     * 重新布局View子View
     */
    private void reDrawView() {
        // Detaches every row first so the slots can be placed into freshly built rows.
        removeAllViews();
        int count = fileViews.size();
        int size = Math.min(count, maxNum);

        // Entries past maxNum are dropped from the list itself, not just hidden; with maxNum 8 and
        // 10 entries, indices 9 and 8 are removed.
        if (count > maxNum) {
            for (int i = count - 1; i >= maxNum; i--) {
                fileViews.remove(i);
            }
        }
        //行数
        int mRows = 0;
        // Ceiling division: 5 slots with 4 per row gives 2 rows.
        if (size % lineNum > 0) {
            mRows = size / lineNum + 1;
        } else {
            mRows = size / lineNum;
        }
        for (int i = 0; i < mRows; i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            for (int j = 0; j < lineNum; j++) {
                int index = lineNum * i + j;
                // Cells past the last slot get a weighted Space so a short final row keeps the
                // same slot width as full rows; 5 slots fill row two with one slot and three
                // spaces.
                if (index >= size) {
                    Space space = new Space(context);
                    LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    lp.weight = 1;
                    space.setLayoutParams(lp);
                    layout.addView(space);
                } else {
                    // A view can have only one parent, so it is detached from its old row before
                    // being added to the new one.
                    if (fileViews.get(index).getParent() != null) {
                        ((ViewGroup) fileViews.get(index).getParent()).removeAllViews();
                    }
                    layout.addView(fileViews.get(index));
                }
            }
            addView(layout);
        }
    }


    /**
     * 选择文件成功
     */
    public void chooseFileSuccess(List<String> fileList) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) {
                ((ViewGroup) getChildAt(i)).removeAllViews();
            }
        }
        // Paths and views are captured before clearing so a slot whose path appears again is
        // reused with its upload state instead of uploading again.
        ArrayList<String> currentList = getFileList();
        ArrayList<UploadFileView> oldList = (ArrayList<UploadFileView>) fileViews.clone();
        fileViews.clear();
        int size = Math.min(fileList.size(), maxNum);
        for (int i = 0; i < size; i++) {
            if (currentList.contains(fileList.get(i))) {
                // While the picker is the only empty slot and sits last, the index of a path in
                // currentList equals the index of its view in oldList.
                UploadFileView hasView = oldList.get(currentList.indexOf(fileList.get(i)));
                addUploadChildView(hasView);
            } else {
                addUploadView();
                // The list was cleared and each pass adds one entry, so the slot just appended is
                // at index i and onChooseFile starts its upload.
                fileViews.get(i).onChooseFile(new File(fileList.get(i)));
            }
        }
        // A trailing picker is added only below the cap; with maxNum 8 and 8 paths, none is added.
        if (fileViews.size() < maxNum) addUploadView();
        oldList.clear();
        reDrawView();
    }

    /**
     * 添加文件成功
     */
    public void addFileSuccess(String path) {
        // The last entry is the picker slot, so the chosen file fills it and starts uploading.
        fileViews.get(fileViews.size() - 1).onChooseFile(new File(path));
        //当添加成功的时候，需要添加选择布局
        if (fileViews.size() < maxNum) {
            addUploadView();
            reDrawView();
        }
    }

    /**
     * 获取当前已选择的文件列表
     */
    public ArrayList<String> getFileList() {
        // Collects the paths of slots that hold a file, in slot order, skipping the empty picker.
        ArrayList<String> fileList = new ArrayList<>();
        for (UploadFileView view : fileViews) {
            if (!TextUtils.isEmpty(view.getChooseFile())) {
                fileList.add(view.getChooseFile());
            }
        }
        return fileList;
    }

    /**
     * 获取当前上传成功后的文件id列表
     */
    public ArrayList<String> getFileIds() {
        ArrayList<String> fileIds = new ArrayList<>();
        for (UploadFileView view : fileViews) {
            // Slots still uploading or failed have an empty id and are skipped, so this list can
            // be shorter than getFileList.
            if (!TextUtils.isEmpty(view.getChooseFile()) && !TextUtils.isEmpty(view.getFileId())) {
                fileIds.add(view.getFileId());
            }
        }
        return fileIds;
    }

    /**
     * 检测是否全部上传完毕
     */
    public boolean checkAllUpload() {
        // True for an empty selection; false while any chosen file lacks an id, which covers
        // uploading slots because onChooseFile resets the id to empty.
        for (UploadFileView view : fileViews) {
            if (!TextUtils.isEmpty(view.getChooseFile()) && TextUtils.isEmpty(view.getFileId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 删除当前View
     */
    public void onRemoveView(UploadFileView view) {
        if (fileViews.contains(view)) {
            fileViews.remove(view);
        }
        // When every slot held a file there was no picker; after a removal the count is maxNum -
        // 1, for example 7 of 8, so a picker is re-added. With fewer files the picker already
        // exists.
        if (getFileList().size() == maxNum - 1) addUploadView();
        reDrawView();
    }

    public void setChooseFileListener(EventObjectListener chooseFileListener) {
        this.chooseFileListener = chooseFileListener;
    }
}
