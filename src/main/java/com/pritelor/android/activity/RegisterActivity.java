/*
 * Completes a sign-up for a phone number passed in the "Phone_Params" extra. The screen closes at
 * once if that number fails CheckUtil.isMobileNO. Text listeners strip spaces from the nickname
 * and password, keep the latest values in fields, and enable submit only while both pass
 * CheckUtil. Submitting sends the register request with the encrypted password, and the inputs
 * stay disabled while it runs. On success, the class posts "Event_RegisterSuccess" and logs in
 * straight away with the same credentials plus the device UUID. The login path saves the user,
 * posts "Event_Login" and finishes the activity.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.fastjson.JSON;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.util.CheckUtil;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.android.widget.NameLengthFilter;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.common.widget.PasswordFilter;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

public class RegisterActivity extends PriteLorBaseActivity {

    @BindView(R.id.register_nickname)
    EditText registerNickName;

    @BindView(R.id.register_password)
    EditText registerPassword;

    @BindView(R.id.register_submit)
    TextView registerSubmit;

    /**
     * Each value is updated only by its text listener, so it stays null until the user first types
     * in that field.
     */
    private String nickNameStr, passwordStr, userNameStr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        userNameStr = getIntent().getStringExtra("Phone_Params");

        // Input filters are installed only for a valid number. An invalid one shows a toast and
        // closes the screen.
        if (!CheckUtil.isMobileNO(userNameStr)) {
            toast("参数错误");
            finish();
        } else {
            PasswordFilter.AddPasswordFilter(registerPassword);

            EmoJiFilter.AddEmoJiFilter(registerNickName);

            ContextUtil.AddFilter(registerNickName, new NameLengthFilter(16));
        }
    }

    @OnClick({R.id.register_submit})
    public void OnClick(View view) {
        // Clicks are ignored while the base class flag isFinishCallBack is set.
        if (!isFinishCallBack) {

            switch (view.getId()) {
                case R.id.register_submit:
                    startRegister();
                    break;
            }
        }
    }

    @OnTextChanged(R.id.register_password)
    public void PasswordTextChanged(Editable editable) {

        if (registerPassword != null && registerPassword.getText() != null) {
            passwordStr = registerPassword.getText().toString();

            if (passwordStr.length() > 0) {
                // Example: typing "ab c" makes setText put in "abc" and return early. The setText
                // fires this listener again with "abc", and that second call stores the value,
                // moves the cursor and runs the check.
                if (passwordStr.contains(" ")) {
                    registerPassword.setText(passwordStr.replaceAll(" ", ""));
                    return;
                }
                // Puts the cursor at the end of the text.
                registerPassword.setSelection(passwordStr.length());
            }
        }

        checkRegisterInfo();
    }

    @OnTextChanged(R.id.register_nickname)
    public void NickNameTextChanged(Editable editable) {

        if (registerNickName != null && registerNickName.getText() != null) {
            nickNameStr = registerNickName.getText().toString();

            if (nickNameStr.length() > 0) {
                if (nickNameStr.contains(" ")) {
                    registerNickName.setText(nickNameStr.replaceAll(" ", ""));
                    return;
                }
                registerNickName.setSelection(nickNameStr.length());
            }
        }

        checkRegisterInfo();
    }

    private void checkRegisterInfo() {

        // Submit is enabled only while both fields pass their checks and is disabled on every
        // other edit.
        if (CheckUtil.isPassword(passwordStr) && CheckUtil.isNickname(nickNameStr)) {
            registerSubmit.setEnabled(true);
        } else {
            registerSubmit.setEnabled(false);
        }
    }

    private void startRegister() {

        showProgressDialog("正在注册");
        // Disables both inputs and the button so the values can't change or be sent twice while
        // the request runs.
        setIsSubmit(false);

        Map<String, Object> params = new WeakHashMap<>();
        params.put("userName", userNameStr);
        params.put("password", EncryptUtils.EncryptPassword(passwordStr));
        params.put("nickName", nickNameStr);

        Post(UrlHelper.UserRegister, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {

                if (response.isSuccess()) {
                    UserBean userBean = response.parseInfoToObject(UserBean.class);

                    // The user must be parsed before logging in. A parse failure re-enables the
                    // form so the user can try again.
                    if (userBean == null) {
                        hideProgressDialog();
                        snackShow("数据解析失败");
                        setIsSubmit(true);
                    } else {
                        LogUtil.d("userBean:" + JSON.toJSONString(userBean));
                        snackShow("注册成功");
                        // The event is posted before the login, so listeners hear about the new
                        // account even if the login fails. The progress dialog stays open, and
                        // login() shows its own.
                        EventBus.getDefault().post(userBean, "Event_RegisterSuccess");
                        login();
                    }
                } else {
                    hideProgressDialog();
                    snackShow(response.getMsg());
                    setIsSubmit(true);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception ex) {
                // The base class's onErrorResponse handles the error display. The form is then
                // re-enabled.
                RegisterActivity.this.onErrorResponse(ex);
                setIsSubmit(true);
            }
        });
    }

    /**
     * Every outcome ends in snackShowFinish, so the screen closes whether or not the login works,
     * because the account already exists.
     */
    private void login() {
        showProgressDialog("登录中……");

        Map<String, Object> params = new WeakHashMap<>();
        params.put("userName", userNameStr);
        params.put("password", EncryptUtils.EncryptPassword(passwordStr));
        params.put("token", PhoneInfoUtil.getUuid(this));

        Post(UrlHelper.UserLogin, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    UserBean userBean = response.parseInfoToObject(UserBean.class);

                    if (userBean == null) {
                        snackShowFinish("数据解析失败");
                    } else {

                        LogUtil.d("userBean:" + JSON.toJSONString(userBean));

                        // The contact update and "Event_Login" follow only when saving the user
                        // info succeeds.
                        if (UserInfoUtil.Instance.saveUserInfo(RegisterActivity.this, userBean)) {
                            updateUserContactInfo(userBean);
                            EventBus.getDefault().post(true, "Event_Login");
                            snackShowFinish("登录成功");
                        } else {
                            snackShowFinish("无法保存用户信息，请稍后重试");
                        }
                    }
                } else {
                    snackShowFinish(response.getMsg() + "登录失败，请重试");
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception ex) {
                // UI work is skipped once the activity is no longer alive, and the dialog is
                // hidden only if it is still showing.
                if (isAlive()) {
                    if (progressIsShow()) {
                        hideProgressDialog();
                    }
                    snackShowFinish(getErrorMsg(ex));
                }
            }
        });
    }

    /**
     * Turns both inputs and the submit button on or off together. true is passed only on the
     * register failure paths.
     */
    private void setIsSubmit(boolean isSubmit) {
        registerPassword.setEnabled(isSubmit);
        registerNickName.setEnabled(isSubmit);
        registerSubmit.setEnabled(isSubmit);
    }

    @Override
    protected int colorPrimaryDark() {
        return R.color.white;
    }
}
