/*
 * Shows the signed-in user's profile and lets them change avatar, nickname, real name and gender.
 * The avatar path runs from a picker or camera result to a square crop in cropPicFile, then
 * compression into compressFile through AvatarCompress, then upload through HeadingUpload, and
 * finally updateHeadImg posts the returned image id. Gender goes straight to updateGender, while
 * the two names are edited on other screens whose results come back through onActivityResult.
 * Every successful server update replaces userBean with the server's copy, broadcasts it on the
 * event bus and redraws the views. The two temporary image paths survive recreation through the
 * saved instance state and are deleted on stop or destroy.
 */
package com.pritelor.android.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.util.PhotographUtil;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.interfaces.DialogueCompressListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.ImageCompressUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

/**
 * Desction:个人信息
 */
public class UserInfoActivity extends ChoosePhotoActivity {
    /**
     * Request codes matched in onActivityResult; both the picker and the camera step start the
     * crop screen, which always reports back with CropPicCode.
     */
    public static final int ChooseLocalPicCode = 0x0001;//选择本地图片
    public static final int TakingPicCode = 0x0002;//拍照
    public static final int CropPicCode = 0x0003;//裁剪

    /**
     * Request codes for the two name editors, whose results carry the new text in the "ResultName"
     * extra.
     */
    private static final int EditNickNameCode = 20;//修改昵称
    private static final int EditRealNameCode = 21;//修改真实姓名

    /**
     * Output width and height handed to startPhotoZoom; both use this one value, so the crop is
     * always square.
     */
    private static final int cropWH = 600;

    @BindView(R.id.userinfo_avatar)
    ImageView userAvatar;
    @BindView(R.id.userinfo_nicknamelayout)
    LinearLayout nickNameLayout;
    @BindView(R.id.userinfo_nickname)
    TextView nickName;
    @BindView(R.id.userinfo_realnamelayout)
    LinearLayout realNameLayout;
    @BindView(R.id.userinfo_realname)
    TextView realName;
    @BindView(R.id.userinfo_genderlayout)
    LinearLayout genderLayout;
    @BindView(R.id.userinfo_gender)
    TextView userGender;

    /**
     * Current profile, loaded from UserInfoUtil in init and replaced by the parsed server reply
     * after each successful update.
     */
    private UserBean userBean;

    /**
     * Temporary files for the cropped and the compressed avatar; the old file is deleted before a
     * new path is taken, so at most one of each is left on disk.
     */
    private File cropPicFile;
    private File compressFile;

    /**
     * Bundle keys under which the two temporary file paths are saved and restored.
     */
    private String saveCropPicFile = "saveCropPicFile";
    private String saveCompressFile = "saveCompressFile";

    /**
     * Built on the first call to modifyGender and reused afterwards.
     */
    private Dialog editGenderDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("个人资料");

