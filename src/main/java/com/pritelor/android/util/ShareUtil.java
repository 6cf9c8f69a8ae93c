/*
 * Builds ShareSDK OnekeyShare panels and opens them once storage permission is in place, as a
 * singleton. Each share entry point creates a fresh OnekeyShare, keeps the activity weakly, and
 * calls show. show asks the activity for WRITE_EXTERNAL_STORAGE and opens the panel at once if
 * that check passes. Otherwise the host activity must route its permission callbacks into
 * onRPResult and onNSRPermission, which continue the share for request code 51. When an image URL
 * is set, Picasso fetches it first, and if the fetch fails the app logo is saved to a file and
 * used instead.
 */
package com.pritelor.android.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pritelor.android.Keys;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.squareup.picasso.Callback;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 分享管理类
 */

public enum ShareUtil {
    Instance;

    /**
     * Request code that marks the storage request as belonging to this class in the routed
     * permission callbacks.
     */
    public static final int Permissions_Storage_Code = 51;

    /**
     * A weak reference lets the activity be collected even though the singleton outlives it.
     * getActivity then returns null and every step stops.
     */
    private WeakReference<Activity> activity;
    private OnekeyShare oks;
    private Dialog permissionStorageDialog;

    /**
     * 需要动态获取存储卡权限
     *
     * @param activity
     * @param targetUrl
     * @param title
     * @param content
     * @param imageUrl
     */
    public void share(Activity activity, String title, String targetUrl, String content, String imageUrl) {
        // The image URL is set after build, so showShareDialog will prefetch it.
        oks = build(activity, title, targetUrl, content);
        oks.setImageUrl(imageUrl);
        this.activity = new WeakReference<>(activity);
        show();
    }

    /**
     * @param activity
     * @param targetUrl
     * @param title
     * @param content
     * @param file
     */
    public void share(Activity activity, String title, String targetUrl, String content, File file) {
        oks = build(activity, title, targetUrl, content);
        // Only a local path is set and no image URL, so showShareDialog opens the panel without a
        // Picasso fetch.
        oks.setImagePath(file.getAbsolutePath());
        this.activity = new WeakReference<>(activity);
        show();
    }

    /**
     * 需要动态获取存储卡权限
     *
     * @param activity
     * @param imageUrl
     */
    public void shareImage(Activity activity, String imageUrl) {
        // Shares the image alone, with no title, text or link, only the site name and site URL.
        oks = new OnekeyShare();
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example");
        oks.setImageUrl(imageUrl);
        this.activity = new WeakReference<>(activity);
        show();
    }

    @SuppressWarnings("unused")
    public void shareImageByFile(Activity activity, String file, PlatformActionListener callback) {
        oks = new OnekeyShare();
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example");
        oks.setImagePath(file);
        // The caller's listener gets the platform share results.
        oks.setCallback(callback);
        this.activity = new WeakReference<>(activity);
        show();
    }

    /**
     * 需要动态获取存储卡权限
     *
     * @param imageUrl
     * @param callback
     */
    public void shareImage(Activity activity, String imageUrl, PlatformActionListener callback) {
        oks = new OnekeyShare();
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example");
        oks.setImageUrl(imageUrl);
        oks.setCallback(callback);
        this.activity = new WeakReference<>(activity);
        show();
    }

    /**
     * targetUrl is used both as the title link and as the share URL.
     */
    private OnekeyShare build(Activity activity, String title, String targetUrl, String content) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(targetUrl);
        oks.setText(content);
        oks.setUrl(targetUrl);
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example");

