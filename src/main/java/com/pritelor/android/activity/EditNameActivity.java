/*
 * Lets the user change one name, either a nickname or a real name, chosen by the type carried in
 * the "EditName_Params" extra. init sets the titles, the length limit (16 or 20) and the input
 * filters, then shows the current name cut to that limit. Each text change strips spaces and
 * enables submit only when the text is non-empty, differs from the starting name and passes the
 * CheckUtil rule for that type. submit locks the input, posts the new name with the user id and
 * token, and on success posts the returned UserBean on the event bus before finishing.
 */
package com.pritelor.android.activity;

import android.content.Intent;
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
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.EditNameParams;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.util.CheckUtil;
import com.pritelor.android.widget.NameLengthFilter;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

public class EditNameActivity extends PriteLorBaseActivity {

    @BindView(R.id.edit_title)
    TextView editTitle;

    @BindView(R.id.edit_edittext)
    EditText editText;

    @BindView(R.id.edit_submit)
    TextView editSubmit;

    /**
     * Read once in init; its type decides which name is edited in init, NameTextChanged and
     * submit. If it is null the activity finishes at once.
     */
    private EditNameParams editNameParams;

    /**
     * These two values are matched against getType() in every switch here; any other type matches
     * no case.
     */
    public static final String Edit_NickName = "Edit_NickName";
    public static final String Edit_RealName = "Edit_RealName";
    /**
     * Key of the result extra that carries the submitted name back to the caller.
     */
    public static final String ResultName = "ResultName";

    /**
     * Starting text after truncation; submit stays disabled while the input equals it.
     */
    private String oldName = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_editname;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        editNameParams = getIntent().getParcelableExtra("EditName_Params");
        if (editNameParams == null) {
            snackShow("参数错误");
            finish();
        } else {
            // Stays 0 when the type matches neither case below.
            int maxLength = 0;
            switch (editNameParams.getType()) {
                case Edit_NickName:
                    setActionbarTitle("昵称");
                    editTitle.setText("修改昵称");
                    maxLength = 16;
                    oldName = editNameParams.getNickName();
                    break;
                case Edit_RealName:
                    setActionbarTitle("姓名");
                    editTitle.setText("修改姓名");
                    maxLength = 20;
                    oldName = editNameParams.getRealName();
                    break;
            }
            EmoJiFilter.AddEmoJiFilter(editText);
            ContextUtil.AddFilter(editText, new NameLengthFilter(maxLength));
            // Cut to the same limit the filter enforces, so the shown text and the value compared
            // in NameTextChanged agree; setText below fires the watcher, which then sees an
            // unchanged name and disables submit.
            oldName = NameLengthFilter.getStrByMax(oldName, maxLength).toString();
            editText.setText(oldName);
        }
    }

    @OnClick({R.id.edit_submit})
    public void OnClick(View view) {
        // Clicks are ignored once the base-class flag isFinishCallBack is set.
        if (isFinishCallBack)
            return;
        switch (view.getId()) {
            case R.id.edit_submit:
                submit();
                break;
        }
    }

    @OnTextChanged(R.id.edit_edittext)
    public void NameTextChanged(Editable s) {
        if (editText != null && editText.getText() != null) {
            nameStr = editText.getText().toString();
            if (nameStr.length() > 0) {
                // Spaces are stripped; setText triggers this callback again
                if (nameStr.contains(" ")) {
                    // Example: "a b" becomes "ab"; setText re-enters this callback with the
                    // stripped text, so return skips the rest of this pass.
                    editText.setText(nameStr.replaceAll(" ", ""));
                    return;
                } else {
                    // Keeps the cursor at the end after each edit.
                    editText.setSelection(nameStr.length());
                }
            }
            if (TextUtils.isEmpty(nameStr) || TextUtils.equals(nameStr, oldName)) {
                editSubmit.setEnabled(false);
            } else {
                // There is no default case, so other types leave the button as it was.
                switch (editNameParams.getType()) {
                    case Edit_NickName:
                        if (CheckUtil.isNickname(nameStr))
                            editSubmit.setEnabled(true);
                        else
                            editSubmit.setEnabled(false);
                        break;
                    case Edit_RealName:
                        if (CheckUtil.isRealName(nameStr))
                            editSubmit.setEnabled(true);
                        else
                            editSubmit.setEnabled(false);
                        break;
                }
            }
        }
    }

    /**
     * Latest text seen by the watcher; submit sends it and onSnackFinish returns it as the result.
     */
    private String nameStr;

    /**
     * Builds the request from nameStr under nickName or fullName, depending on type; an unknown
     * type only shows a message and sends nothing.
     */
    private void submit() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userID", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        switch (editNameParams.getType()) {
            case Edit_NickName:
                params.put("nickName", nameStr);
                break;
            case Edit_RealName:
                params.put("fullName", nameStr);
                break;
            default:
                snackShow("无法修改,返回重试");
                return;
        }
        // Locks the field and the button while the request runs; both are unlocked again on a
        // failed response or an error.
        setIsSubmit(false);
        showProgressDialog("修改中……");
        Post(UrlHelper.UserInfoModify, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    UserBean bean = response.parseInfoToObject(UserBean.class);
                    // Posted under the tag "Event_Update_UserInfo" so that subscribers to this tag
                    // receive the updated user info.
                    EventBus.getDefault().post(bean, "Event_Update_UserInfo");
                    switch (editNameParams.getType()) {
                        case Edit_NickName:
                            snackShowFinish("修改昵称成功");
                            break;
                        case Edit_RealName:
                            snackShowFinish("修改姓名成功");
                            break;
                    }
                } else {
                    setIsSubmit(true);
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Lets the base class handle the error first, then unlocks the input so the user
                // can retry.
                EditNameActivity.this.onErrorResponse(error);
                setIsSubmit(true);
            }
        });
    }

    @Override
    protected void onSnackFinish() {
        Intent intent = new Intent();
        // Returns the submitted name as a RESULT_OK result under ResultName.
        intent.putExtra(ResultName, nameStr);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected boolean userErrorFinish() {
        return true;
    }

    /**
     * Enables or disables the text field and the submit button together.
     */
    private void setIsSubmit(boolean flag) {
        editText.setEnabled(flag);
        editSubmit.setEnabled(flag);
    }
}
