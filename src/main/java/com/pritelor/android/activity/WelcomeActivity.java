/*
 * Runs the splash screen. It starts background image loading and a server time request, and asks
 * for READ_PHONE_STATE when the device id helper needs it. After 3 seconds it either opens a
 * requested main tab or shows the welcome image cached from the link data in preferences for
 * another 3 seconds, then routes to the guide or main page. WelcomeHandler messages 0 and 1 drive
 * this timing and read the fields selectTab, imageBean and displayWelcomeImage, which init and
 * checkWelcomePage set. Tapping a linked welcome image cancels message 1 and opens the linked page
 * on top of the main page.
 */
package com.pritelor.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.model.ArticleParam;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.model.RelaxedDataBean;
import com.pritelor.android.model.WelcomeImageBean;
import com.pritelor.android.services.LoadImageService;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.WelcomeImageUtil;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;
import com.pritelor.dialoguelibrary.util.DeviceUuidFactory;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class WelcomeActivity extends PriteLorBaseActivity {
    @BindView(R.id.welcome_image)
    ImageView welcomeImage;

    private WelcomeHandler welcomeHandler;
    private WelcomeImageBean.ImageBean imageBean;
    /**
     * -1 means no tab was requested through the Main_TabIndex extra; any other value makes message
     * 0 skip the welcome image and open that tab of the main page.
     */
    private int selectTab = -1;
    /**
     * Set by checkWelcomePage when the cached file is loaded, or later by the download callback;
     * message 0 reads it to decide whether the image stays up for 3 more seconds.
     */
    private boolean displayWelcomeImage = false;

    /**
     * Request code for READ_PHONE_STATE, matched in onRequestPermissionsResult.
     */
    private static final int PhoneCode = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        startService(new Intent(this, LoadImageService.class));
        DateFormatUtil.Instance.requestSystemTime(this, null);
        // When the app already has a task and this launch came from the launcher (MAIN action plus
        // LAUNCHER category), finishing here returns to the existing task instead of running the
        // splash on top of it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // Runs before the 3 second delay is posted, so a download started here has that whole wait
        // to finish.
        checkWelcomePage(true);
        selectTab = getIntent().getIntExtra("Main_TabIndex", -1);
        welcomeHandler = new WelcomeHandler(WelcomeActivity.this);
        // If the device id helper cannot initialise yet, the flow depends on the phone state
        // permission: when baseCheckPermission returns true it continues at once, otherwise
        // onRequestPermissionsResult calls goInit after the user answers. Only this branch reaches
        // appUtil.initDataBase.
        if (!DeviceUuidFactory.Instance.canInit(WelcomeActivity.this)) {
            if (baseCheckPermission(Manifest.permission.READ_PHONE_STATE, PhoneCode)) {
                DeviceUuidFactory.Instance.setCanGetSerialId(true);
                goInit();
            }
        } else {
            welcomeHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Continuation of the permission path; it posts the same delayed message 0 as the branch in
     * init that needs no permission.
     */
    private void goInit() {
        appUtil.initDataBase();
        welcomeHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result (request interrupted) still calls goInit, so the splash proceeds either
        // way; only a grant enables serial id reading, and a denial shows a warning snackbar
        // first.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case PhoneCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        DeviceUuidFactory.Instance.setCanGetSerialId(true);
                    } else {
                        snackShow("没有读取手机信息权限，可能无法进行数据加密！");
                    }
                    goInit();
                    break;
            }
        } else {
            switch (requestCode) {
                case PhoneCode:
                    goInit();
                    break;
            }
        }
    }

    @Override
    protected boolean isFullActivity() {
        return true;
    }

    @Override
    protected boolean isEnableSwipeBack() {
        return false;
    }

    public void OnWelcomeClick(View view) {
        // Taps do nothing unless the image carries a link, meaning both the flag and the type are
        // nonzero.
        if (imageBean == null || imageBean.getLnkFlag() == 0 || imageBean.getLnkType() == 0) return;
        // Stops the pending timed navigation so it cannot open the guide or main page after the
        // tap has already navigated.
        welcomeHandler.removeMessages(1);
        Intent intent = getIntentResult();
        if (intent != null) {
            Intent intentMain = new Intent(this, MainActivity.class);
            // Starting both together stacks the target above MainActivity, so backing out of it
            // lands on the main page.
            startActivities(new Intent[]{intentMain, intent});
        } else if (imageBean.getLnkTopicType() != 1 || (imageBean.getLnkType() != 11 && imageBean.getLnkType() != 12)) {
            AppPageDispatch.startMainPage(WelcomeActivity.this);
        }
        finish();
    }

    /**
     * Returns null for unknown link or topic types, and for the deserve list, which is started
     * here above the main page. For the other nulls the caller opens the main page.
     */
    private Intent getIntentResult() {
        // Link types map to screens: 3 is business detail and 20 is red envelope, both by numeric
        // id; 4 is a web page by URL; 10 is a topic detail and 11 or 12 a topic list, each chosen
        // by topic type.
        Intent intent;
        switch (imageBean.getLnkType()) {
            case 3:
                intent = new Intent(this, BusinessDetailActivity.class);
                intent.putExtra("Id_Params", imageBean.getLnkInt());
                break;
            case 4:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("Url_Params", imageBean.getLnkStr());
                break;
            case 10:
                switch (imageBean.getLnkTopicType()) {
                    case 1:
                        // Only the id is set; DeserveDetailActivity receives the whole bean, while
                        // the relaxed detail below receives just the id.
                        DeserveDataBean deserveDataBean = new DeserveDataBean();
                        deserveDataBean.setId(imageBean.getLnkInt());
                        intent = new Intent(this, DeserveDetailActivity.class);
                        intent.putExtra("DeserveDetail_Data", deserveDataBean);
                        break;
                    case 2:
                        RelaxedDataBean relaxedDataBean = new RelaxedDataBean();
                        relaxedDataBean.setId(imageBean.getLnkInt());
                        intent = new Intent(this, RelaxedDetailActivity.class);
                        intent.putExtra("Id_Params", relaxedDataBean.getId());
                        break;
                    default:
                        return null;
                }
                break;
            case 11:
            case 12:
                // Here the link string becomes the list title, whereas link type 4 uses it as a
                // URL.
                ArticleParam param = new ArticleParam();
                param.setLnkId(imageBean.getLnkInt());
                param.setTitle(imageBean.getLnkStr());
                switch (imageBean.getLnkTopicType()) {
                    case 1:
                        AppPageDispatch.startMainPage(this);
                        AppPageDispatch.startDeserveList(this, param);
                        return null;
                    case 2:
                        intent = new Intent(this, RelaxedListActivity.class);
                        intent.putExtra("RelaxedList_Data", param);
                        break;
                    default:
                        return null;
                }
                break;
            case 20:
                intent = new Intent(this, RedEnvelopSnatchActivity.class);
                intent.putExtra("Id_Params", imageBean.getLnkInt());
                break;
            default:
                return null;
        }
        return intent;
    }

    private void checkWelcomePage(boolean isDownLoad) {
        // With nothing stored, the "{}" default still parses to a bean; the method goes on only if
        // that bean holds an image with a nonzero link flag.
        final WelcomeImageBean imageBean = JSON.parseObject(sp.getString("Welcome_Image", "{}"), WelcomeImageBean.class);
        if (imageBean == null) return;
        // The field is assigned before the flag check, so an image with link flag 0 is still kept,
        // and OnWelcomeClick then ignores taps on it.
        this.imageBean = imageBean.getImg();
        if (this.imageBean == null || this.imageBean.getLnkFlag() == 0) return;
        // The image id is both the download argument and the file name in the welcome directory,
        // so the cached and downloaded files share one path.
        String imgId = this.imageBean.getLnkImg();
        // Welcome_Image_Cache_Complete marks the file as already on disk, so it is loaded without
        // downloading.
        if (sp.getBoolean("Welcome_Image_Cache_Complete", false)) {
            this.displayWelcomeImage = true;
            File imgFile = new File(WelcomeImageUtil.Instance.getWelcomeDirectory(this).getAbsolutePath(), imgId);
            PicassoImageUtil.loadImage(this, imgFile, welcomeImage);
        } else {
            // With isDownLoad false, as in the call from message 0, nothing starts and
            // displayWelcomeImage keeps its value, so a download that finished during the first 3
            // seconds still counts.
            if (isDownLoad) {
                this.displayWelcomeImage = false;
                FileHttpUtil.downloadFile(imgId, WelcomeImageUtil.Instance.getWelcomeDirectory(WelcomeActivity.this).getAbsolutePath(), imgId, new EventDownLoadListener() {
                    @Override
                    public void onFinish(File file) {
                        // The callback can arrive after the activity has finished; the isAlive
                        // check avoids loading into it, and a null file leaves the image hidden.
                        if (isAlive() && file != null) {
                            displayWelcomeImage = true;
                            PicassoImageUtil.loadImage(WelcomeActivity.this, file, welcomeImage);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, back included, so the splash can only be left when the handler
        // navigates away.
        return true;
    }

    /**
     * Static with a weak reference so delayed messages do not hold on to a finished activity; each
     * message rechecks that the activity is still alive.
     */
    private static class WelcomeHandler extends Handler {
        WeakReference<WelcomeActivity> activityWeakReference;

        /**
         * Instantiates a new Welcome handler.
         *
         * @param activity the activity
         */
        public WelcomeHandler(WelcomeActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityWeakReference == null) return;
            final WelcomeActivity activity = activityWeakReference.get();
            if (!ContextUtil.isAlive(activity)) return;
            switch (msg.what) {
                case 0:
                    // A requested tab bypasses both the welcome image and the guide check.
                    if (activity.selectTab != -1) {
                        AppPageDispatch.startMainPage(activity, activity.selectTab);
                        activity.finish();
                    } else {
                        // Called again without download to pick up a cache marked complete since
                        // init; if the image is then available it shows for another 3 seconds
                        // before message 1.
                        activity.checkWelcomePage(false);
                        if (activity.displayWelcomeImage) {
                            activity.welcomeImage.setVisibility(View.VISIBLE);
                            activity.welcomeHandler.sendEmptyMessageDelayed(1, 3000);
                        } else {
                            activity.welcomeHandler.sendEmptyMessage(1);
                        }
                    }
                    break;
                case 1:
                    int curVersionCode = ContextUtil.getAppVersionCode(activity);
                    int preVersionCode = activity.sp.getInt("GuideVersionCode", -1);
                    // A stored -1 (first launch) or any code that differs from the installed one,
                    // such as 12 after an update to 13, shows the guide once and records the new
                    // code, so later launches go to the main page.
                    if (preVersionCode != curVersionCode) {
                        activity.sp.edit().putInt("GuideVersionCode", curVersionCode).apply();
                        AppPageDispatch.startGuidePage(activity);
                    } else {
                        AppPageDispatch.startMainPage(activity);
                    }
                    activity.finish();
                    break;
            }
        }
    }
}
