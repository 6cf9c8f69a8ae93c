/*
 * Drives an image-picking screen: it binds the activity's grid, folder bar and count label plus a
 * caller-supplied finish button, reads JPEG, PNG and BMP entries from the media store, and groups
 * the images by folder. Call order matters: the constructor wires the views and grid adapter,
 * startScanImage fills mPickerFolders, and only when that task completes is the first folder shown
 * and the folder popup built. Choosing a folder in the popup swaps the adapter's data, and each
 * grid tap re-checks whether the finish button is enabled. Pressing finish returns the selected
 * full paths as the activity result.
 */
package com.pritelor.imagepicker.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.ImageLoaderUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.imagepicker.R;
import com.pritelor.imagepicker.adapter.PickerAdapter;
import com.pritelor.imagepicker.model.PickerFolder;
import com.pritelor.imagepicker.widget.PickerListDirPopupWindow;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ImagePickerUtil {

    /**
     * Intent extra key under which the selected paths are returned.
     */
    public static final String ImagePickerFigure = "ImagePickerFigure";

    //默认选择个数
    private int maxNum = 1;

    /**
     * Directories already handled, so each folder is listed once however many media rows point
     * into it.
     */
    private HashSet<String> mDirPaths = new HashSet<>();
    private List<PickerFolder> mPickerFolders = new ArrayList<>();

    private LinearLayout mPickerDir;
    private GridView mGirdView;
    private TextView mPickerDirText;
    private TextView mImageCount;
    private TextView pickerFinish;
    private int mScreenHeight;
    private PickerListDirPopupWindow mListImageDirPopupWindow;

    private List<String> defaultSelectImage;

    private PickerAdapter mAdapter;

    private Activity activity;
    private EventObjectListener listener;

    public ImagePickerUtil(Activity activity,
                           TextView pickerFinish,
                           List<String> defaultSelectImage,
                           int maxNum,
                           EventObjectListener listener){
        this.activity = activity;
        this.pickerFinish = pickerFinish;
        // Clamps the limit to at least 1: a requested 0 or negative value becomes 1.
        this.maxNum = Math.max(this.maxNum, maxNum);
        this.listener = listener;
        // Physical screen height in pixels, used to size the folder popup.
        mScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        this.defaultSelectImage = defaultSelectImage;
        mAdapter = new PickerAdapter(activity, R.layout.layout_picker_grid_item, this.maxNum, new SimpleOnImgClick());
        // initData uses the views that initView looks up, so this order is required.
        initView();
        initData();
    }

    public void startScanImage(){
        // Results reach the screen through onPostExecute once doInBackground returns.
        new ScanTask(activity.getContentResolver()).executeThreadPool();
    }

    private class ScanTask extends ThreadPoolAsyncTask<Object, Long, Boolean>{

        private ContentResolver mContentResolver;

        public ScanTask(ContentResolver mContentResolver) {
            this.mContentResolver = mContentResolver;
        }

        @Override
        protected Boolean doInBackground(Object[] params) {
            int totalCount = 0;

            List<String> totalPaths = new ArrayList<>();

            // The query matches the MIME type column against three types and sorts by modification
            // time, ascending as SQL does by default.
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            //查询每个图片
            Cursor mCursor = mContentResolver.query(mImageUri, null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png", "image/bmp"}, MediaStore.Images.Media.DATE_MODIFIED);

            assert mCursor != null;
            while (mCursor.moveToNext()) {
                //获取图片的路径
                String path = mCursor.getString(mCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));

                List<String> imagePaths = new ArrayList<>();
                List<String> imageNames = new ArrayList<>();

                // Only each row's parent directory matters: the first row from a directory
                // triggers a full listing of it, and later rows from the same directory are
                // skipped.
                File parentFile = new File(path).getParentFile();

                if (parentFile == null)
                    continue;

                String dirPath = parentFile.getAbsolutePath();
                if (mDirPaths.contains(dirPath)) {
                    continue;
                } else {
                    mDirPaths.add(dirPath);
                }

                // list() returns null when the path is not a readable directory, and the .length
                // below would then throw.
                if (parentFile.list() == null){
                    continue;
                }

                // The filter fills imagePaths and imageNames as it accepts files, so picSize
                // equals the number of names collected.
                int picSize = parentFile.list(new PathFilenameFilter(imagePaths, imageNames)).length;

                totalCount += picSize;

                // Every folder's paths are pooled for the combined entry.
                totalPaths.addAll(imagePaths);

                if (picSize <= 0 || imageNames.size() <= 0){
                    continue;
                }

                PickerFolder pickerFolder = new PickerFolder();
                pickerFolder.setDir(dirPath);
                pickerFolder.setCount(picSize);
                // The display name is the last path segment, e.g.
                // "/storage/emulated/0/DCIM/Camera" gives "Camera".
                int lastIndexOf = dirPath.lastIndexOf("/");
                pickerFolder.setName(dirPath.substring(lastIndexOf + 1));
                pickerFolder.setImageNames(imageNames);
                mPickerFolders.add(pickerFolder);
            }

            // The combined folder goes first, at index 0, and only when at least one image was
            // found; it holds full paths instead of names.
            if (totalCount > 0){
                PickerFolder pickerFolder = new PickerFolder();
                pickerFolder.setAllPath(true);
                pickerFolder.setCount(totalCount);
                pickerFolder.setName("所有图片");
                pickerFolder.setImageList(totalPaths);
                mPickerFolders.add(0, pickerFolder);
            }

            try {
                mCursor.close();
            }catch (Exception ex){
                LogUtil.e("cursor 关闭失败:" + ex.getMessage());
            }

            mDirPaths = null;

            return true;
        }

        @Override
        protected void onPostExecute(Boolean o) {
            // Notifies the caller, then shows the first folder and builds the popup; until this
            // runs the popup is null and taps on the folder bar do nothing.
            if (listener != null){
                listener.onFinish(true);
            }
            data2View();
            initListDirPopupWindow();
        }
    }

    private class PathFilenameFilter implements FilenameFilter {

        private List<String> imagePaths;
        private List<String> imageNames;

        public PathFilenameFilter(List<String> imagePaths, List<String> imageNames) {
            this.imagePaths = imagePaths;
            this.imageNames = imageNames;
        }

        @Override
        public boolean accept(File dir, String filename) {
            // Accepts a regular file only when it has an extension of .jpg, .png, .jpeg or .bmp in
            // any case and FileUtil also judges it an image; e.g. "IMG_1.JPG" passes the suffix
            // test with ".JPG", while "README" fails for having no dot.
            int lastDot = filename.lastIndexOf(".");
            if (lastDot >= 0){
                String suffix = filename.substring(lastDot);
                File image = new File(dir, filename);
                if (image.isFile() && (suffix.equalsIgnoreCase(".jpg")
                || suffix.equalsIgnoreCase(".png")
                        || suffix.equalsIgnoreCase(".jpeg")
                        || suffix.equalsIgnoreCase(".bmp"))){
                    if (FileUtil.isImageFile(image)){
                        if (imagePaths != null){
                            imagePaths.add(image.getAbsolutePath());
                        }
                        if (imageNames != null) {
                            imageNames.add(filename);
                        }
                        return true;
                    }else {
                        return false;
                    }
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }
    }

    public List<PickerFolder> getPickerFolders() {
        return mPickerFolders;
    }

    private void initView(){
        mGirdView = (GridView) activity.findViewById(R.id.picker_gridView);
        mPickerDir = (LinearLayout) activity.findViewById(R.id.picker_dir);
        mPickerDirText = (TextView) activity.findViewById(R.id.picker_dir_text);
        mImageCount = (TextView) activity.findViewById(R.id.bottom_total_count);
    }

    private void initData(){
        mGirdView.setAdapter(mAdapter);
        pickerFinish.setEnabled(false);
        pickerFinish.setOnClickListener(new SimpleOnClickListener());
        mPickerDir.setOnClickListener(new SimpleOnClickListener());
    }

    private void data2View(){
        if (mPickerFolders == null || mPickerFolders.size() == 0){
            return;
        }
        mAdapter.setDefaultSelectImage(defaultSelectImage);
        mAdapter.getSelectedImage().size();
        // Finish is enabled only when the preselected count is between 1 and maxNum: with maxNum
        // 3, four defaults leave it disabled until the user removes one.
        if (defaultSelectImage == null || defaultSelectImage.size() == 0 || defaultSelectImage.size() > maxNum){
            pickerFinish.setEnabled(false);
        }else{
            pickerFinish.setEnabled(true);
        }
        pickerFinish.setText("完成");

        // Shows the first folder, which is the combined list whenever any image was found.
        setPickerFolder(mPickerFolders.get(0));
    }

    private void initListDirPopupWindow(){
        // The popup spans the full width and 70 percent of the screen height, e.g. 1920 * 0.7 =
        // 1344px.
        mListImageDirPopupWindow = new PickerListDirPopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
                mPickerFolders, LayoutInflater.from(activity).inflate(R.layout.layout_picker_list_dir, null));

        // Restores the window dim that chooseBottom raised to 0.5 when the popup opened.
        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //取消背景变暗
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.dimAmount = 0.0f;
                activity.getWindow().setAttributes(lp);
            }
        });

        mListImageDirPopupWindow.setOnImageDirSelected(onImageDirSelected);
    }

    /**
     * Opens the folder popup below the folder bar and dims the window behind it.
     */
    private void chooseBottom() {
        if (mListImageDirPopupWindow == null){
            return;
        }
        mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
        mListImageDirPopupWindow.showAsDropDown(mPickerDir, 0, 0);
        //设置背景颜色变暗
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        activity.getWindow().setAttributes(lp);
    }

    private PickerListDirPopupWindow.OnImageDirSelected onImageDirSelected
            = new PickerListDirPopupWindow.OnImageDirSelected() {
        @Override
        public void selected(PickerFolder folder) {
            setPickerFolder(folder);
        }
    };

    private void setPickerFolder(PickerFolder folder){
        // Scrolls the grid back to the top before the data is swapped, but only when it already
        // holds items.
        if (mAdapter.getCount() > 0){
            mGirdView.setSelection(0);
        }

        // The combined folder supplies full paths and any other folder supplies names that the
        // adapter prefixes with the directory, so the selection keys match in both.
        if (folder.isAllPath()){
            mAdapter.setAllPath(true);
            mAdapter.refreshData(folder.getImageList());
        }else {
            mAdapter.setAllPath(false);
            mAdapter.setDirPath(folder.getDir());
            mAdapter.refreshData(folder.getImageNames());
        }

        mImageCount.setText(String.format(Locale.getDefault(), "%1$d张", folder.getCount()));
        mPickerDirText.setText(folder.getName());
        // Closes the popup after a folder is picked from it; on the first display the popup does
        // not exist yet.
        if (mListImageDirPopupWindow != null){
            mListImageDirPopupWindow.dismiss();
        }
    }

    private class SimpleOnImgClick implements PickerAdapter.OnImageClick{
        /**
         * Same rule as data2View, applied to the live selection after each tap.
         */
        @Override
        public void onClick(View view) {
            //判断选中个数
            if (mAdapter.getSelectedImage().size() <= 0 || mAdapter.getSelectedImage().size() > maxNum){
                pickerFinish.setEnabled(false);
            }else {
                pickerFinish.setEnabled(true);
            }
            pickerFinish.setText("完成");
        }
    }

    private class SimpleOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // One listener serves both the folder bar and the finish button, told apart by view
            // id.
            if (v.getId() == R.id.picker_dir){
                chooseBottom();
            }else if (v.getId() == pickerFinish.getId()){
                Intent intent = new Intent();
                // Returns the adapter's own list of chosen full paths under the ImagePickerFigure
                // key.
                intent.putStringArrayListExtra(ImagePickerFigure, mAdapter.getSelectedImage());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    /**
     * Loads through the shared ImageLoaderUtil instance in FIFO mode.
     */
    public static void showImage(Context context, String imagePath, ImageView imageView){
        ImageLoaderUtil.getInstance(context, 3, ImageLoaderUtil.Type.FIFO)
                .loadImage(imagePath, imageView);
    }

    /**
     * Clears everything held by the image loader, then asks the runtime for a garbage collection.
     */
    public void clearCache(Context context){
        ImageLoaderUtil.getInstance(context).clearAll();
        Runtime.getRuntime().gc();
    }
}
