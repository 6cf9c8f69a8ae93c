/*
 * Runs phone-and-password login. The two text-change handlers copy the field contents into
 * userNameStr and passwordStr, and they enable the submit button only when both pass CheckUtil.
 * submit then locks the form and posts the credentials. On success it saves the user and leaves
 * through snackShowFinish, whose completion hook broadcasts a login event. Failures unlock the
 * form and show either a message or, for wrong credentials, one of two lazily built dialogs.
 */
package com.pritelor.android.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.fastjson.JSON;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.util.CheckUtil;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.common.http.exception.NoConnectionException;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.widget.PasswordFilter;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

public class LoginActivity extends PriteLorBaseActivity {
    @BindView(R.id.login_phonenumber)
    EditText loginPhoneNum;
    @BindView(R.id.login_password)
    EditText loginPhonePassword;
    @BindView(R.id.login_loginsubmit)
    TextView loginSubmit;
    @BindView(R.id.login_register)
    TextView loginRegister;
    @BindView(R.id.login_forget_password)
    TextView forgetPassword;

    private Dialog errorDialog;
    private Dialog findDialog;
    /**
     * Count of wrong-credential responses per user name, created on the first such failure.
     */
    private Map<String,Integer> errorMap;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        PasswordFilter.AddPasswordFilter(loginPhonePassword);
    }

    @OnClick({R.id.login_loginsubmit, R.id.login_register, R.id.login_forget_password})
    public void onClick(View view) {
        // Clicks are ignored while the base class's isFinishCallBack flag is set.
        if(isFinishCallBack) return;
        switch (view.getId()) {
            case R.id.login_loginsubmit:
                submit();
                break;
            case R.id.login_register:
                AppPageDispatch.startRegisterCheckPhone(LoginActivity.this);
                break;
            case R.id.login_forget_password:
                AppPageDispatch.startForgetCheckPhone(LoginActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Latest phone field text, sent as userName by submit. It stays null until the field first
     * changes.
     */
    private String userNameStr;

    @OnTextChanged(R.id.login_phonenumber)
    public void PhoneTextChanged(Editable editable) {
        if(loginPhoneNum != null && loginPhoneNum.getText() != null) {
            userNameStr = loginPhoneNum.getText().toString();
        }
        checkLoginInfo();
    }

    private String passwordStr;
    @OnTextChanged(R.id.login_password)
    public void PasswordTextChanged(Editable editable) {
        if(loginPhonePassword != null && loginPhonePassword.getText() != null) {
            passwordStr = loginPhonePassword.getText().toString();
            if(passwordStr.length() > 0) {
                // Removing spaces through setText fires this handler again with the cleaned text,
                // and that call moves the cursor and rechecks validity. Returning here skips that
                // work on the stale string.
                if(passwordStr.contains(" ")) {
                    loginPhonePassword.setText(passwordStr.replaceAll(" ", ""));
                    return;
                }
                // Keeps the cursor at the end of the text.
                loginPhonePassword.setSelection(passwordStr.length());
            }
        }
        checkLoginInfo();
    }

    private void checkLoginInfo() {
        // Both strings must pass validation, otherwise the submit button stays disabled.
        if (CheckUtil.isMobileNO(userNameStr) && CheckUtil.isPassword(passwordStr)) {
            loginSubmit.setEnabled(true);
        } else {
            loginSubmit.setEnabled(false);
        }
    }

    private void submit() {
        showProgressDialog("登录中……");
        // Locks the fields and the button so the values cannot change and no second submit starts
        // while the request runs.
        setIsSubmit(false);

        Map<String, Object> params = new WeakHashMap<>();
        params.put("userName", userNameStr);

        // The password is sent only after EncryptUtils.EncryptPassword, and a device id from
        // PhoneInfoUtil goes along as token.
        params.put("password", EncryptUtils.EncryptPassword(passwordStr));
        params.put("token", PhoneInfoUtil.getUuid(this));
        Post(UrlHelper.UserLogin, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if(response.isSuccess()) {
                    UserBean userBean = response.parseInfoToObject(UserBean.class);
                    // A success whose body does not parse into a user unlocks the form so the user
                    // can try again.
                    if(userBean == null) {
                        snackShow("数据解析失败");
                        setIsSubmit(true);
                        hideProgressDialog();
                    } else {
                        LogUtil.d("userBean:" + JSON.toJSONString(userBean));
                        hideProgressDialog();
                        // Contact info is updated only when the user was saved. Both outcomes go
                        // through snackShowFinish.
                        if(UserInfoUtil.Instance.saveUserInfo(LoginActivity.this, userBean)) {
                            updateUserContactInfo(userBean);
                            snackShowFinish("登录成功");
                        } else {
                            snackShowFinish("无法保存用户信息，请稍后重试");
                        }
                    }
                }else {
                    hideProgressDialog();
                    setIsSubmit(true);
                    // Code "0001" counts failures per user name. The third failure for the same
                    // name, and each one after it, shows the find-password dialog instead of the
                    // retry dialog. The counts are kept for the life of this screen.
                    if(TextUtils.equals(response.getCode(), "0001")) {
                        if(errorMap == null) {
                            errorMap = new HashMap<>();
                        }
                        if(errorMap.containsKey(userNameStr)) {
                            errorMap.put(userNameStr, errorMap.get(userNameStr) + 1);
                        } else {
                            errorMap.put(userNameStr, 1);
                        }
                        if(errorMap.get(userNameStr) >= 3){
                            showFindDialog();
                        } else {
                            showErrorDialog();
                        }
                    } else {
                        snackShow(response.getMsg());
                    }
                }
            }
        }, new HttpResponse.ErrorListener(){
            @Override
            public void onErrorResponse(Exception error) {
                // Both network exception types map to string resources, and anything else gets a
                // fixed message. The progress dialog is hidden only if it is still showing, then
                // the form is unlocked.
                if(isAlive()) {
                    if(error instanceof NoConnectionException)

                    {
                        snackShow(getString(R.string.request_no_net_error));

                    }else

                    if(error instanceof ConnectException)

                    {
                        snackShow(getString(R.string.request_network_error));
                    }else

                    {
                        snackShow("本地约君相亲去了，请稍后再试^_^");
                    }
                    if (progressIsShow()) {
                        hideProgressDialog();
                    }
                    setIsSubmit(true);
                }
            }
        });
    }

    /**
     * Runs after a snackShowFinish message and posts true under the Event_Login tag on EventBus.
     * Both messages after a successful response reach it, including the one for a failed save.
     */
    @Override
    protected void onSnackFinish() {
        EventBus.getDefault().post(true, "Event_Login");
    }

    /**
     * Passing true unlocks all three controls without calling checkLoginInfo again. The field
     * values cannot have changed while they were locked.
     */
    private void setIsSubmit(boolean isSubmit) {
        loginPhoneNum.setEnabled(isSubmit);
        loginPhonePassword.setEnabled(isSubmit);
        loginSubmit.setEnabled(isSubmit);
    }

    /**
     * Built on first use and then reused. Its button only dismisses it.
     */
    private void showErrorDialog() {
        if(errorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("帐号或密码错误，请重新填写");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContextUtil.safeDismissDialog(errorDialog, LoginActivity.this);
                }
            });
            errorDialog = builder.create();
        }
        ContextUtil.safeShowDialog(errorDialog, this);
    }

    /**
     * Back and outside touches cannot cancel it, so its only exit is the button, which dismisses
     * it and opens the forgot-password flow.
     */
    private void showFindDialog() {
        if(findDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("请找回密码");
            builder.setPositiveButton("找回密码", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContextUtil.safeDismissDialog(findDialog, LoginActivity.this);
                    AppPageDispatch.startForgetCheckPhone(LoginActivity.this);
                }
            });
            builder.setCancelable(false);
            findDialog = builder.create();
            findDialog.setCanceledOnTouchOutside(false);
        }
        ContextUtil.safeShowDialog(findDialog, this);
    }

    /**
     * Base-class hook. This screen simply closes.
     */
    @Override
    protected void onLoginSuccess(boolean isPersonCenter) {
        finish();
    }

    /**
     * Supplies white as this screen's colorPrimaryDark resource to the base class.
     */
    @Override
    protected int colorPrimaryDark() {
        return R.color.white;
    }
}
