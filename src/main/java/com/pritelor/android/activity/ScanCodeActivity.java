/*
 * Runs the camera scanner only while the activity is resumed, camera permission is held, and no
 * claim is pending or shown. onResume and onPause start and stop it, and each rejected or failed
 * result restarts it. A scanned text is split into query parameters, and qrType together with
 * shopId and shopRpActId decides between a claim request and opening the business. The progress
 * dialog and the dialog field together keep onResume from restarting the scan. Permission results
 * with any other request code are passed on to the dialog.
 */
package com.pritelor.android.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.model.ShopRedActivityBean;
import com.pritelor.android.util.UrlUtil;
import com.pritelor.android.widget.RedEnvelopDialog;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.zxing.support.library.view.ScannerView;

import org.simple.eventbus.EventBus;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 扫码领红包: scans a business's QR code with the camera. Only the app's own codes (UrlHelper.QrCode
 * links, as MainActivity handles them from outside) are taken: qrType 5000 with shopRpActId claims
 * that shop red envelope (UserGetShopActRp) and shows it in a RedEnvelopDialog of type
 * ShopActivity, which closes this page when dismissed; qrType 1000 opens the business. Anything
 * else is reported and scanning starts again (the scanner stops after each code it reports).
 */
public class ScanCodeActivity extends PriteLorBaseActivity {

    /**
     * Request code for the camera permission; results with other codes are forwarded to the red
     * envelope dialog.
     */
    private static final int Camera_Code = 61;

    private ScannerView scannerView;
    /**
     * Set from the first check and updated by the permission result. While false, onResume and
     * onPause leave the scanner alone.
     */
    private boolean cameraGranted = false;
    /**
     * Set once a red envelope is shown and never cleared, so after a successful claim the scan
     * does not restart before the page finishes.
     */
    private RedEnvelopDialog dialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.own_activity_scancode;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("扫码领红包");
        scannerView = (ScannerView) findViewById(R.id.own_scancode_scanner);
        scannerView.setResultCallback(new ScannerView.ResultCallback() {
            @Override
            public void onScanResult(String text) {
                onScanned(text);
            }
        });
        // The return value is taken as whether the camera is granted. When it is false, the answer
        // comes later through onRequestPermissionsResult.
        cameraGranted = baseCheckPermission(Manifest.permission.CAMERA, Camera_Code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Not while a claim is being sent or its result shown.
        if (cameraGranted && !progressIsShow() && dialog == null) {
            scannerView.startScan();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraGranted) {
            scannerView.stopScan();
        }
    }

    private void onScanned(String result) {
        // The callback can arrive after the activity is gone. Nothing is done then, and the scan
        // is not restarted.
        if (!isAlive()) {
            return;
        }
        // Only network URLs beginning with UrlHelper.QrCode are parsed; a link to any other
        // address falls through to the message below.
        if (URLUtil.isNetworkUrl(result) && result.startsWith(UrlHelper.QrCode)) {
            Map<String, String> params = UrlUtil.Instance.getUrlParams(result);
            // A missing or non-numeric id becomes -1, which fails the > 0 checks.
            int shopId = parseInt(params.get("shopId"));
            int actId = parseInt(params.get("shopRpActId"));
            String qrType = params.get("qrType");
            // Example: qrType=5000&shopId=12&shopRpActId=3 claims activity 3 of shop 12. If
            // shopRpActId is missing, actId is -1 and the next test opens shop 12 instead.
            if ("5000".equals(qrType) && shopId > 0 && actId > 0) {
                getShopRedEnvelop(shopId, actId);
                return;
            }
            if (("1000".equals(qrType) || "5000".equals(qrType)) && shopId > 0) {
                AppPageDispatch.startBusinessDetail(this, shopId);
                finish();
                return;
            }
        }
        // Reached for other links, and for app links with an unknown qrType or a shopId of zero or
        // less.
        snackShow("无法识别的二维码");
        scannerView.startScan();
    }

    private static int parseInt(String value) {
        try {
            // Null or empty gives -1 without throwing, because TextUtils.isEmpty accepts null.
            return TextUtils.isEmpty(value) ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void getShopRedEnvelop(int shopId, int actId) {
        // While this progress dialog shows, onResume does not restart the scanner.
        showProgressDialog("领取中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("shopId", shopId);
        params.put("actId", actId);
        Post(UrlHelper.UserGetShopActRp, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                // A failed response, or one whose info does not parse to a bean with his, takes
                // the failure branch. The server's message is shown if there is one, else a
                // default.
                ShopRedActivityBean bean = response.isSuccess() ? response.parseInfoToObject(ShopRedActivityBean.class) : null;
                if (bean != null && bean.getHis() != null) {
                    showRedEnvelop(bean.getHis());
                } else {
                    snackShow(TextUtils.isEmpty(response.getMsg()) ? "领取失败" : response.getMsg());
                    scannerView.startScan();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Ignored when the activity is gone. Otherwise the error text is shown and
                // scanning resumes.
                if (isAlive()) {
                    hideProgressDialog();
                    snackShow(getErrorMsg(error));
                    scannerView.startScan();
                }
            }
        });
    }

    private void showRedEnvelop(ShopRedActivityBean.ActivityBean activityBean) {
        // Stored before it is shown, so onResume sees a dialog and keeps the camera off, and
        // permission results can be forwarded to it.
        dialog = new RedEnvelopDialog.Builder(this)
                .setType(RedEnvelopDialog.ShopActivity)
                .setShopActivity(activityBean)
                .build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        ContextUtil.safeShowDialog(dialog, this);
        // Posted once per claimed envelope, after the dialog is shown, with the tag
        // Event_RedEnvelop_CountUpdate.
        EventBus.getDefault().post(true, "Event_RedEnvelop_CountUpdate");
    }

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        // A camera refusal is reported through snackShowFinish. Other request codes go to the
        // dialog if one exists and are dropped otherwise.
        if (requestCode == Camera_Code) {
            snackShowFinish("扫码需要相机权限");
        } else if (dialog != null) {
            dialog.onNotShowRequestPermission(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Camera_Code) {
            // An empty result array counts as a denial.
            cameraGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!cameraGranted) {
                snackShowFinish("扫码需要相机权限");
            }
            // When granted, onResume (which follows the permission dialog) starts the camera.
        } else if (dialog != null) {
            dialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
