/*
 * Serves as the first step of both registration and password recovery. It takes a phone number,
 * enables submit only while CheckUtil accepts it, and gets an SMS code before opening the matching
 * code-check page. The mode comes from the CheckPhoneNumber_Type extra and does not change while
 * the screen is open. The text watcher keeps phoneStr in step with the input, and submit and
 * SendCallBack both read it. submit asks SendCodeTimeUtil where this number stands against earlier
 * sends, then goes on directly, shows a wait, or posts to the send-code endpoint. The screen
 * closes itself when a registration, password recovery or successful login event arrives.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.Keys;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.util.CheckUtil;
import com.pritelor.android.util.SendCodeTimeUtil;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

/**
 * @desc 手机号检测
 */

public class CheckPhoneNumberActivity extends PriteLorBaseActivity {

    //注册
    public static final int RegisterType = 1;

    //忘记密码
    public static final int ForgetType = 2;

    /**
     * Holds RegisterType or ForgetType once init has passed; -1 stands for a missing extra.
     */
    private int type = -1;

    private String phoneStr;

    @BindView(R.id.check_phonenumber)
    EditText checkPhoneNumber;

    @BindView(R.id.check_submit)
    TextView checkSubmit;

    @BindView(R.id.check_agreement)
    TextView checkAgreement;

    @BindView(R.id.check_provision)
    TextView checkProvision;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_checkphonenumber;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        type = getIntent().getIntExtra(Keys.PARAM_KEY.CheckPhoneNumber_Type, -1);

        // Any value other than RegisterType or ForgetType, including the -1 default for a missing
        // extra, ends the screen here before any listener is attached.
        if (type == -1 || !(type == RegisterType || type == ForgetType)) {
            toast("参数错误");
            finish();
            return;
        }

        checkSubmit.setOnClickListener(new CheckClick());
        checkAgreement.setOnClickListener(new CheckClick());
        checkPhoneNumber.addTextChangedListener(new PhoneCheck());

        // Register mode keeps the agreement links and pans the window above the keyboard, starting
        // with the keyboard hidden. Forget mode hides the agreement and provision text.
        switch (type) {
            case RegisterType:
                checkSubmit.setText("注册");
                //adjustResize 是不遮挡, adjustPan 遮挡
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                break;
            case ForgetType:
                checkSubmit.setText("下一步");
                checkAgreement.setVisibility(View.GONE);
                checkProvision.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 检测手机号
     */
    private void checkPhoneInfo() {
        // Runs only after a text change, so until the first edit the button keeps whatever enabled
        // state the layout gives it.
        if (CheckUtil.isMobileNO(phoneStr)) {
            checkSubmit.setEnabled(true);
        } else {
            checkSubmit.setEnabled(false);
        }
    }

    private void submit() {
        // The sign of time picks the branch. A positive value goes straight to the code-check page
        // without a new request. A negative value means wait, and its absolute value is shown as
        // seconds, so -30 shows a 30 second wait. Zero sends a new code.
        long time = SendCodeTimeUtil.getIntervalTime(sp, phoneStr);
        if (time > 0) {
            switch (type) {
                case RegisterType:
                    AppPageDispatch.startRegisterCheckCode(this, phoneStr);
                    break;
                case ForgetType:
                    AppPageDispatch.startForgetCheckCode(this, phoneStr);
                    break;
            }
        } else if (time < 0) {
            snackShow(String.format(Locale.getDefault(), "本地约君正在往回赶，%1$d秒后就可约啦", Math.abs(time)));
        } else {
            showProgressDialog("发送中……");
            // Input and button are locked while the request runs, so the number cannot change and
            // no second request starts. Every outcome unlocks them again; on success that happens
            // only when the snackbar is dismissed.
            setIsSubmit(false);

            final Map<String, Object> params = new WeakHashMap<>();
            params.put("phone", phoneStr);
            // The server type code is 1 for registration and 3 for password recovery.
            params.put("type", type == RegisterType ? 1 : 3);

            Post(UrlHelper.SendCode, params, new HttpResponse.Listener() {

                @Override
                public void onResponse(ResponseBean response) {
                    // The send time is saved on any server response, success or not, but not on a
                    // network error. The next submit for this number is then judged from this
                    // attempt.
                    SendCodeTimeUtil.savePhoneTime(sp, phoneStr);

                    hideProgressDialog();

                    if (response.isSuccess()) {
                        // On success the next page opens only after the snackbar is dismissed,
                        // through SendCallBack.
                        snackShow("发送成功", SendCallBack);
                    } else {
                        snackShow(response.getMsg());
                        setIsSubmit(true);
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    // The shared error handling runs first, then the form is unlocked so the user
                    // can retry.
                    CheckPhoneNumberActivity.this.onErrorResponse(error);
                    setIsSubmit(true);
                }
            });
        }
    }

    private void setIsSubmit(boolean isSubmit) {
        checkPhoneNumber.setEnabled(isSubmit);
        checkSubmit.setEnabled(isSubmit);
    }

    /**
     * This callback detaches itself through removeCallBack before acting, then unlocks the form
     * and opens the code-check page for the current mode with phoneStr.
     */
    private Snackbar.Callback SendCallBack = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            removeCallBack(SendCallBack);

            setIsSubmit(true);

            switch (type) {
                case RegisterType:
                    AppPageDispatch.startRegisterCheckCode(CheckPhoneNumberActivity.this, phoneStr);
                    break;
                case ForgetType:
                    AppPageDispatch.startForgetCheckCode(CheckPhoneNumberActivity.this, phoneStr);
                    break;
            }
        }
    };

    /**
     * The boolean payload is ignored. Any post on this tag closes the screen, whether it carries
     * true or false.
     */
    @Subscriber(tag = Keys.EVENT_TAG.Event_Find_Password)
    private void onFindPassword(boolean success) {
        finish();
    }

    @Subscriber(tag = Keys.EVENT_TAG.Event_RegisterSuccess)
    private void onRegister(UserBean user) {
        finish();
    }

    /**
     * Only a successful login closes the screen; a failed one leaves it open.
     */
    @Override
    protected void onLoginSuccess(boolean success) {
        if (success){
            finish();
        }
    }

    private class CheckClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.check_submit:
                    submit();
                    break;
                case R.id.check_agreement:
                    AppPageDispatch.startAgreement(CheckPhoneNumberActivity.this);
                    break;
            }
        }
    }

    private class PhoneCheck implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // If the view or its text is null, phoneStr keeps its last value, and checkPhoneInfo
            // still runs.
            if (checkPhoneNumber != null && checkPhoneNumber.getText() != null) {
                phoneStr = checkPhoneNumber.getText().toString();
            }
            checkPhoneInfo();
        }
    }

    /**
     * Returns white in place of the base class's dark primary colour for this screen.
     */
    @Override
    protected int colorPrimaryDark() {
        return R.color.white;
    }
}
