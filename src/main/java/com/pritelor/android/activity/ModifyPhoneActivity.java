/*
 * Collects a new phone number for the account and starts its verification-code step. The number is
 * cached on every edit, and the submit button is enabled only while CheckUtil.isMobileNO accepts
 * it. On submit, SendCodeTimeUtil decides the next step for that number. It either opens the code
 * page at once, reports the remaining wait, or requests a code, records the send time, and opens
 * the code page when the success snackbar is dismissed. The activity finishes when an
 * "Event_Modify_Phone" event arrives.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.util.CheckUtil;
import com.pritelor.android.util.SendCodeTimeUtil;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

/**
 * 更改登陆账号
 */
public class ModifyPhoneActivity extends PriteLorBaseActivity {
    @BindView(R.id.modify_phonenumber)
    EditText modifyPhoneNumber;
    @BindView(R.id.modify_submit)
    TextView modifySubmit;

    /**
     * Last text of the phone field, null until it first changes; shared by submit, the response
     * callback and SendCallBack.
     */
    private String phoneStr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modifyphone;
    }

    @Override
    protected boolean userErrorFinish() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("更改账号");

    }

    @OnTextChanged(R.id.modify_phonenumber)
    public void PhoneTextChanged(Editable editable) {
        if (modifyPhoneNumber != null && modifyPhoneNumber.getText() != null) {
            phoneStr = modifyPhoneNumber.getText().toString();
        }
        checkPhoneInfo();
    }

    @OnClick(R.id.modify_submit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_submit:
                submit();
                break;
        }
    }

    private void checkPhoneInfo() {
        if (CheckUtil.isMobileNO(phoneStr)) {
            modifySubmit.setEnabled(true);
        } else {
            modifySubmit.setEnabled(false);
        }
    }

    private void submit() {
        // The sign of the interval picks the branch; e.g. -30 shows a 30-second wait through
        // Math.abs, while 0 sends a new code.
        long intervalTime = SendCodeTimeUtil.getIntervalTime(sp, phoneStr);
        if (intervalTime > 0) {//直接跳转
            AppPageDispatch.startModifyPhoneCheckCode(this, phoneStr);
        } else if (intervalTime < 0) {// 提示还有多久才可以
            snackShow(String.format(Locale.getDefault(),
                    "本地约君正在往回赶，%1$d秒后就可约啦", Math.abs(intervalTime)));
        } else {//可以发送
            showProgressDialog("发送中……");
            setIsSubmit(false);
            Map<String, Object> params = new WeakHashMap<>();
            params.put("phone", phoneStr);
            params.put("type", 2);
            Post("https://service.example/api/sendCode.action", params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    // The send time is recorded for this number whether or not the server reports
                    // success.
                    SendCodeTimeUtil.savePhoneTime(sp, phoneStr);
                    hideProgressDialog();
                    if (response.isSuccess()) {
                        // The form stays locked until SendCallBack runs when this snackbar is
                        // dismissed.
                        snackShow("发送成功", SendCallBack);
                    } else {
                        setIsSubmit(true);
                        snackShow(response.getMsg());
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception exception) {
                    ModifyPhoneActivity.this.onErrorResponse(exception);
                    // On a request error no send time is recorded, and the form is unlocked for
                    // another try.
                    setIsSubmit(true);
                }
            });
        }
    }

    private void setIsSubmit(boolean isSubmit) {
        modifyPhoneNumber.setEnabled(isSubmit);
        modifySubmit.setEnabled(isSubmit);
    }

    /**
     * Runs once per successful send: it detaches itself through removeCallBack before unlocking
     * the form and opening the code page for phoneStr.
     */
    private Snackbar.Callback SendCallBack = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            removeCallBack(SendCallBack);
            setIsSubmit(true);
            AppPageDispatch.startModifyPhoneCheckCode(ModifyPhoneActivity.this, phoneStr);
        }
    };

    /**
     * Closes this screen when an "Event_Modify_Phone" event arrives; the phone value it carries is
     * not used.
     */
    @Subscriber(tag = "Event_Modify_Phone")
    private void onModifyPhone(String phone) {
        finish();
    }


}
