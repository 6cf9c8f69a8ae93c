/*
 * Lets the user write a comment, with optional images, on a topic whose id comes in the intent,
 * and posts it to the server. init validates the id, sizes the text box and wires the upload
 * layout to the photo-choice dialog from the base class. Gallery picks return with request code 1
 * and camera shots with request code 2 through onActivityResult, and both feed the upload layout.
 * Tapping the action bar's right text checks login and then runs sendComment. sendComment locks
 * the input, posts the text with any upload ids and, on success, broadcasts the topic id on the
 * EventBus under "Event_Send_Comment".
 */
package com.pritelor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.widget.upload.UploadFileLayout;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.ImageLoaderUtil;
import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

/**
 * 评论提交界面
 */

public class CommentSubmitActivity extends ChoosePhotoActivity {
    @BindView(R.id.actionbar_back_image) View backImage;
    @BindView(R.id.actionbar_right) TextView actionbarRight;
    @BindView(R.id.submit_editText) EditText editText;
    @BindView(R.id.submit_uploadLayout) UploadFileLayout uploadLayout;

    //话题 ID
    private int id;
    private String commentStr;//评论内容

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_submit;
    }

    @Override
    protected boolean deleteTakePhoto() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra yields -1, so a missing id and any negative id both end the screen
        // before views are touched; 0 is accepted.
        id = getIntent().getIntExtra("Id_Params", -1);
        if(id <= -1){
            finish();
            toast("参数错误");
            return;
        }
        backImage.setVisibility(View.GONE);
        actionbarRight.setText("发送");

        //输入框高度：280dp 减去屏幕宽度的1/4
        ViewGroup.LayoutParams mLayoutParams = editText.getLayoutParams();
        // Example: if dp2px(280) gives 840 px on a 1080 px wide screen, the height is 840 - 270 =
        // 570 px.
        mLayoutParams.height = DisplayUtil.dp2px(280) - DisplayUtil.getScreenWidth()/4;
        editText.setLayoutParams(mLayoutParams);
        // Posting delays the focus and keyboard request until the view's queued work, including
        // the new layout params, has run.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                ContextUtil.showKeyboard(CommentSubmitActivity.this);
            }
        });

        //设置emoji过滤
        EmoJiFilter.AddEmoJiFilter(editText);

        // When the upload layout asks for a file, the listener below opens the photo-choice
        // dialog.
        uploadLayout.setChooseFileListener(listener);
    }

    private ArrayList<String> getImageList() {
        return uploadLayout.getFileList();
    }

    /**
     * Joins the upload ids with commas between items only, e.g. ["12","34"] gives "12,34"; a null
     * or empty list gives "".
     */
    private String getImageIdStr(){
        String imgStr = "";
        List<String> imgList = uploadLayout.getFileIds();
        if(imgList != null && imgList.size() > 0){
            int size = imgList.size();
            for(int i=0;i<size;i++){
                imgStr += imgList.get(i);
                if(i < size-1){
                    imgStr += ",";
                }
            }
        }
        return imgStr;
    }

    private EventObjectListener listener = new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {
            showChoosePicDialog();
        }
    };

    @Override
    protected void onChoosePicByLocal() {
        // Request code 1 here must match case 1 in onActivityResult; the current paths and the
        // layout's max count are passed along.
        AppPageDispatch.startChooseImage(this, this.getImageList(),
                uploadLayout.getMaxNum(), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed returns are ignored for both request
        // codes.
        if(resultCode == -1) {
            switch (requestCode) {
                case 1:
                    //相册选择回调
                    if(data != null){
                        uploadLayout.chooseFileSuccess(data.getStringArrayListExtra
                                ("ImagePickerFigure"));
                    }else{
                        snackShow("无法打开选择的图片");
                    }
                    break;

                case 2:
                    //拍照回调
                    if(FileUtil.isImageFile(takePicFile)) {//图片是否存在
                        //加入到媒体库，在文件管理器中显示
                        FileUtil.scanMediaFile(this, takePicFile);
                        uploadLayout.addFileSuccess(takePicFile.getAbsolutePath());
                    }else{
                        snackShow("拍照失败");
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.actionbar_right})
    public void OnClick(View view) {
        // The inherited isFinishCallBack flag, when set, makes every click here a no-op.
        if(isFinishCallBack)
            return;

        switch (view.getId()){
            case R.id.actionbar_right://发表
                // A logged-out user is sent to login and nothing is posted; the user must tap send
                // again afterwards.
                if (!isLoggedIn()) {
                    AppPageDispatch.startLogin(this);
                    return;
                }else{
                    sendComment();
                }
                break;
        }
    }

    /**
     * 发送评论
     */
    private void sendComment(){
        //隐藏键盘
        ContextUtil.hideKeyboard(this);
        if(editText != null && editText.getText() != null){
            commentStr = editText.getText().toString().trim();
        }
        // Text is trimmed first, so input of only spaces counts as empty and is rejected.
        if(TextUtils.isEmpty(commentStr)){
            snackShow("请输入评论内容");
            return;
        }
        // Input and the send button stay disabled while the request is pending, so a second tap
        // cannot post twice; both callbacks turn them back on.
        setIsEnable(false);
        showProgressDialog("操作中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("topicId", id);
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("content", commentStr);
        // The "imgs" key is sent only when at least one upload id exists.
        if(!TextUtils.isEmpty(getImageIdStr())){
            params.put("imgs", getImageIdStr());
        }

        Post(UrlHelper.DoCommentForTopic, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                setIsEnable(true);
                if(response.isSuccess()){
                    snackShowFinish("评论提交成功");
                    // Subscribers to the "Event_Send_Comment" tag receive the topic id and can
                    // refresh that topic.
                    EventBus.getDefault().post(id, "Event_Send_Comment");
                }else{
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Views are touched only while the activity is alive, since the error can arrive
                // after it is gone.
                if(isAlive()) {
                    CommentSubmitActivity.this.onErrorResponse(error);
                    setIsEnable(true);
                }
            }
        });
    }

    //设置是否能点击
    private void setIsEnable(boolean isSubmit){
        editText.setEnabled(isSubmit);
        actionbarRight.setEnabled(isSubmit);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The image cache is cleared and a GC requested only when isAlive() returns false;
        // otherwise onStop does nothing extra.
        if(isAlive()) {
            return;
        }
        ImageLoaderUtil.getInstance(this).clearAll();
        Runtime.getRuntime().gc();
    }

}
