/*
 * Shows one square upload slot: an empty picker in the Start state, then the chosen file as an
 * image preview or its name, with a progress bar, delete button and error text. onChooseFile moves
 * the slot to uploading; images are first compressed into a crop-photo file and that copy is
 * uploaded, other files go up as they are. The upload listener updates progress and, on finish,
 * stores the returned id as Success or marks Error. Taps and deletes are forwarded to the parent
 * layout set through setParentView, which owns the list of slots.
 */
package com.pritelor.android.widget.upload;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritelor.android.R;
import com.pritelor.android.util.PhotographUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.ImageLoaderUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.widget.SquareLayout;
import com.pritelor.dialoguelibrary.interfaces.DialogueCompressListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.ImageCompressUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class UploadFileView extends SquareLayout {
    //状态
    public static final int Start = 1;
    private static final int Uploading = 2;
    public static final int Success = 3;
    public static final int Error = 4;

    /**
     * Starts at Start; onChooseFile sets Uploading and the upload listener sets Success or Error.
     * Only Start lets a tap open the chooser.
     */
    private int status = Start;

    private Context context;

    /**
     * True selects an image preview plus compression, false shows the file name and uploads
     * directly; it must be set before onChooseFile to take effect.
     */
    private boolean isImage = true;

    private ImageView imageBg;//文件背景
    private TextView text;//文件其他录音视频文本

    private View chooseLayout;//选择的布局
    private View successLayout;//成功上传的布局
    private View errorText;//上传错误的布局

    private UploadFileProcess progressBar;//显示进度的布局

    //file 文件
    private File chooseFile;
    //压缩后的文件
    private File compressFile;
    //父View
    private UploadFileLayout parentView;
    //文件id
    private String fileId;
    public UploadFileView(Context context) {
        this(context, null);
    }

    public UploadFileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UploadFileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Inflated without attaching, then added with full-size params so the content fills the
        // square.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_uploadfile, this, false);
        successLayout = contentView.findViewById(R.id.upload_successLayout);
        imageBg = ((ImageView) contentView.findViewById(R.id.upload_imageBg));
        text = ((TextView) contentView.findViewById(R.id.upload_text));
        ImageView del = (ImageView) contentView.findViewById(R.id.upload_imageDel);
        del.setOnClickListener(delListener);
        errorText = contentView.findViewById(R.id.upload_errorText);
        progressBar = (UploadFileProcess) contentView.findViewById(R.id.upload_progressBar);
        chooseLayout = contentView.findViewById(R.id.upload_chooseLayout);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setOnClickListener(clickListener);
        addView(contentView, lParams);
        status = Start;
        chooseLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        successLayout.setVisibility(GONE);
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only an empty slot opens the chooser; taps on a filled slot, or on a slot with no
            // parent, do nothing.
            if (status == Start && parentView != null) {
                parentView.startChooseFile();
            }
        }
    };

    private OnClickListener delListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (parentView != null) {
                // The parent removes this slot from its list and redraws; this view does not
                // change its own state.
                parentView.onRemoveView(UploadFileView.this);
            }
        }
    };

    //上传文件Listener
    private EventUploadListener uploadListener = new EventUploadListener() {
        @Override
        public void onLoading(long total, long progress) {
            if (progressBar != null && progressBar.getVisibility() == VISIBLE) {
                // Clamped at 100 once progress reaches total; otherwise a percentage, so 512 of
                // 2048 bytes gives 25.
                if (progress >= total) {
                    progressBar.setProgress(100);
                } else {
                    progressBar.setProgress((int) (progress * 100.0f / total * 1.0f));
                }
            }
        }

        @Override
        public <T> void onFinish(T object) {
            // Deletes the compressed copy whether or not the upload worked; the original chosen
            // file is not touched.
            FileUtil.deleteDir(compressFile);
            chooseLayout.setVisibility(GONE);
            successLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            // A non-null result is taken as the server id string; null means failure and leaves
            // fileId empty, so the parent's checkAllUpload keeps returning false.
            if (object != null) {
                fileId = (String) object;
                status = Success;
                errorText.setVisibility(GONE);
            } else {
                status = Error;
                errorText.setVisibility(VISIBLE);
            }
        }
    };

    public int getStatus() {
        return status;
    }

    public String getFileId() {
        return fileId;
    }

    public void setParentView(UploadFileLayout parentView) {
        this.parentView = parentView;
    }

    /**
     * 获取当前的选择文件
     */
    @Nullable
    public String getChooseFile() {
        // Null while the slot is empty; the parent relies on this to tell the picker slot from
        // filled ones.
        return chooseFile != null ? chooseFile.getAbsolutePath() : null;
    }

    public void onChooseFile(File file) {
        //当获取到的文件是空的时候返回
        if (file == null || !file.exists()) return;
        // Runs for a first choice, or for a different path on a filled slot; choosing the same
        // path again is ignored, so a finished or failed slot is not re-uploaded that way.
        if (status == Start || (chooseFile != null && !TextUtils.equals(file.getAbsolutePath(), chooseFile.getAbsolutePath()))) {
            // Clearing the id marks the slot as not uploaded until the new upload finishes.
            fileId = "";
            chooseFile = new File(file.getAbsolutePath());
            status = Uploading;
            chooseLayout.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            successLayout.setVisibility(VISIBLE);
            if (isImage) {
                text.setVisibility(GONE);
                imageBg.setVisibility(VISIBLE);
                ImageLoaderUtil.getInstance(context, 3, ImageLoaderUtil.Type.FIFO).loadImage(chooseFile.getAbsolutePath(), imageBg);
            } else {
                text.setVisibility(VISIBLE);
                imageBg.setVisibility(GONE);
                text.setText(chooseFile.getName());
            }
            // When the file is an image and the crop directory is available, the file is compressed
            // first and the compressed copy is uploaded. Otherwise the original file is uploaded directly.
            if (isImage && PhotographUtil.makeCropPhotoDir()) {
                compressFile = PhotographUtil.getCropPhotoFile();
                // The context is cast to Activity, so this view must be created from an Activity
                // whenever images are compressed.
                ImageCompressUtil compressUtil = new ImageCompressUtil((Activity) getContext(), chooseFile, compressFile, new CompressListener(imageBg),
                        300L, 400L, 180L, 240L);
                compressUtil.start();
            } else {
                FileHttpUtil.uploadFile(chooseFile.getAbsolutePath(), uploadListener);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any compressed copy still left if the view leaves the window before the upload
        // finishes.
        FileUtil.deleteDir(compressFile);
    }

    private class CompressListener extends DialogueCompressListener {
        /**
         * Held weakly so a pending compression does not keep the preview alive; once it is gone
         * the callbacks do nothing and no upload starts.
         */
        private WeakReference<View> view;

        public CompressListener(View targetView) {
            view = new WeakReference<>(targetView);
        }

        @Override
        public void onStart() {
            if (view != null && view.get() != null) {
                LogUtil.d("Compress start");
            }
        }

        @Override
        public void onSuccess() {
            if (view != null && view.get() != null) {
                LogUtil.d("Compress success");
                // Uploads the compressed copy; onFinish deletes it afterwards.
                FileHttpUtil.uploadFile(compressFile.getAbsolutePath(), uploadListener);
            }
        }

        @Override
        public void onError(Throwable ex) {
            // On failure this logs and uploads the original file instead.
            if (view != null && view.get() != null) {
                LogUtil.d("Compress Error:" + ex.getMessage());
                FileHttpUtil.uploadFile(chooseFile.getAbsolutePath(), uploadListener);
            }
        }
    }
}
