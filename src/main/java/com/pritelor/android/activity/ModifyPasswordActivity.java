/*
 * Lets the signed-in user change their password. Two password fields feed cached strings through
 * text-change handlers, which strip spaces and enable the submit button only while both strings
 * pass CheckUtil.isPassword. Submitting rejects an unchanged password and locks the form. It then
 * posts the user id, both passwords run through EncryptUtils.EncryptPassword, and a device UUID
 * token. On success an "Event_Modify_Password" event is broadcast on the default EventBus, and on
 * a failed response or request error the form is unlocked for another try.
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

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.util.CheckUtil;
import com.pritelor.common.widget.PasswordFilter;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends PriteLorBaseActivity {
    @BindView(R.id.modify_oldpassword)
    EditText oldPassword;
    @BindView(R.id.modify_newpassword)
    EditText newPassword;
    @BindView(R.id.modify_submit)
    TextView modifySubmit;

    /**
     * Cached field text, null until the matching field first changes; submit and checkModifyInfo
     * read these strings rather than the views.
     */
    private String oldPasswordStr, newPasswordStr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modifypassword;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("修改密码");
        PasswordFilter.AddPasswordFilter(oldPassword);
        PasswordFilter.AddPasswordFilter(newPassword);

    }

    @Override
    protected boolean userErrorFinish() {
        return true;

    }


    @OnClick({R.id.modify_submit})
    public void OnClick(View view) {
        // Clicks are ignored while the inherited isFinishCallBack flag is set.
        if (!isFinishCallBack) {
            switch (view.getId()) {
                case R.id.modify_submit:
                    submit();
                    break;
            }
        }
    }

    @OnTextChanged(R.id.modify_oldpassword)
    public void OldPasswordTextChanged(Editable editable) {
        if (oldPassword != null && oldPassword.getText() != null) {
            oldPasswordStr = oldPassword.getText().toString();
            if (oldPasswordStr.length() > 0) {
                // setText fires this handler again, so the early return leaves the second pass,
                // with spaces gone, to move the cursor and validate; e.g. typing "ab c" sets
                // "abc", and the re-entry puts the cursor at 3 and checks "abc".
                if (oldPasswordStr.contains(" ")) {
                    oldPassword.setText(oldPasswordStr.replaceAll(" ", ""));
                    return;
                } else {
                    // setText resets the cursor, so it is moved back to the end of the text.
                    oldPassword.setSelection(oldPasswordStr.length());
                }
            }
        }
        checkModifyInfo();

    }

    @OnTextChanged(R.id.modify_newpassword)
    public void NewPasswordTextChanged(Editable editable) {
        if (newPassword != null && newPassword.getText() != null) {
            newPasswordStr = newPassword.getText().toString();
            if (newPasswordStr.length() > 0) {
                // Same space stripping and re-entry as the old-password handler.
                if (newPasswordStr.contains(" ")) {
                    newPassword.setText(newPasswordStr.replaceAll(" ", ""));
                    return;
                } else {
                    newPassword.setSelection(newPasswordStr.length());
                }
            }
        }
        checkModifyInfo();
    }

    /**
     * Re-run after every accepted edit of either field, so the button tracks both cached values
     * together.
     */
    private void checkModifyInfo() {
        if (CheckUtil.isPassword(oldPasswordStr) && CheckUtil.isPassword(newPasswordStr))
            modifySubmit.setEnabled(true);
        else
            modifySubmit.setEnabled(false);
    }

    private void submit() {
        // TextUtils.equals compares the cached strings null-safely, so no request is sent for an
        // unchanged password.
        if (TextUtils.equals(oldPasswordStr, newPasswordStr)) {
            snackShow("新密码不能和原密码相同");
            return;
        }
        showProgressDialog("修改中……");
        // Locks both fields and the button while the request runs, so the values cannot change or
        // be sent twice.
        setIsSubmit(false);
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("oldPwd", EncryptUtils.EncryptPassword(oldPasswordStr));
        params.put("newPwd", EncryptUtils.EncryptPassword(newPasswordStr));
        // The token field carries the device UUID from PhoneInfoUtil.
        params.put("token", PhoneInfoUtil.getUuid(this));
        Post("https://service.example/api/updatePwd.action", params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    // Screens subscribed to this tag learn the change succeeded; the form stays
                    // locked on this path.
                    EventBus.getDefault().post(true, "Event_Modify_Password");
                    snackShowFinish("密码修改成功");
                } else {
                    // The server rejected the change: unlock the form and show its message.
                    setIsSubmit(true);
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception exception) {
                ModifyPasswordActivity.this.onErrorResponse(exception);
                // Unlocks only after the base class has handled the error.
                setIsSubmit(true);
            }
        });
    }

    /**
     * Sets all three controls to the same state; enabling turns the button back on without
     * re-running checkModifyInfo.
     */
    private void setIsSubmit(boolean isSubmit) {
        oldPassword.setEnabled(isSubmit);
        newPassword.setEnabled(isSubmit);
        modifySubmit.setEnabled(isSubmit);
    }

}
