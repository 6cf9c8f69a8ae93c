/*
 * Runs the verification-code step shared by registration and password recovery. init reads the
 * parcelable params from the intent, shows the target phone, and starts a resend countdown sized
 * from the interval stored for that phone. Each edit of the code field strips spaces and enables
 * submit only when CheckUtil.isCode accepts the text. submit posts phone, code and type, and on
 * success the dismissal of a snackbar opens the register or find-password page. The screen
 * finishes on the registration-success or find-password events or a successful login, and cancels
 * any countdown on destroy.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.CheckVerifyCodeParams;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.util.CheckUtil;
import com.pritelor.android.util.CountDownUtil;
import com.pritelor.android.util.SendCodeTimeUtil;
import com.pritelor.common.widget.EmoJiFilter;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

/**
 * 验证码页面
 * 注册 找回密码 共用界面
 */
public class CheckVerifyCodeActivity extends PriteLorBaseActivity {

    @BindView(R.id.rootScrollView)
    ScrollView   scrollView;
    @BindView(R.id.check_sendphone)
    TextView        checkSendPhone;
    @BindView(R.id.check_code)
    EditText        checkCode;
    @BindView(R.id.check_submit)
    TextView        checkSubmit;
    @BindView(R.id.check_resend)
    TextView        checkReSend;

    private CheckVerifyCodeParams intentParams;

    private String codeStr;

    private static final String sendCodeFormat = "验证码已发送至  %1$s";

    private CountDownUtil countDownUtil;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_checkverifycode;
    }

    @Override
    protected int colorPrimaryDark(){
        return R.color.white;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // With no params the screen cannot work, so it toasts and finishes; the return keeps the
        // lines below from dereferencing null.
        intentParams = getIntent().getParcelableExtra("CheckVerifyCode_Params");
        if (intentParams == null){
            toast("参数错误");
            finish();
            return;
        }
        EmoJiFilter.AddEmoJiFilter(checkCode);

        // Resend starts disabled, and this view is handed to the countdown created below.
        checkReSend.setEnabled(false);

        long interval = SendCodeTimeUtil.getIntervalTime(sp,intentParams.getPhone());
        // The stored interval is treated as seconds and its sign is dropped, so 45 or -45 both
        // give a 45000 ms countdown ticking every 1000 ms.
        countDownUtil = new CountDownUtil(Math.abs(interval)*1000,1000,checkReSend);

        checkSendPhone.setText(String.format(Locale.getDefault(),sendCodeFormat,intentParams.getPhone()));

        // Posting defers the scroll until the view has been laid out; the countdown starts in the
        // same runnable.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
                countDownUtil.start();
            }
        });

    }

    @OnClick({R.id.check_submit, R.id.check_resend})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_submit:
                submit();
                break;
            case R.id.check_resend:
                sendCode();
                break;
        }
    }

    @OnTextChanged(R.id.check_code)
    public void CodeTextChanged(Editable s){
        if (checkCode != null && checkCode.getText() != null){
            codeStr = checkCode.getText().toString();
            if (codeStr.length() > 0) {
                // setText with the spaces removed fires this method again with the cleaned text,
                // so the return skips the check here and the nested call does it. For example, "12
                // 34" is rewritten to "1234", which then moves the cursor to the end and runs
                // checkCodeInfo.
                if (codeStr.contains(" ")) {
                    checkCode.setText(codeStr.replaceAll(" ", ""));
                    return;
                }else{
                    // Keeps the cursor at the end of the text.
                    checkCode.setSelection(codeStr.length());
                }
            }
        }

        checkCodeInfo();
    }

    /**
     * Submit stays disabled until the current text is accepted as a code.
     */
    private void checkCodeInfo() {
        if (CheckUtil.isCode(codeStr)) {
            checkSubmit.setEnabled(true);
        } else {
            checkSubmit.setEnabled(false);
        }
    }

    /**
     * Runs once the success snackbar closes. It unregisters itself, then opens the find-password
     * page for type 2 or the register page for type 1; any other type opens nothing. Input is then
     * re-enabled.
     */
    private Snackbar.Callback SendCallBack = new Snackbar.Callback(){
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            removeCallBack(this);
            switch (intentParams.getType()){
                case 2://找回密码的验证码
                    AppPageDispatch.startFindPasswordPage(CheckVerifyCodeActivity.this,intentParams.getPhone());
                    break;
                case 1://注册的验证码
                    AppPageDispatch.startRegisterPage(CheckVerifyCodeActivity.this,intentParams.getPhone());
                    break;
            }
            setIsSubmit(true);
        }
    };

    /**
     * Input is disabled while the request is pending. The failure and error paths re-enable it,
     * and the success path leaves it disabled until SendCallBack runs. Registration is sent as
     * type 1 and every other type as 3.
     */
    private void submit() {

        showProgressDialog("验证中……");
        setIsSubmit(false);

        Map<String, Object> params = new WeakHashMap<>();
        params.put("phone", intentParams.getPhone());
        params.put("code", codeStr);
        params.put("type", intentParams.getType() == 1?1:3);

        Post(UrlHelper.CheckCode, params, new HttpResponse.Listener() {

            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()){
                    // Success resets the send-time record held in sp.
                    SendCodeTimeUtil.reset(sp);

                    snackShow("验证成功",SendCallBack);
                }else {
                    setIsSubmit(true);
                    snackShow(response.getMsg());
                }

            }

        }, new HttpResponse.ErrorListener() {

            @Override
            public void onErrorResponse(Exception error) {
                CheckVerifyCodeActivity.this.onErrorResponse(error);
                setIsSubmit(true);
            }
        });
    }

    private void setIsSubmit(boolean isSubmit){
        checkCode.setEnabled(isSubmit);
        checkSubmit.setEnabled(isSubmit);
    }

    //重新发送
    private void sendCode() {
        showProgressDialog("发送中……");

        Map<String, Object> params = new WeakHashMap<>();
        params.put("phone",intentParams.getPhone());
        params.put("type", intentParams.getType() == 1?1:3);

        // The send time for this phone is saved on any response, successful or not, so a later
        // visit sizes its countdown from it.
        Post(UrlHelper.SendCode, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                SendCodeTimeUtil.savePhoneTime(sp,intentParams.getPhone());
                if (response.isSuccess()){
                    snackShow("发送成功");
                    // A successful resend replaces the countdown with a fixed 60000 ms one.
                    countDownUtil = new CountDownUtil(60000,1000,checkReSend);
                    countDownUtil.start();
                }else {
                    snackShow(response.getMsg());
                }

                hideProgressDialog();
            }
        });
    }

    /**
     * The find-password and registration events both close this screen once the following page
     * reports completion.
     */
    @Subscriber(tag = "Event_Find_Password")
    private void onFindPassword(boolean isSuccess){
        finish();
    }

    @Subscriber(tag = "Event_RegisterSuccess")
    private void onRegister(UserBean userBean){
        //注册成功
        finish();
    }

    @Override
    protected void onLoginSuccess(boolean isLogin) {
        if (isLogin){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownUtil stays null when init finishes early on missing params, so it is checked
        // before cancelling.
        if (countDownUtil != null){
            countDownUtil.cancel();
        }
    }
}
