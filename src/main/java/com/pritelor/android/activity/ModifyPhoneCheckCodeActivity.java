/*
 * Checks an SMS code sent to a phone number and then makes that number the account's user name.
 * init takes the number from the intent, stops at once if it is not valid, and starts a resend
 * countdown from the time left since the last send. Typing keeps codeStr current, removes spaces
 * and turns the submit button on or off. submit sends a CheckCode request, and on success
 * updatePhone sends UpdateAccount and posts the new number on the event bus. isCheckSuccess lets a
 * later submit skip straight to updatePhone.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.util.CheckUtil;
import com.pritelor.android.util.CountDownUtil;
import com.pritelor.android.util.SendCodeTimeUtil;
import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

/**
 * 修改手机号
 */
public class ModifyPhoneCheckCodeActivity extends PriteLorBaseActivity {

    /**
     * %1$s is a positional argument, filled with phoneStr in init.
     */
    private static final String sendCodeFormat = "验证码已发送至  %1$s";

    @BindView(R.id.rootScrollView)
    ScrollView scrollView;
    @BindView(R.id.modify_sendphone)
    TextView modifySendPhone;
    @BindView(R.id.modify_code)
    EditText modifyCode;//验证码
    @BindView(R.id.modify_submit)
    TextView modifySubmit;
    @BindView(R.id.modify_resend)
    TextView modifyReSend;
    /**
     * Read from the "Phone_Params" extra and checked in init. It is both the number the code is
     * sent to and the new user name.
     */
    private String phoneStr;
    /**
     * Refreshed on each text change, so submit sends whatever code is in the field at that moment.
     */
    private String codeStr;
    /**
     * Set once CheckCode succeeds. After that, submit calls updatePhone directly, so a failed
     * account update can be retried without checking the code again.
     */
    private boolean isCheckSuccess = false;
    /**
     * A new instance replaces this one after each successful resend. onStop and onDestroy cancel
     * it and set it to null.
     */
    private CountDownUtil countDownUtil;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modifyphone_checkcode;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("更改账号");
        phoneStr = getIntent().getStringExtra("Phone_Params");
        // A missing or invalid number ends the screen here. The return keeps the countdown and
        // views from being set up.
        if (!CheckUtil.isMobileNO(phoneStr)) {
            toast("参数错误");
            finish();
            return;
        }

        EmoJiFilter.AddEmoJiFilter(modifyCode);
        // Resend starts off disabled, and the countdown below is given this view.
        modifyReSend.setEnabled(false);
        // The interval is read for this number from the shared preferences sp, using the time
        // saved by the last send.
        long interval = SendCodeTimeUtil.getIntervalTime(sp, phoneStr);
        // The value is treated as seconds. For example, -45 becomes 45, so the countdown runs
        // 45000 ms with 1000 ms ticks. Math.abs keeps the duration positive.
        countDownUtil = new CountDownUtil(Math.abs(interval) * 1000, 1000, modifyReSend);
        modifySendPhone.setText(String.format(Locale.getDefault(), sendCodeFormat, phoneStr));
        // Posting to the view delays the scroll until after layout, so fullScroll sees the
        // measured content. The countdown starts in the same step.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
                countDownUtil.start();
            }
        });
    }

    @OnClick({R.id.modify_submit, R.id.modify_resend})
    public void OnClick(View view) {
        // Clicks are ignored while the base class flag isFinishCallBack is set.
        if (!isFinishCallBack) {
            switch (view.getId()) {
                case R.id.modify_submit:
                    submit();
                    break;
                case R.id.modify_resend:
                    sendCode();
                    break;
            }
        }
    }

    @OnTextChanged(R.id.modify_code)
    public void CodeTextChanged(Editable editable) {
        // Removing spaces with setText fires this listener again, so the return skips the check on
        // the old text. For example, "12 34" becomes "1234", and the second call moves the cursor
        // to the end and runs checkCodeInfo.
        if (modifyCode != null && modifyCode.getText() != null) {
            codeStr = modifyCode.getText().toString();
            if (codeStr.length() > 0) {
                if (codeStr.contains(" ")) {
                    modifyCode.setText(codeStr.replaceAll(" ", ""));
                    return;
                } else {
                    modifyCode.setSelection(codeStr.length());
                }
            }
        }
        checkCodeInfo();
    }

    /**
     * 判断是否已经输入验证码
     */
    private void checkCodeInfo() {
        // Submit is enabled only while CheckUtil.isCode accepts the current code.
        if (CheckUtil.isCode(codeStr)) {
            modifySubmit.setEnabled(true);
        } else {
            modifySubmit.setEnabled(false);
        }
    }

    private void sendCode() {
        showProgressDialog("发送中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("phone", phoneStr);
        // Type 2 is also sent with CheckCode, so the code that is sent and the code that is
        // checked use the same type.
        params.put("type", 2);
        Post(UrlHelper.SendCode, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                // The send time is saved even when the server refuses, so the next init's
                // countdown counts this attempt.
                SendCodeTimeUtil.savePhoneTime(sp, phoneStr);
                if (response.isSuccess()) {
                    snackShow("发送成功");
                    // After a successful send, resend is blocked for 60 seconds with 1-second
                    // ticks.
                    countDownUtil = new CountDownUtil(60 * 1000, 1000, modifyReSend);
                    countDownUtil.start();
                } else {
                    snackShow(response.getMsg());
                }
                hideProgressDialog();
            }
        });
    }

    private void submit() {
        if (isCheckSuccess) {
            updatePhone();
        } else {
            showProgressDialog("修改中……");
            // Input and submit stay disabled while the check is running. Each failure path turns
            // them back on.
            setIsSubmit(false);
            Map<String, Object> params = new WeakHashMap<>();
            params.put("phone", phoneStr);
            params.put("code", codeStr);
            params.put("type", 2);
            Post(UrlHelper.CheckCode, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    if (response.isSuccess()) {
                        isCheckSuccess = true;
                        // The progress dialog stays open here and is closed in updatePhone's
                        // response.
                        updatePhone();
                    } else {
                        hideProgressDialog();
                        setIsSubmit(true);
                        snackShow(response.getMsg());
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    // The base class error handling runs first, then input is enabled again so the
                    // user can retry.
                    ModifyPhoneCheckCodeActivity.this.onErrorResponse(error);
                    setIsSubmit(true);
                }
            });
        }
    }

    private void updatePhone() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("userName", phoneStr);
        // The device UUID from PhoneInfoUtil is sent as the token.
        params.put("token", PhoneInfoUtil.getUuid(this));
        Post(UrlHelper.UpdateAccount, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    // Screens that subscribe to the "Event_Modify_Phone" tag receive the new
                    // number.
                    EventBus.getDefault().post(phoneStr, "Event_Modify_Phone");
                    snackShowFinish("手机号修改成功");
                } else {
                    setIsSubmit(true);
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                ModifyPhoneCheckCodeActivity.this.onErrorResponse(error);
                setIsSubmit(true);
            }
        });
    }

    /**
     * 设置是否可提交
     */
    private void setIsSubmit(boolean isSubmit) {
        // The code field and the submit button are always switched together.
        modifyCode.setEnabled(isSubmit);
        modifySubmit.setEnabled(isSubmit);
    }

    @Override
    protected boolean userErrorFinish() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop cancels the countdown only when isAlive() is false. onDestroy cancels it in every
        // case, and setting it to null stops it from being cancelled twice.
        if (!isAlive() && countDownUtil != null) {
            countDownUtil.cancel();
            countDownUtil = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownUtil != null) {
            countDownUtil.cancel();
            countDownUtil = null;
        }
    }
}