        // Without a session the screen sends the user to login and closes; no listeners are
        // attached and userBean stays null in that case.
        if(!isLoggedIn()) {
            AppPageDispatch.startLogin(this);
            toast("请登录！");
            finish();
        } else {
            userAvatar.setOnClickListener(new UserInfoClick());
            nickNameLayout.setOnClickListener(new UserInfoClick());
            realNameLayout.setOnClickListener(new UserInfoClick());
            genderLayout.setOnClickListener(new UserInfoClick());
            userBean = UserInfoUtil.Instance.getUserInfo(this, true);
            setUserInfo();
        }
    }

    private void setUserInfo() {
        nickName.setText(userBean.getNickName());
        realName.setText(userBean.getFullName());
        // Sex code 1 shows 男 and 2 shows 女; any other value leaves the gender text blank.
        String sexStr = "";
        switch (userBean.getSex()) {
            case 1:
                sexStr = "男";
                break;
            case 2:
                sexStr = "女";
                break;
        }
        userGender.setText(sexStr);
        // The stored head image is turned into a full URL by FileHttpUtil and drawn at 75dp
        // square, with ic_default_avatar passed as the fallback image.
        PicassoImageUtil.loadImage(this, FileHttpUtil.getImgUrl(userBean.getHeadImg()), R.drawable.ic_default_avatar, DisplayUtil.dp2px(75), DisplayUtil.dp2px(75),
                userAvatar);
    }

    /** 修改性别 */
    private void modifyGender() {
        if(editGenderDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择");
            builder.setItems(new String[]{"男" , "女"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ContextUtil.safeDismissDialog(editGenderDialog, UserInfoActivity.this);
                    // The list index maps to the server's sex code: item 0 sends 1 and item 1
                    // sends 2, the same codes setUserInfo reads back.
                    if(i == 0) {
                        updateGender(1);
                    } else if(i == 1) {
                        updateGender(2);
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            editGenderDialog = builder.create();
        }
        ContextUtil.safeShowDialog(editGenderDialog, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results stop here; only a cancelled crop cleans up, deleting the
        // inherited camera file takePicFile because no later step will read it.
        if(resultCode != RESULT_OK) {
            switch(requestCode) {
                case CropPicCode:
                    FileUtil.deleteDir(takePicFile);
                    break;
            }
            return;
        }
        switch (requestCode) {
            case ChooseLocalPicCode:
                if(intent != null) {
                    // If the crop directory cannot be made, the picked image is dropped without a
                    // message.
                    if(PhotographUtil.makeCropPhotoDir()) {
                        FileUtil.deleteDir(cropPicFile);
                        cropPicFile = PhotographUtil.getCropPhotoFile();
                        // The crop writes to a fresh file and reports back under CropPicCode.
                        PhotographUtil.startPhotoZoom(this, intent.getData(), Uri.fromFile(cropPicFile), cropWH, cropWH, CropPicCode);
                    }
                }
                break;
            case TakingPicCode:
                // The returned intent is not checked here because the camera photo is read from
                // the takePicFile path.
                if(PhotographUtil.makeCropPhotoDir()) {
                    FileUtil.deleteDir(cropPicFile);
                    cropPicFile = PhotographUtil.getCropPhotoFile();
                    PhotographUtil.startPhotoZoom(this, Uri.fromFile(takePicFile), Uri.fromFile(cropPicFile), cropWH, cropWH, CropPicCode);
                }
                break;
            case CropPicCode:
                if(intent != null) {
                    // The camera original is no longer needed once the crop has returned.
                    FileUtil.deleteDir(takePicFile);
                    // The crop counts as failed unless cropPicFile now holds an image.
                    if(FileUtil.isImageFile(cropPicFile)) {
                        if(PhotographUtil.makeCropPhotoDir()) {
                            showProgressDialog("操作中……");
                            FileUtil.deleteDir(compressFile);
                            compressFile = PhotographUtil.getCropPhotoFile();
                            // Compression reads cropPicFile, writes compressFile and reports to
                            // AvatarCompress; the progress dialog shown above stays up until
                            // compression fails, the upload fails or the profile update answers.
                            ImageCompressUtil compressUtil = new ImageCompressUtil(this, cropPicFile, compressFile, new AvatarCompress(), 100L, 120L, 80L, 100L);
                            compressUtil.start();
                        }
                    } else {
                        snackShow("保存头像失败");
                    }
                }
                break;
            case EditNickNameCode:
                // The editor's text only updates the local copy and the views here; no request is
                // sent from this screen.
                userBean.setNickName(intent.getStringExtra("ResultName"));
                setUserInfo();
                break;
            case EditRealNameCode:
                userBean.setFullName(intent.getStringExtra("ResultName"));
                setUserInfo();
                break;
        }
    }

    /**
     * Compression callbacks: success deletes the crop and starts the upload of compressFile, while
     * an error deletes the crop, hides the progress dialog and reports the failure.
     */
    private class AvatarCompress extends DialogueCompressListener {

        @Override
        public void onStart() {
            LogUtil.d("Compress start");
        }

        @Override
        public void onSuccess() {
            LogUtil.d("Compress success");
            FileUtil.deleteDir(cropPicFile);
            FileHttpUtil.uploadFile(compressFile.getAbsolutePath(), new HeadingUpload());
        }

        @Override
        public void onError(Throwable ex) {
            snackShow("图片压缩失败");
            hideProgressDialog();
            FileUtil.deleteDir(cropPicFile);
            LogUtil.d("Compress Error:" + ex.getMessage());
        }
    }

    private class HeadingUpload extends EventUploadListener {

        @Override
        public <T> void onFinish(T object) {
            FileUtil.deleteDir(compressFile);
            if(object == null) {
                hideProgressDialog();
                snackShow("上传失败");
            } else {
                String imgId = (String) object;
                updateHeadImg(imgId);
            }
        }
    }

    private class UserInfoClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Name editors receive an empty string instead of a null name.
            switch (view.getId()) {
                case R.id.userinfo_avatar:
                    showChoosePicDialog();
                    break;
                case R.id.userinfo_nicknamelayout:
                    AppPageDispatch.startEditNickName(UserInfoActivity.this, userBean.getNickName() == null ? "" : userBean.getNickName(), EditNickNameCode);
                    break;
                case R.id.userinfo_realnamelayout:
                    AppPageDispatch.startEditRealName(UserInfoActivity.this, userBean.getFullName() == null ? "" : userBean.getFullName(), EditRealNameCode);
                    break;
                case R.id.userinfo_genderlayout:
                    modifyGender();
                    break;
            }
        }
    }

    /**
     * Base parameters shared by every profile update, the user id plus the device uuid sent as
     * token; each caller adds only the field it changes.
     */
    private Map<String, Object> getUpdateUserInfoParams() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userID", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        return params;
    }

    /**
     * On success the server's reply replaces userBean, is posted under "Event_Update_UserInfo" for
     * other listeners and redraws the views; on failure the server message is shown and userBean
     * is kept.
     */
    private void updateHeadImg(final String imgId) {
        Map<String, Object> params = getUpdateUserInfoParams();
        params.put("headImg", imgId);
        showProgressDialog("修改中……");
        Post(UrlHelper.UserInfoModify, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if(response.isSuccess()) {
                    userBean = response.parseInfoToObject(UserBean.class);
                    EventBus.getDefault().post(userBean, "Event_Update_UserInfo");
                    setUserInfo();
                    snackShow("头像更新成功");
                } else {
                    snackShow(response.getMsg());
                }
            }
        });
    }

    /**
     * Same request as updateHeadImg, but carrying the sex code 1 or 2 chosen in modifyGender.
     */
    private void updateGender(final int sex) {
        Map<String, Object> params = getUpdateUserInfoParams();
        params.put("sex", sex);
        showProgressDialog("修改中……");
        Post(UrlHelper.UserInfoModify, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if(response.isSuccess()) {
                    userBean = response.parseInfoToObject(UserBean.class);
                    EventBus.getDefault().post(userBean, "Event_Update_UserInfo");
                    setUserInfo();
                    snackShow("信息更新成功");
                } else {
                    snackShow(response.getMsg());
                }
            }
        });
    }

    @Override
    protected boolean userErrorFinish() {
        return true;
    }

    /**
     * The paths are kept so that, if the activity is recreated while the crop screen is open,
     * onActivityResult can still find cropPicFile and remove the older files.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            if(cropPicFile != null) {
                outState.putString(saveCropPicFile, cropPicFile.getAbsolutePath());
            }
            if(compressFile != null) {
                outState.putString(saveCompressFile, compressFile.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if(bundle != null) {
            String cropPicPath = bundle.getString(saveCropPicFile);
            String compressPath = bundle.getString(saveCompressFile);
            try {
                // Keys that were never saved give null and are skipped, so the fields keep their
                // current value.
                if(!TextUtils.isEmpty(cropPicPath)) {
                    cropPicFile = new File(cropPicPath);
                }
                if(!TextUtils.isEmpty(compressPath)) {
                    compressFile = new File(compressPath);
                }
            } catch (Exception ex) {
                LogUtil.e("onRestoreInstanceState error:" + ex.getMessage());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The temporary files are removed as soon as isAlive() reports false; onDestroy repeats
        // the same deletes.
        if(!isAlive()) {
            FileUtil.deleteDir(cropPicFile);
            FileUtil.deleteDir(compressFile);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Final cleanup of both temporary image files.
        FileUtil.deleteDir(cropPicFile);
        FileUtil.deleteDir(compressFile);
    }
}
