/*
 * Lets a user, whose phone number arrives in the intent, set a new password and then logs in with
 * it. Text changes strip spaces and enable submit only while CheckUtil.isPassword accepts the
 * text. submit posts the encrypted new password to ForgotPassword. On success it posts
 * Event_Find_Password and calls login, which sends the same phone and encrypted password to
 * UserLogin. setIsSubmit(false) locks the field and button during each request. Failures during
 * submit unlock them; every login outcome except a parse failure ends with snackShowFinish.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.widget.PasswordFilter;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

public class FindPasswordActivity extends PriteLorBaseActivity {

    @BindView(R.id.find_password)
    EditText findPassword;
    @BindView(R.id.find_submit)
    TextView findSubmit;

    /**
     * Phone number from the "Phone_Params" extra, used as userName in both requests; a missing or
     * empty value ends the activity.
     */
    private String phoneStr;
    /**
     * Last text read from the field; both submit and login encrypt this value.
     */
    private String passwordStr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_findpassword;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        phoneStr = getIntent().getStringExtra("Phone_Params");

        if (TextUtils.isEmpty(phoneStr)) {
            toast("参数错误");
            finish();
        } else {
            // The password filter is attached only when the activity stays open.
            PasswordFilter.AddPasswordFilter(findPassword);
        }
    }

    @Override
    protected int colorPrimaryDark() {
        return R.color.white;
    }

    @OnClick({R.id.find_submit})
    public void OnClick(View v) {
        // Clicks are ignored once the base class's isFinishCallBack flag is set.
        if (isFinishCallBack) {
            return;
        }

        switch (v.getId()) {
            case R.id.find_submit:
                submit();
                break;
            default:
                break;
        }
    }

    @OnTextChanged({R.id.find_password})
    public void PasswordTextChanged(Editable editable) {
        if (findPassword != null && findPassword.getText() != null) {
            passwordStr = findPassword.getText().toString();
            if (passwordStr.length() > 0) {
                // Setting the cleaned text fires this listener again, so returning here leaves the
                // check to that second call; for example "ab c1" becomes "abc1" and is then
                // checked.
                if (passwordStr.contains(" ")) {
                    findPassword.setText(passwordStr.replaceAll(" ", ""));
                    return;
                } else {
                    // Moves the cursor to the end after each edit.
                    findPassword.setSelection(passwordStr.length());
                }
            }
        }

        checkFindInfo();
    }

    private void checkFindInfo() {
        // Submit is enabled exactly when CheckUtil.isPassword accepts passwordStr; a null or empty
        // value goes through the same check.
        if (CheckUtil.isPassword(passwordStr)) {
            findSubmit.setEnabled(true);
        } else {
            findSubmit.setEnabled(false);
        }
    }

    private void submit() {
        showProgressDialog("操作中……");
        // Locks the field and button so the password can't change or be sent twice while the
        // request is pending.
        setIsSubmit(false);

        Map<String, Object> params = new WeakHashMap<>();
        params.put("userName", phoneStr);
        // The same EncryptPassword call is used in login, so both requests carry the password in
        // the same form.
        params.put("newPassword", EncryptUtils.EncryptPassword(passwordStr));

        Post(UrlHelper.ForgotPassword, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    snackShow("密码修改成功");
                    // The event is posted before login starts, so subscribers hear of the change
                    // whatever the login outcome.
                    EventBus.getDefault().post(true, "Event_Find_Password");
                    login();
                } else {
                    setIsSubmit(true);
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Base-class error handling runs first, then the form is unlocked for another try.
                FindPasswordActivity.this.onErrorResponse(error);
                setIsSubmit(true);
            }
        });
    }

    private void setIsSubmit(boolean isSubmit) {
        findPassword.setEnabled(isSubmit);

        findSubmit.setEnabled(isSubmit);
    }

    private void login() {
        showProgressDialog("登录中……");
        setIsSubmit(false);

        final Map<String, Object> params = new WeakHashMap<>();
        params.put("userName", phoneStr);
        params.put("password", EncryptUtils.EncryptPassword(passwordStr));
        // Only the login request adds the device UUID as token.
        params.put("token", PhoneInfoUtil.getUuid(FindPasswordActivity.this));
        Post(UrlHelper.UserLogin, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    UserBean userBean = response.parseInfoToObject(UserBean.class);
                    // A null parse result is the only login failure that unlocks the form instead
                    // of finishing the activity.
                    if (userBean == null) {
                        snackShow("数据解析失败");
                        setIsSubmit(true);
                    } else {
                        LogUtil.d("userBean:" + JSON.toJSONString(userBean));
                        // The login event is posted only when saveUserInfo returns true; on false
                        // the activity still finishes, with a message.
                        if (UserInfoUtil.Instance.saveUserInfo(FindPasswordActivity.this, userBean)) {
                            updateUserContactInfo(userBean);
                            EventBus.getDefault().post(true, "Event_Login");
                            snackShowFinish("登录成功");
                        } else {
                            snackShowFinish("无法保存用户信息，请稍后重试");
                        }
                    }
                } else {
                    // The server's message is joined to a retry notice, and the activity finishes
                    // even though the password change already succeeded.
                    snackShowFinish(response.getMsg() + " 登录失败,请重试");
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // A network error during login also finishes the activity.
                snackShowFinish("登录失败,请重试");
            }
        });
    }
}
