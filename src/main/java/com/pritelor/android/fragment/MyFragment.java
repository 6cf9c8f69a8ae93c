/*
 * Drives the personal-account tab: it shows the user's avatar, name, balance figures, daily
 * sign-in state, membership level and four item counters, and it lets the user change the avatar
 * and sign in for a prize. Data comes from server Posts (user info, balance, counts, custom user
 * info) and from EventBus posts that the @Subscriber methods receive by tag; getBalance publishes
 * its result on the same tag that updateBalanceInfo subscribes to. Changing the avatar is a chain
 * across callbacks: click, permission check, picker dialog, camera or gallery, crop, compress,
 * upload and then a profile update, with the temporary files kept in fields and saved across state
 * restoration. Signing in opens a flip-card dialog, and the card the user picks is sent to the
 * server by signFlip. User info is reloaded in onStart at most once every five minutes, and
 * reloaded in full after a login or when the chat connection closes.
 */
package com.pritelor.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.BalanceInfoBean;
import com.pritelor.android.model.CustomUserInfoBean;
import com.pritelor.android.model.MyTabNumBean;
import com.pritelor.android.model.SignBean;
import com.pritelor.android.model.SignPrize;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.android.util.PhotographUtil;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.android.widget.FlipLotteryDialog;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.connect.interfaces.ConnectionLoginListener;
import com.pritelor.dialoguelibrary.interfaces.DialogueCompressListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.ImageCompressUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyFragment extends PriteLorBaseFragment {
    /**
     * Butter Knife fills each bound field from the view with that id in the inflated layout.
     * updateUserLayout and updateBalanceInfo check isAlive before they touch these views because
     * their callbacks can arrive late.
     */
    @BindView(R.id.my_avatar)
    ImageView avatar;

    @BindView(R.id.my_avatar_empty)
    AppCompatImageView avatarEmpty;

    @BindView(R.id.my_name)
    TextView name;

    @BindView(R.id.my_signin_layout)
    View signInLayout;

    /**
     * unSignLayout and signedLayout are shown one at a time, as chosen by updateBalanceInfo.
     * signIn reads signedLayout's visibility to tell whether today's sign-in is already shown.
     */
    @BindView(R.id.my_unSign_layout)
    View unSignLayout;

    @BindView(R.id.my_signed_layout)
    View signedLayout;

    @BindView(R.id.my_redenvelop)
    TextView redEnvelop;

    @BindView(R.id.my_level_img)
    AppCompatImageView levelImg;

    @BindView(R.id.my_level_text)
    TextView levelText;

    /**
     * init casts this view's background to GradientDrawable and recolours it per level, so the
     * layout must give it a shape background or the cast fails.
     */
    @BindView(R.id.my_level_layout)
    View levelLayout;

    @BindView(R.id.my_signcount)
    TextView signCount;

    @BindView(R.id.my_currency)
    TextView currency;

    @BindView(R.id.my_credit)
    TextView credit;

    @BindView(R.id.my_collect_num)
    TextView collectNum;

    @BindView(R.id.my_often_num)
    TextView oftenNum;

    @BindView(R.id.my_ticket_num)
    TextView ticketNum;

    @BindView(R.id.my_freeTest_num)
    TextView freeTestNum;

    /**
     * elapsedRealtime of the last UserInfoSearch response, and 0 until the first one. onStart
     * compares against it to throttle reloads.
     */
    private long currentTime = 0;

    /**
     * The camera output, the crop output and the compressed upload file. Each is deleted once the
     * next step no longer needs it, and all three paths are kept in the saved state so the chain
     * can continue after the fragment is recreated.
     */
    private File takePicFile;
    private File cropPicFile;
    private File compressFile;
    private Dialog editPhotoDialog;
    /**
     * Crop output size in pixels, passed as both width and height, so the avatar is cropped square
     * at 600 by 600.
     */
    private static final int cropWH = 600;
    /**
     * Request codes for the picker, camera and crop activities. onActivityResult switches on these
     * values to advance the avatar chain.
     */
    public static final int ChooseLocalPicCode = 0x1;
    public static final int TakingPicCode = 0x2;
    public static final int CropPicCode = 0x3;
    /**
     * Request codes for the runtime permission prompts. They are matched in
     * onNotShowRequestPermission and onRequestPermissionsResult.
     */
    private static final int PermissionStorageCode = 0xA;
    private static final int PermissionCameraCode = 0xB;
    /**
     * Bundle keys used by onSaveInstanceState and read back in onViewStateRestored.
     */
    private String saveTakePicFile = "saveTakePicFile";
    private String saveCropPicFile = "saveCropPicFile";
    private String saveCompressFile = "saveCompressFile";
    private Dialog permissionStorageDialog;
    private Dialog permissionCameraDialog;
    /**
     * A new dialog replaces this one on every successful sign-in. The signFlip callbacks act on
     * whichever dialog is current when the response arrives.
     */
    private FlipLotteryDialog flipLotteryDialog;

    /**
     * Level background colours read from a resource array. It is obtained in init and recycled and
     * set to null in onDestroyView.
     */
    private TypedArray levelBgRes;
    private GradientDrawable levelBg;

    /**
     * The order must match the level ids: index (levelId - 1) % 5, so level 1 gives iron and level
     * 5 gives diamond.
     */
    private static final int[] levelRes = {R.drawable.ic_my_level_iron,
            R.drawable.ic_my_level_copper,
            R.drawable.ic_my_level_silver,
            R.drawable.ic_my_level_gold,
            R.drawable.ic_my_level_diamond};

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registering the listener lets a closed server link call onServerClose, which reloads
        // user data.
        appUtil.connectionManager.setLoginListener(loginListener);
        levelBg = (GradientDrawable) levelLayout.getBackground();
        levelBgRes = getResources().obtainTypedArray(R.array.bg_my_level_color);
        // Only the counts and custom info are fetched here. User and balance info are loaded by
        // onStart, which runs after init.
        if (isLoggedIn()) {
            getAllCount();
            getCustomUserInfo();
        }
    }

    /**
     * Any post on this tag triggers a fresh count request. The boolean value is ignored.
     */
    @Subscriber(tag = "Event_Update_MyAllCount")
    public void onUpdateCount(boolean update) {
        getAllCount();
    }

    /**
     * Fetches the four counters in one request and writes each into its badge. A failed response
     * leaves the badges as they were.
     */
    private void getAllCount() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(getActivity()));
        Post(UrlHelper.GetMainAllCountNew, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.parseInfoToObject();
                    // A count of 0 shows an empty badge rather than "0". For example, topicCount 3
                    // shows "3", and topicCount 0 shows "".
                    collectNum.setText(jsonObject.getIntValue("topicCount") > 0 ? String.valueOf(jsonObject.getIntValue("topicCount")) : "");
                    oftenNum.setText(jsonObject.getIntValue("shopCount") > 0 ? String.valueOf(jsonObject.getIntValue("shopCount")) : "");
                    ticketNum.setText(jsonObject.getIntValue("myBdTicketCount") > 0 ? String.valueOf(jsonObject.getIntValue("myBdTicketCount")) : "");
                    freeTestNum.setText(jsonObject.getIntValue("myFreeTryCount") > 0 ? String.valueOf(jsonObject.getIntValue("myFreeTryCount")) : "");
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The limit is 1000*60*5 = 300000 ms. currentTime is set only when a UserInfoSearch
        // response arrives, so after a network error the next onStart asks again.
        if (currentTime == 0 || SystemClock.elapsedRealtime() - currentTime > 1000 * 60 * 5) {
            if (isLoggedIn()) {
                requestUserInfo();
            }
        }
    }

    @OnClick({R.id.my_setting, R.id.my_avatar, R.id.my_redenvelop_layout, R.id.my_ticket_layout, R.id.my_freetest_layout, R.id.my_exchangegift_layout, R.id.my_signin_layout,
            R.id.my_collect_layout, R.id.my_often_layout, R.id.my_disclose_layout})
    public void onClick(View view) {
        // Navigation targets open their pages directly. Only the avatar and sign-in items have
        // logic in this fragment.
        switch (view.getId()) {
            case R.id.my_setting:
                AppPageDispatch.startSetting(getActivity());
                break;
            case R.id.my_avatar:
                // Storage permission is checked first because the chain writes image files. When
                // it is granted later, onRequestPermissionsResult calls modifyAvatar.
                if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionStorageCode)) {
                    modifyAvatar();
                }
                break;
            case R.id.my_signin_layout:
                signIn();
                break;
            case R.id.my_redenvelop_layout:
                AppPageDispatch.startMyRedEnvelop(getActivity());
                break;
            case R.id.my_exchangegift_layout:
                AppPageDispatch.startExchangeGift(getActivity());
                break;
            case R.id.my_ticket_layout:
                AppPageDispatch.startMyTicket(getActivity());
                break;
            case R.id.my_freetest_layout:
                AppPageDispatch.startMyFreeTestList(getActivity());
                break;
            case R.id.my_collect_layout:
                AppPageDispatch.startAppointmentList(getActivity());
                break;
            case R.id.my_often_layout:
                AppPageDispatch.startAppointmentBusinessList(getActivity());
                break;
            case R.id.my_disclose_layout:
                AppPageDispatch.startDialogueDisclose(getActivity());
                break;
        }
    }

    //修改头像
    private void modifyAvatar() {
        // The picker dialog is built on first use and then reused on later taps.
        if (editPhotoDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("请选择");
            builder.setItems(new String[]{"拍照", "从手机相册选择"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    ContextUtil.safeDismissDialog(editPhotoDialog, getActivity());
                    // Position 0 is the camera entry and position 1 the gallery entry, in the
                    // order of the items array.
                    if (position == 0) {//拍照
                        if (PhotographUtil.makeTakePhotoDir()) {
                            // takePicFile is set before the camera permission check, so
                            // onRequestPermissionsResult can launch the camera with the same file
                            // once permission is granted.
                            takePicFile = PhotographUtil.getTakePhotoFile();
                            if (baseCheckPermission(Manifest.permission.CAMERA, PermissionCameraCode)) {
                                PhotographUtil.getTakePhoto(MyFragment.this, takePicFile, TakingPicCode);
                            }
                        }
                    } else if (position == 1) {//从相册选
                        PhotographUtil.getLocalPhoto(MyFragment.this, ChooseLocalPicCode);
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            editPhotoDialog = builder.create();
        }
        ContextUtil.safeShowDialog(editPhotoDialog, getActivity());
    }

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        switch (requestCode) {
            case PermissionStorageCode:
                if (permissionStorageDialog == null) {
                    permissionStorageDialog = DialogUtil.createPermissionDialog(getActivity(), "修改头像需要存储卡权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionStorageDialog, getActivity());
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionStorageCode);
                        }
                    });
                }
                ContextUtil.safeShowDialog(permissionStorageDialog, getActivity());
                break;
            case PermissionCameraCode:
                if (permissionCameraDialog == null) {
                    permissionCameraDialog = DialogUtil.createPermissionDialog(getActivity(), "拍摄照片需要相机权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionCameraDialog, getActivity());
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, PermissionCameraCode);
                        }
                    });
                }
                ContextUtil.safeShowDialog(permissionCameraDialog, getActivity());
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays, as when the request is interrupted, are ignored entirely, and even unknown
        // codes are then not passed to super. Only the first grant result is read because each
        // request asks for a single permission.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case PermissionStorageCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        modifyAvatar();
                    } else {
                        snackShow("无法创建文件目录，请在设备的设置中开启app的存储卡权限");
                    }
                    break;
                case PermissionCameraCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Relies on takePicFile having been set in modifyAvatar before the camera
                        // permission was requested.
                        PhotographUtil.getTakePhoto(this, takePicFile, TakingPicCode);
                    } else {
                        snackShow("无法打开相机，请在设备的设置中开启app的相机权限");
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result advances the chain. A cancelled crop is handled in the else
        // branch below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ChooseLocalPicCode://选择本地照片
                    // Gallery results need the returned Intent for the picked image's Uri. The
                    // camera case does not, because it reads takePicFile directly.
                    if (data != null && PhotographUtil.makeCropPhotoDir()) {
                        // Any earlier crop output is removed before a new crop file is chosen, so
                        // crop files do not pile up.
                        FileUtil.deleteDir(cropPicFile);
                        cropPicFile = PhotographUtil.getCropPhotoFile();
                        PhotographUtil.startPhotoZoom(this, data.getData(), Uri.fromFile(cropPicFile), cropWH, cropWH, CropPicCode);
                    }
                    break;
                case TakingPicCode: //拍照
                    if (PhotographUtil.makeCropPhotoDir()) {
                        FileUtil.deleteDir(cropPicFile);
                        cropPicFile = PhotographUtil.getCropPhotoFile();
                        PhotographUtil.startPhotoZoom(this, Uri.fromFile(takePicFile), Uri.fromFile(cropPicFile), cropWH, cropWH, CropPicCode);
                    }
                    break;
                case CropPicCode: //裁剪照片
                    // Once cropping is done the camera original is deleted. The crop output must
                    // be a readable image before compression starts, or the user sees a failure
                    // message.
                    if (data != null) {
                        FileUtil.deleteDir(takePicFile);
                        if (FileUtil.isImageFile(cropPicFile)) {
                            if (PhotographUtil.makeCropPhotoDir()) {
                                // This progress dialog stays up through compression and upload. It
                                // is hidden on a compress error, on an upload failure, or when the
                                // profile-update response arrives.
                                showProgressDialog("操作中……");
                                FileUtil.deleteDir(compressFile);
                                compressFile = PhotographUtil.getCropPhotoFile();
                                // AvatarCompress receives the result of compressing cropPicFile
                                // into compressFile, and start() begins the work.
                                new ImageCompressUtil(getActivity(), cropPicFile, compressFile, new AvatarCompress(), 100, 120, 80, 100).start();
                            }
                        } else {
                            snackShow("保存头像失败");
                        }
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                case CropPicCode: //裁剪照片
                    // If the crop is cancelled, the camera original is discarded here because the
                    // CropPicCode success branch will not run.
                    FileUtil.deleteDir(takePicFile);
                    break;
            }
        }
    }

    /**
     * Upload callback. A null object means the upload failed; anything else is cast to the
     * uploaded image's id String.
     */
    private class HeadingUpload extends EventUploadListener {
        @Override
        public <T> void onFinish(T object) {
            // The compressed file is deleted whatever the outcome, because after the upload only
            // the server copy is used.
            FileUtil.deleteDir(compressFile);
            if (object == null) {
                hideProgressDialog();
                snackShow("上传失败");
            } else {
                String imgId = (String) object;
                updateHeadImg(imgId);
            }
        }
    }

    /**
     * Saves the new head image id in the profile. On success the returned UserBean goes through
     * onUpdateUserInfo, which stores it and redraws the header.
     */
    private void updateHeadImg(String imgId) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userID", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(getActivity()));
        params.put("headImg", imgId);
        showProgressDialog("修改中……");
        Post(UrlHelper.UserInfoModify, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    UserBean userBean = response.parseInfoToObject(UserBean.class);
                    onUpdateUserInfo(userBean);
                    snackShow("头像更新成功");
                } else {
                    snackShow(response.getMsg());
                }
            }
        });
    }

    @Subscriber(tag = "Event_Update_MyTabNum")
    public void updateTabNum(MyTabNumBean bean) {
        // Positions outside 0 to 3 are ignored. Inside that range, the switch selects the badge by
        // the MyTabNumBean constants, and a count of 0 or less clears the badge.
        if (bean.getPosition() >= 0 && bean.getPosition() <= 3) {
            switch (bean.getPosition()) {
                case MyTabNumBean.collectNum:
                    collectNum.setText(bean.getNum() > 0 ? String.valueOf(bean.getNum()) : "");
                    break;
                case MyTabNumBean.oftenNum:
                    oftenNum.setText(bean.getNum() > 0 ? String.valueOf(bean.getNum()) : "");
                    break;
                case MyTabNumBean.ticketNum:
                    ticketNum.setText(bean.getNum() > 0 ? String.valueOf(bean.getNum()) : "");
                    break;
                case MyTabNumBean.freeTestNum:
                    freeTestNum.setText(bean.getNum() > 0 ? String.valueOf(bean.getNum()) : "");
                    break;
            }
        }
    }

    /**
     * Draws the cached user and balance info at once, then asks the server for fresh user info and
     * after that refreshes the balance.
     */
    private void requestUserInfo() {
        updateUserLayout(UserInfoUtil.Instance.getUserInfo(getActivity(), true));
        updateBalanceInfo(UserInfoUtil.Instance.getUserBalanceInfo(getActivity(), true));
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(getActivity()));
        Post(UrlHelper.UserInfoSearch, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                // Stamped on every response, success or not, to start the five-minute throttle in
                // onStart.
                currentTime = SystemClock.elapsedRealtime();
                if (response.isSuccess()) {
                    UserBean userBean = response.parseInfoToObject(UserBean.class);
                    // The header is redrawn only if saving to the cache succeeds, which keeps the
                    // screen and the cache in step.
                    if (UserInfoUtil.Instance.saveUserInfo(getActivity(), userBean)) {
                        updateUserContactInfo(userBean);
                        updateUserLayout(userBean);
                    }
                } else {
                    // For response codes "8888" and "8899" the method returns before getBalance.
                    // Every other failure still refreshes the balance.
                    if (response.getCode().equals("8888") || response.getCode().equals("8899")) {
                        return;
                    }
                }
                getBalance();
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // A network error on the user request still triggers the balance request.
                getBalance();
            }
        });
    }

    private void getBalance() {
        Map<String, Object> balanceParams = new WeakHashMap<>();
        balanceParams.put("userId", getUserInfoId());
        balanceParams.put("token", PhoneInfoUtil.getUuid(getActivity()));
        Post(UrlHelper.GetUserBalanceInfo, balanceParams, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    BalanceInfoBean balanceInfoBean = response.parseInfoToObject(BalanceInfoBean.class);
                    // Posting to this tag reaches updateBalanceInfo, which subscribes to it, and
                    // any other subscriber, instead of calling the method directly. The result is
                    // then cached for the next requestUserInfo.
                    EventBus.getDefault().post(balanceInfoBean, "Event_Update_BalanceInfo");
                    UserInfoUtil.Instance.saveUserBalanceInfo(getActivity(), balanceInfoBean);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
            }
        });
    }

    private void updateUserLayout(UserBean userBean) {
        // Null is allowed because the cached user info may be missing before the first save.
        if (isAlive() && userBean != null) {
            if (!TextUtils.isEmpty(userBean.getHeadImg())) {
                avatarEmpty.setVisibility(View.GONE);
                // With a head image id, the image URL is loaded at 75dp square, with the default
                // avatar as fallback, and the empty-avatar overlay is hidden.
                PicassoImageUtil.loadImage(getActivity(), FileHttpUtil.getImgUrl(userBean.getHeadImg()), R.drawable.ic_default_avatar, DisplayUtil.dp2px(75), DisplayUtil.dp2px(75), avatar);
            } else {
                avatarEmpty.setVisibility(View.VISIBLE);
                PicassoImageUtil.loadImage(getActivity(), R.drawable.ic_default_avatar, avatar);
            }
            // An empty nickname falls back to the user name.
            name.setText(TextUtils.isEmpty(userBean.getNickName()) ? userBean.getUserName() : userBean.getNickName());
        }
    }

    @Subscriber(tag = "Event_Update_BalanceInfo")
    public void updateBalanceInfo(BalanceInfoBean balanceInfoBean) {
        if (isAlive() && balanceInfoBean != null) {
            // The red-envelope amount is formatted by StringUtil and inserted into the yuan_price
            // string. Coins and score are printed as integers in the default locale.
            redEnvelop.setText(getString(R.string.yuan_price, StringUtil.getDecimalString(balanceInfoBean.getRp())));
            currency.setText(String.format(Locale.getDefault(), "%1$d本地币", balanceInfoBean.getBdCoin()));
            credit.setText(String.format(Locale.getDefault(), "%1$d积分", balanceInfoBean.getScore()));
            // Signed today shows the consecutive-day count. Otherwise the sign-in prompt is shown.
            // signIn later reads this visibility.
            if (balanceInfoBean.getUserSign().isTodayIsSigned()) {
                unSignLayout.setVisibility(View.GONE);
                signedLayout.setVisibility(View.VISIBLE);
                signCount.setText(String.valueOf(balanceInfoBean.getUserSign().getConsDays()));
            } else {
                unSignLayout.setVisibility(View.VISIBLE);
                signedLayout.setVisibility(View.GONE);
            }
            BalanceInfoBean.ScoreLevelBean levelBean = balanceInfoBean.getScoreLevel();
            if (levelBean != null) {
                levelText.setText(levelBean.getLevelName());
                int bgColor;
                // A server colour is hex without '#', so "FF8800" becomes "#FF8800". When it is
                // missing, a colour is taken from the resource array, with white as the default.
                if (!TextUtils.isEmpty(levelBean.getLevelTextColor())) {
                    bgColor = Color.parseColor("#" + levelBean.getLevelTextColor());
                } else {
                    // The index wraps every five levels. For example, levelId 3 gives index 2, and
                    // levelId 7 gives (7-1)%5 = 1.
                    bgColor = levelBgRes.getColor((levelBean.getLevelId() - 1) % 5, Color.WHITE);
                }
                levelBg.setColor(bgColor);
                // The local drawable uses the same wrapped index as the colour, so level 3 shows
                // the silver icon.
                Drawable drawable = AppCompatResources.getDrawable(getActivity(), levelRes[(levelBean.getLevelId() - 1) % 5]);
                if (TextUtils.isEmpty(levelBean.getLevelImg())) {
                    levelImg.setImageDrawable(drawable);
                } else {
                    // When the server gives a level image, it is loaded at 12dp square, and the
                    // local icon serves as the placeholder.
                    PicassoImageUtil.loadImage(getActivity(), FileHttpUtil.getImgUrl(levelBean.getLevelImg()), drawable, DisplayUtil.dp2px(12), DisplayUtil.dp2px(12), levelImg);
                }
            }
        }
    }

    /**
     * Calls the sign endpoint and opens the flip-card dialog. A failed response only shows the
     * server message.
     */
    private void signIn() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(getActivity()));
        Post(UrlHelper.Sign, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    SignBean signBean = response.parseInfoToObject(SignBean.class);
                    // If today still shows as unsigned, the balance is refreshed so
                    // updateBalanceInfo switches to the signed layout and count.
                    if (signedLayout.getVisibility() == View.GONE) {
                        getBalance();
                    }
                    List<SignPrize.PrizeBean> list = signBean.getSign().getPrizeList();
                    // When a prize was already drawn and the prize list has entries, the dialog
                    // opens in Show_Sign_Type with no listener, so no further flip can be sent.
                    if (signBean.getSign().getIsPrized() == 1 && signBean.getPrize() != null && list != null && list.size() > 0) {
                        flipLotteryDialog = new FlipLotteryDialog.Builder(getActivity()).setType(FlipLotteryDialog.Show_Sign_Type).setSignBean(signBean).build();
                    } else {
                        // Otherwise the dialog opens in Sign_Type. Picking a card locks flipping
                        // and sends the card's index to signFlip.
                        flipLotteryDialog = new FlipLotteryDialog.Builder(getActivity()).setType(FlipLotteryDialog.Sign_Type).setSignBean(signBean).setListener(new EventObjectListener() {
                            @Override
                            public <T> void onFinish(T object) {
                                flipLotteryDialog.flipLock();
                                signFlip((Integer) object);
                            }
                        }).build();
                    }
                    ContextUtil.safeShowDialog(flipLotteryDialog, getActivity());
                } else {
                    snackShow(response.getMsg());
                }
            }
        });
    }

    private void signFlip(int index) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(getActivity()));
        // The server counts cards from 1 while the dialog index starts at 0, so index 0 is sent as
        // clickNum 1.
        params.put("clickNum", index + 1);
        Post(UrlHelper.SignPrizeDraw, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                // Flipping is unlocked on any response, which undoes the flipLock set when the
                // card was picked.
                if (flipLotteryDialog != null) {
                    flipLotteryDialog.flipUnLock();
                }
                if (response.isSuccess()) {
                    SignPrize signPrize = response.parseInfoToObject(SignPrize.class);
                    // A prizeType other than 0 means the prize changes the balance, so the balance
                    // is reloaded.
                    if (signPrize.getPrize().getPrizeType() != 0) {
                        getBalance();
                    }
                    if (flipLotteryDialog != null) {
                        flipLotteryDialog.flipSuccess(signPrize.getPrize(), signPrize.getSign().getPrizeList());
                    }
                } else {
                    snackShow(response.getMsg());
                    // On a server failure the message is shown and the dialog closed, so the user
                    // can start over.
                    ContextUtil.safeDismissDialog(flipLotteryDialog, getActivity());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Network errors go through the base fragment's error handling first, then the
                // dialog is unlocked and closed.
                MyFragment.this.onErrorResponse(error);
                if (flipLotteryDialog != null) {
                    flipLotteryDialog.flipUnLock();
                    ContextUtil.safeDismissDialog(flipLotteryDialog, getActivity());
                }
            }
        });
    }

    @Subscriber(tag = "Event_RedEnvelop_CountUpdate")
    private void updateRedEnvelop(boolean isUpdate) {
        if (isUpdate) {
            getBalance();
        }
    }

    @Override
    protected void onLoginSuccess(boolean isLogin) {
        if (isLogin) {
            requestUserInfo();
            getAllCount();
            getCustomUserInfo();
        }
    }

    @Subscriber(tag = "Event_Update_UserInfo")
    private void onUpdateUserInfo(UserBean userBean) {
        if (userBean != null && UserInfoUtil.Instance.saveUserInfo(getActivity(), userBean)) {
            updateUserLayout(userBean);
            updateUserContactInfo(userBean);
        }
    }

    @Subscriber(tag = "Event_Modify_Phone")
    private void onModifyPhone(String phoneStr) {
        requestUserInfo();
    }

    @Subscriber(tag = "Event_Modify_Password")
    private void onModifyPassword(boolean isSuccess) {
        requestUserInfo();
    }

    @Subscriber(tag = "Event_Chat_ServerClose")
    public void onServerClose(int code) {
        if (isAlive() && isLoggedIn()) {
            if (appUtil.getNetWorkIsConnect()) {
                requestUserInfo();
            } else {
                snackShow("网络连接不可用");
            }
        }
    }

    /**
     * Checks the customer profile and posts "Event_Update_Address" or "Event_Update_LatLng" when
     * that part is missing. No event is posted when the request itself fails.
     */
    private void getCustomUserInfo() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(getActivity()));
        Post(UrlHelper.GetCustUserInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    // Empty info, or info that parses to null, counts as a missing profile, so
                    // both events are posted.
                    if (TextUtils.isEmpty(response.getInfo())) {
                        EventBus.getDefault().post(true, "Event_Update_Address");
                        EventBus.getDefault().post(true, "Event_Update_LatLng");
                    } else {
                        CustomUserInfoBean infoBean = response.parseInfoToObject(CustomUserInfoBean.class);
                        if (infoBean == null) {
                            EventBus.getDefault().post(true, "Event_Update_Address");
                            EventBus.getDefault().post(true, "Event_Update_LatLng");
                        } else {
                            CustomUserInfoBean.CustBean bean = infoBean.getCust();
                            // The address is treated as missing when the province id is null or 0,
                            // or the address text is empty.
                            if (bean == null || bean.getProId() == null || bean.getProId() == 0 || TextUtils.isEmpty(bean.getAddr())) {
                                EventBus.getDefault().post(true, "Event_Update_Address");
                            }
                            // Only the latitude is checked; a null or 0 value posts the lat/lng
                            // event.
                            if (bean == null || bean.getLat() == null || bean.getLat() == 0) {
                                EventBus.getDefault().post(true, "Event_Update_LatLng");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Leftover crop and compressed files are deleted with the view, and the typed array is
        // recycled and set to null so it is released only once.
        super.onDestroyView();
        FileUtil.deleteDir(cropPicFile);
        FileUtil.deleteDir(compressFile);
        if (levelBgRes != null) {
            levelBgRes.recycle();
            levelBgRes = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (takePicFile != null) {
                outState.putString(saveTakePicFile, takePicFile.getAbsolutePath());
            }
            if (cropPicFile != null) {
                outState.putString(saveCropPicFile, cropPicFile.getAbsolutePath());
            }
            if (compressFile != null) {
                outState.putString(saveCompressFile, compressFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle bundle) {
        super.onViewStateRestored(bundle);
        String takePicPath, cropPicPath, compressPath;
        if (bundle != null) {
            takePicPath = bundle.getString(saveTakePicFile);
            cropPicPath = bundle.getString(saveCropPicFile);
            compressPath = bundle.getString(saveCompressFile);
            try {
                if (!TextUtils.isEmpty(cropPicPath)) {
                    cropPicFile = new File(cropPicPath);
                }
                if (!TextUtils.isEmpty(compressPath)) {
                    compressFile = new File(compressPath);
                }
            } catch (Exception e) {
                LogUtil.e("onRestoreInstanceState error:" + e.getMessage());
            }
            if (!TextUtils.isEmpty(takePicPath)) {
                try {
                    takePicFile = new File(takePicPath);
                } catch (Exception e) {
                    LogUtil.e("onRestoreInstanceState error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Compression callback. On success the crop file is deleted and the compressed file is
     * uploaded through HeadingUpload; on error the crop file is deleted too and the progress
     * dialog hidden.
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

    /**
     * Created with the fragment and registered in init. Only a closed link acts on data; a login
     * message is just logged.
     */
    private ConnectionLoginListener loginListener = new ConnectionLoginListener() {
        /**
         * 有用户登录时的回调
         */
        @Override
        public void onLoginMessage(String userId, int code) {
            LogUtil.d("onLoginMessage userId:" + userId + ",code:" + code);
        }

        /**
         * 当服务器连接被关闭时的回调
         */
        @Override
        public void onLinkCloseMessage(int errorCode) {
            // -1 is passed because onServerClose does not use its code.
            onServerClose(-1);
        }
    };
}
