/*
 * Shows a single chat image message full screen. init reads the DialogueBean from the intent, then
 * either shows a local file that already exists or shows a placeholder and downloads into a
 * per-user image directory. showImage fits the picture to screen width once a file is available. A
 * tap closes the page; a long press, once showImage has set showFilePath, opens a dialog whose one
 * action runs SaveTask to copy the file into the picture save directory. finish recycles and nulls
 * the image view, and the download listener checks for that before touching it.
 */
package com.pritelor.android.activity;

import android.app.Dialog;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.pritelor.android.Keys;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.util.DialogueActionUtil;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;
import com.pritelor.dialoguelibrary.util.DialogueUtil;
import com.pritelor.dialoguelibrary.util.MessageFileUtil;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

/**
 * 查看聊天图片大图
 */

public class ScaleImageActivity extends PriteLorBaseActivity{

    @BindView(R.id.scaleimage)
    SubsamplingScaleImageView imageView;

    /**
     * Set only after showImage confirms the file is an image; both the long-press dialog and
     * SaveTask depend on it being non-empty.
     */
    private String showFilePath;
    /**
     * Created on the first long press and reused on later ones.
     */
    private Dialog saveImageDialog;
    private DialogueBean bean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scaleimage;
    }

    @Override
    protected boolean isFullActivity() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Without the "Dialogue_Msg" extra there is nothing to show, so the activity ends at once.
        bean = getIntent().getParcelableExtra("Dialogue_Msg");
        if (bean == null){
            toast("参数错误");
            finish();
            return;
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(showFilePath)){
                    showSaveImage();
                }
                // Returning true consumes the long press, so the tap listener that closes the
                // activity does not also fire.
                return true;
            }
        });
        // When the message has no local uri, the fallback path uses the same savePath and fileName
        // that are passed to downloadFile below.
        String filePath = bean.getLocalFileUri();
        String savePath = DialogueUtil.getImageFilePathByUser(Keys.DIR.Dialogue_Dir, String.valueOf(getUserInfoId()), "image");
        String fileName = DialogueUtil.getRandomImageFileName(((ImageMessageBody)bean.getBody()).getImageId());
        if(TextUtils.isEmpty(filePath)){
            File f = new File(savePath,fileName);
            filePath = f.getAbsolutePath();
        }
        if(new File(filePath).exists()){
            imageView.setEnabled(true);
            showImage(filePath);
        }else{
            // The view stays disabled while the placeholder is shown, and
            // ScaleDownloadListener.onFinish enables it again once the file arrives.
            imageView.setEnabled(false);
            imageView.setImage(ImageSource.resource(R.drawable.ic_loading_image_default_m));
            MessageFileUtil.downloadFile(bean, savePath, fileName, new ScaleDownloadListener());
        }
    }

    private void showImage(String imgPath){
        File imgFile = new File(imgPath);
        if(!FileUtil.isImageFile(imgFile)){
            snackShow("图片文件信息错误！");
        }else {
            showFilePath = imgPath;
            // The custom minimum scale type makes the value given to setMinScale the lower zoom
            // limit.
            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            int[] imgWH = DisplayUtil.getImageWH(imgPath);
            int imgW = imgWH[0];
            int screenW = DisplayUtil.getScreenWidth();
            // For example, a 1080 px screen and a 540 px wide image give minScale 2.0 and a
            // maximum of 4.0; a 2160 px wide image gives 0.5 and 1.0.
            float minScale = (float) screenW / (float) imgW;
            //按屏幕宽度缩放，最大放大到两倍
            imageView.setMinScale(minScale);
            imageView.setMaxScale(minScale * 2);
            int imgH = imgWH[1];
            int screenH = DisplayUtil.getScreenHeight();
            float destH = imgH * minScale;

            // Tall images start at minScale with the top-left corner at 0,0, so they open at the
            // top. For example, a 540x2000 image at scale 2.0 is 4000 px high, which is more than
            // a 1920 px screen. Shorter images use the view's default initial state.
            if(destH > screenH){
                ImageViewState viewState = new ImageViewState(minScale, new PointF(0, 0), 0);
                imageView.setImage(ImageSource.uri(imgPath), viewState);
            }else{
                imageView.setImage(ImageSource.uri(imgPath));
            }
        }
    }

    private class ScaleDownloadListener extends EventDownLoadListener{

        @Override
        public void onGetFileType(String fileName, String fileType) {

        }

        @Override
        public void onFinish(File file) {
            // The activity may already have finished, and finish sets imageView to null, before
            // the download completes.
            if(bean == null || imageView == null){
                return;
            }
            if(file == null){
                snackShow("图片下载失败");
            }else{
                imageView.setEnabled(true);
                String filePath = file.getAbsolutePath();
                showImage(filePath);
            }
        }

        @Override
        public void onLoading(long total, long current) {
            // Progress is only logged, as the fraction current/total.
            LogUtil.d("Downloading:"+ StringUtil.getTwoDecimalString(current * 1.0f/total * 1.0f));
        }
    }

    /**
     * 支持保存至手机操作
     */
    private void showSaveImage(){
        if(saveImageDialog == null){
            saveImageDialog = DialogueActionUtil.createActionDialog(
                this,
                new String[]{
                    "保存到手机"
                }, new EventObjectListener() {
                @Override
                public <T> void onFinish(T object) {
                    ContextUtil.safeDismissDialog(saveImageDialog, ScaleImageActivity.this);
                    // The object carries the index of the tapped option; index 0 is the only
                    // entry, saving to the phone.
                    if(object != null){
                        int index = (Integer)object;
                        switch (index){
                            case 0:
                                // The copy runs on a pool thread, and its outcome is reported in
                                // onPostExecute.
                                new SaveTask().executeThreadPool(new String[0]);
                                break;
                        }
                    }
                }
            }
            );
        }
        ContextUtil.safeShowDialog(saveImageDialog, this);
    }

    private class SaveTask extends ThreadPoolAsyncTask<String, String, Boolean>{

        private File saveFile;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean isSuc = true;
            if(!TextUtils.isEmpty(showFilePath)){
                boolean isMkdir = true;
                String suffix = FileUtil.getFileSuffixByPath(showFilePath);
                // A path with no suffix is saved as jpg; otherwise the original suffix is kept, so
                // a ".png" source gives a ".png" copy.
                if(TextUtils.isEmpty(suffix)){
                    suffix = "jpg";
                }
                String fileName = DialogueUtil.getRandomImageFileName()+"."+suffix;
                saveFile = new File(Keys.DIR.Pic_Save_Dir, fileName);
                // Directories are created only when missing, and a failed mkdirs skips the copy
                // and reports failure.
                if(!saveFile.getParentFile().exists()){
                    isMkdir = saveFile.getParentFile().mkdirs();
                }
                if(!isMkdir || !FileUtil.copyFile(new File(showFilePath), saveFile)){
                    isSuc = false;
                }
            }
            return isSuc;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(!result || !saveFile.exists()){
                snackShow("图片保存失败");
            }else{
                // The success message is shown only while isAlive() reports true.
                if(isAlive()){
                    snackShow("图片已保存至" + saveFile.getParentFile().getAbsolutePath() + "文件夹");
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if(imageView != null){
            // The image is recycled after super.finish, and the nulled field is what
            // ScaleDownloadListener.onFinish checks.
            imageView.recycle();
            imageView = null;
        }
    }
}
