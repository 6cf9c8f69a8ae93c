/*
 * Shows the signed-in user's settings page: on start it checks login, fills in the version, avatar
 * and user name, and starts a background scan of the cache size. Clicks lead to other pages, the
 * app market, an upgrade check, cache clearing or logout. Cache handling is shared through
 * hasGetCache, isGetCache, hasExtCache and cacheSize: GetCacheSize must finish before DeleteCache
 * can run, and both tasks touch views only from onPostExecute when isAlive() holds. Logout sends a
 * request, then deletes the stored user and posts Event_Logout before closing the page, while
 * EventBus subscribers keep the phone text and avatar in step with edits made elsewhere.
 */
package com.pritelor.android.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 设置界面
 */

public class SettingActivity extends PriteLorBaseActivity {

    /**
     * Views below are injected by id when the layout is bound and stay null until then.
     */
    @BindView(R.id.setting_phone)
    TextView accountPhone = null;
    @BindView(R.id.setting_image)
    ImageView image = null;
    @BindView(R.id.setting_logout)
    View logout = null;
    @BindView(R.id.setting_cachesize)
    TextView cacheText = null;
    @BindView(R.id.setting_version)
    TextView versionText = null;
    @BindView(R.id.setting_checkversion)
    View checkVersion = null;
    //判断是否已经扫描过缓存大小
    private boolean hasGetCache = false;
    //判断是否在计算缓存大小
    private volatile boolean isGetCache = false;
    //判断是否访问过系统存储卡(专门用来判断是否清除系统存储卡的缓存文件)
    private boolean hasExtCache = false;
    //缓存大小
    private long cacheSize = 0;
    /**
     * Built on the first logout click and reused for every later click.
     */
    private Dialog logoutDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Without a login the page opens the login screen and closes itself; returning here keeps
        // the code below from reading a user that is not there.
        if (!isLoggedIn()) {
            AppPageDispatch.startLogin(this);
            toast("请登录！");
            finish();
            return;
        }
        setActionbarTitle("设置");
        versionText.setText(String.format(Locale.getDefault(), "版本：%s", ContextUtil.getAppVersionName(this)));
        //设置信息
        UserBean userBean = getUserInfo();
        PicassoImageUtil.loadImage(this, FileHttpUtil.getImgUrl(userBean.getHeadImg()),
                R.drawable.ic_default_avatar, DisplayUtil.dp2px(25),
                DisplayUtil.dp2px(25), image);
        accountPhone.setText(userBean.getUserName());
        // Marked as scanning before the task starts, so a clear-cache click that arrives before
        // doInBackground runs shows the in-progress message instead of starting a second scan.
        isGetCache = true;
        new GetCacheSize().executeThreadPool();
    }

    @OnClick({R.id.setting_editinfo, R.id.setting_account, R.id.setting_editpassword, R.id.setting_clearcache,
            R.id.setting_evaluate, R.id.setting_aboutus, R.id.setting_checkversion, R.id.setting_logout,
            R.id.setting_off_homeImg})
    public void OnClick(View ele) {
        // Every click is ignored while isFinishCallBack is set.
        if (isFinishCallBack) {
            return;
        }
        switch (ele.getId()) {
            case R.id.setting_editinfo://修改信息
                AppPageDispatch.startUserInfo(this);
                break;
            case R.id.setting_account://账号
                AppPageDispatch.startModifyPhone(this);
                break;
            case R.id.setting_editpassword://修改密码
                AppPageDispatch.startModifyPassword(this);
                break;
            case R.id.setting_clearcache://清除缓存
                clearCache();
                break;
            case R.id.setting_evaluate://好评鼓励
                // Opens this app's own market listing; if no installed app handles the market
                // scheme, startActivity throws ActivityNotFoundException, which is caught and
                // reported to the user.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    snackShow("没有找到应用商店");
                }
                break;
            case R.id.setting_aboutus://关于
                AppPageDispatch.startAboutUs(this);
                break;
            case R.id.setting_checkversion:
                Beta.checkUpgrade(true, false);
                break;
            case R.id.setting_logout://注销
                showLogout();
                break;
        }
    }

    /**
     * Runs when an event tagged Event_Modify_Phone is posted and shows the new phone string in the
     * account row.
     */
    @Subscriber(tag = "Event_Modify_Phone")
    private void onModifyPhone(String phoneStr) {
        accountPhone.setText(phoneStr);
    }

    /**
     * Refreshes avatar and name from the posted user; a null payload is ignored.
     */
    @Subscriber(tag = "Event_Update_UserInfo")
    private void onUpdateUserInfo(UserBean userBean) {
        if (userBean != null) {
            PicassoImageUtil.loadImage(this, FileHttpUtil.getImgUrl(userBean.getHeadImg()),
                    R.drawable.ic_default_avatar, DisplayUtil.dp2px(25), DisplayUtil.dp2px(25), image);
            accountPhone.setText(userBean.getUserName());
        }
    }

    private void showLogout() {
        if (logoutDialog == null) {
            logoutDialog = DialogUtil.createPermissionDialog(this,
                    "确定注销吗？",
                    (dialog, which) -> {
                        ContextUtil.safeDismissDialog(logoutDialog, SettingActivity.this);
                        startLogout();
                    });
        }
        ContextUtil.safeShowDialog(logoutDialog, this);
    }

    private void startLogout() {
        showProgressDialog("注销中……");
        // Disabled while the request is in flight so a second tap cannot send a second logout;
        // each failure path below turns it back on.
        logout.setEnabled(false);
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        // The device identifier from PhoneInfoUtil is sent as the token, together with the user
        // id.
        params.put("token", PhoneInfoUtil.getUuid(this));
        Post("https://service.example/api/userLogout.action", params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    hideProgressDialog();
                    // The page closes with a message either way, but Event_Logout is posted with
                    // true only when the stored user record was actually deleted.
                    if (UserInfoUtil.Instance.deleteUserInfo(SettingActivity.this)) {
                        EventBus.getDefault().post(true, "Event_Logout");
                        snackShowFinish("注销成功");
                    } else {
                        snackShowFinish("用户文件清除失败，请稍后重试");
                    }
                } else {
                    // The server refused: logout is re-enabled and the server's message shown,
                    // leaving the user signed in.
                    logout.setEnabled(true);
                    hideProgressDialog();
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception ex) {
                // Transport errors go to the activity's shared error handler, then the button is
                // re-enabled.
                SettingActivity.this.onErrorResponse(ex);
                logout.setEnabled(true);
            }
        });
    }

    @Override
    protected boolean userErrorFinish() {
        return true;
    }

    //清除缓存
    private void clearCache() {
        // Walks the cache state: with no finished scan it starts one, or reports that one is
        // running; after a scan it deletes only when the measured size is non-zero. Example: after
        // a successful delete cacheSize is 0, so every later click reports no cache, because
        // hasGetCache is never reset on this page.
        if (!hasGetCache) {
            if (!isGetCache) {
                isGetCache = true;
                new GetCacheSize().executeThreadPool();
            } else {
                snackShow("正在获取缓存信息");
            }
        } else {
            if (cacheSize != 0) {
                new DeleteCache().executeThreadPool();
            } else {
                snackShow("暂时没有缓存");
            }
        }
    }

    /**
     * Measures the cache in bytes off the UI thread; its result and a successful delete are the
     * only writers of the cacheSize field.
     */
    private class GetCacheSize extends ThreadPoolAsyncTask<Object, Object, Long> {

        @Override
        protected Long doInBackground(Object... params) {
            isGetCache = true;
            // This local shadows the field, which is assigned only in onPostExecute. Example:
            // 2,000,000 bytes internal plus 3,000,000 in one external directory gives 5,000,000,
            // which StringUtil.formatFileSize turns into the label text.
            long cacheSize = FileUtil.getFolderSize(getCacheDir());
            if (ContextCompat.getExternalCacheDirs(SettingActivity.this) != null) {
                for (File exFile : ContextCompat.getExternalCacheDirs(SettingActivity.this)) {
                    cacheSize += FileUtil.getFolderSize(exFile);
                }
                // Records that the external cache directories were listed; DeleteCache clears them
                // only when this is set.
                hasExtCache = true;
            }
            return cacheSize;
        }

        @Override
        protected void onPostExecute(Long result) {
            // State and views change only when isAlive() is true; otherwise the result is dropped
            // and isGetCache stays true.
            if (isAlive()) {
                isGetCache = false;
                hasGetCache = true;
                cacheSize = result;
                cacheText.setText(StringUtil.formatFileSize(cacheSize));
            }
        }
    }

    /**
     * Deletes cache contents off the UI thread and returns true only when every deletion it
     * attempted reported success.
     */
    private class DeleteCache extends ThreadPoolAsyncTask<Object, Object, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            // onFail stays true while every deletion so far succeeded; it starts with the result
            // of clearing the internal cache directory.
            boolean onFail = FileUtil.deleteDir(getCacheDir(), false);
            if (hasExtCache) {
                for (File file : ContextCompat.getExternalCacheDirs(SettingActivity.this)) {
                    if (file != null) {
                        // Once the flag is false, the || short-circuits and later external
                        // directories are not deleted, and the flag stays false. Example: internal
                        // succeeds, first external fails, so the result is false and the second
                        // external is skipped.
                        if (!onFail || !FileUtil.deleteDir(file, false)) {
                            onFail = false;
                        } else {
                            onFail = true;
                        }
                    }
                }
                // Reset so a later delete skips external directories until another scan sets the
                // flag again.
                hasExtCache = false;
            }
            return onFail;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isAlive()) {
                // Only success zeroes cacheSize and the label; on failure the old size stays, so
                // another click tries the delete again.
                if (result) {
                    snackShow("已清除所有缓存");
                    cacheSize = 0;
                    cacheText.setText(StringUtil.formatFileSize(cacheSize));
                } else {
                    snackShow("清除缓存失败");
                }
            }
        }

    }
}