        return oks;
    }

    /**
     * True while a share is waiting on the storage permission. Permission callbacks that arrive
     * while it is false are ignored.
     */
    private boolean isCheckPermission = false;

    private void show() {
        if (getActivity() != null) {
            // Set before the check so a later permission callback knows a share is pending.
            isCheckPermission = true;
            // The activity must be a PriteLorBaseActivity or this cast throws. When the check
            // returns false, the share continues only through the permission callbacks.
            if (((PriteLorBaseActivity) getActivity()).baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Permissions_Storage_Code)) {
                showShareDialog();
            }
        }
    }

    /**
     * 显示分享dialog
     */
    private void showShareDialog() {
        if (getActivity() != null) {
            // Cleared so a later permission result does not reopen the panel a second time.
            isCheckPermission = false;
            // Picasso fetches the image before the panel opens, with a progress dialog shown while
            // it loads.
            if (!TextUtils.isEmpty(oks.getImageUrl())) {
                ((PriteLorBaseActivity) getActivity()).showProgressDialog();
                PicassoImageUtil.init(getActivity())
                        .load(oks.getImageUrl())
                        .fetch(new Callback() {
                            @Override
                            public void onSuccess() {
                                // The activity may have been collected by the time the fetch ends,
                                // in which case nothing is shown.
                                if (getActivity() != null) {
                                    ((PriteLorBaseActivity) getActivity()).hideProgressDialog();
                                    oks.show(getActivity());
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                if (getActivity() != null) {
                                    ((PriteLorBaseActivity) getActivity()).hideProgressDialog();
                                    // Drops the URL that failed and falls back to the logo file,
                                    // so the panel still opens.
                                    reSetOks();
                                    oks.show(getActivity());
                                }
                            }
                        });
            } else {
                oks.show(getActivity());
            }
        }
    }

    private void reSetOks() {
        oks.deleteImageUrl();
        // The logo drawable is written to Keys.DIR.Pic_Share_Logo. If saving fails the share goes
        // out with no image.
        if (PhotographUtil.saveDrawable(getActivity(), R.drawable.logo, new File(Keys.DIR.Pic_Share_Logo))) {
            oks.setImagePath(Keys.DIR.Pic_Share_Logo);
        }
    }

    public void onNotShowRequestPermission(int requestCode) {
        if (getActivity() != null) {
            //检测权限
            switch (requestCode) {
                case Permissions_Storage_Code: {

                    // The explanation dialog appears only while a share is pending, and its button
                    // asks for storage permission again.
                    if (isCheckPermission) {
                        // Built once per activity and reused on later calls from it.
                        if (permissionStorageDialog == null || permissionStorageDialog.getOwnerActivity() != getActivity()) {
                            permissionStorageDialog = DialogUtil.createPermissionDialog(getActivity(), "分享需要存储卡权限",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ContextUtil.safeDismissDialog(permissionStorageDialog, getActivity());
                                            ActivityCompat.requestPermissions(getActivity(),
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Permissions_Storage_Code);

                                        }
                                    });
                            permissionStorageDialog.setOwnerActivity(getActivity());
                        }
                        ContextUtil.safeShowDialog(permissionStorageDialog, getActivity());
                    }

                    break;
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (getActivity() != null) {
            switch (requestCode) {
                case Permissions_Storage_Code: {
                    if (isCheckPermission) {
                        // Only the first result is read. onRPResult has already checked that the
                        // array is not empty.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            showShareDialog();
                        } else {
                            ((PriteLorBaseActivity) getActivity()).snackShow("分享需要存储卡权限");
                        }
                    }
                    break;
                }
            }
        }
    }

    private Activity getActivity() {
        return this.activity != null && this.activity.get() != null ? this.activity.get() : null;
    }


    /**
     * Storage requests stay in this class, and every other request code is passed back to the
     * activity's own handler.
     */
    public void onNSRPermission(int requestCode) {
        if (getActivity() != null) {
            switch (requestCode) {
                case Permissions_Storage_Code:
                    ShareUtil.Instance.onNotShowRequestPermission(requestCode);
                    break;
                default:
                    ((PriteLorBaseActivity) getActivity()).onNotShowRequestPermission(requestCode);
                    break;
            }
        }
    }

    public void onRPResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty permission or result arrays, as from a cancelled request, are ignored.
        if (getActivity() != null && permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case Permissions_Storage_Code:
                    ShareUtil.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
                default:
                    ((AppCompatActivity) getActivity()).onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }
}
