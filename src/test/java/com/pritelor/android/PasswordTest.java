/*
 * Covers the password screens: finding a forgotten password through the phone check, the SMS code
 * and the new-password screen, and changing it from the settings with the old one. Every step goes
 * through the UI helpers, then the result is checked against the store's user row, whose password
 * has to equal EncryptUtils.EncryptPassword of the new text. When the flow is done, the screens it
 * opened have to be finishing.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.AppTestSupport.awaitNext;
import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AccountFlows.enabled;
import static com.pritelor.android.AccountFlows.finishing;
import static com.pritelor.android.AccountFlows.lastCode;
import static com.pritelor.android.AppTestSupport.next;
import static com.pritelor.android.AccountFlows.row;
import static com.pritelor.android.AccountFlows.snackIs;
import static com.pritelor.android.AppTestSupport.text;
import static com.pritelor.android.AccountFlows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pritelor.android.activity.CheckPhoneNumberActivity;
import com.pritelor.android.activity.CheckVerifyCodeActivity;
import com.pritelor.android.activity.FindPasswordActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.ModifyPasswordActivity;
import com.pritelor.android.activity.SettingActivity;
import com.pritelor.dialoguelibrary.util.EncryptUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Find a forgotten password from the login screen through the SMS code, and
 * modify the password from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Opens the phone check screen from the login link and asserts it is in its find-password
     * form: the submit button has that label and the agreement row is gone.
     */
    private static CheckPhoneNumberActivity forgetEntry(LoginActivity login) {
        click(login, R.id.login_forget_password);
        CheckPhoneNumberActivity check = next(login, CheckPhoneNumberActivity.class);
        assertEquals("下一步", text(check, R.id.check_submit));
        assertEquals(View.GONE, check.findViewById(R.id.check_agreement).getVisibility());
        return check;
    }

    /**
     * Each test starts from the state AppTestSupport.freshApp() sets up; users 1002 and 1005 with
     * password 123456 come from the store it leaves.
     */
    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Test
    public void forgottenPasswordIsSetThroughTheSmsCodeThenLoggedIn() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        LoginActivity login = AppTestSupport.openLoginFromMyTab(main);
        CheckPhoneNumberActivity check = forgetEntry(login);
        type(check, R.id.check_phonenumber, "13900000102");
        click(check, R.id.check_submit);
        // The code screen and the new-password screen follow a backend request, so these steps use
        // awaitNext, while plain taps use next.
        CheckVerifyCodeActivity code = awaitNext(check, CheckVerifyCodeActivity.class);
        // lastCode reads the code the backend recorded for this phone, so the test enters the code
        // that was actually sent.
        type(code, R.id.check_code, lastCode("13900000102"));
        click(code, R.id.check_submit);
        FindPasswordActivity find = awaitNext(code, FindPasswordActivity.class);
        // Five characters are too short, so submit stays disabled until a longer password is
        // typed.
        type(find, R.id.find_password, "12345");
        assertFalse(enabled(find, R.id.find_submit));
        type(find, R.id.find_password, "new-pass1");
        click(find, R.id.find_submit);
        waitFor(finishing(find));
        // Finishing the new-password screen also finishes the whole chain back to the login
        // screen.
        assertTrue(check.isFinishing() && code.isFinishing() && login.isFinishing());
        assertEquals(EncryptUtils.EncryptPassword("new-pass1"), row("users", "id", 1002).getString("password"));
        // The find flow also logs the user in: the main screen's user id becomes 1002.
        assertEquals(1002, main.getUserInfoId());
    }

    @Test
    public void unregisteredPhoneCannotFindAPassword() throws Exception {
        CheckPhoneNumberActivity check = forgetEntry(AppTestSupport.openLoginFromMyTab(AppTestSupport.startApp()));
        type(check, R.id.check_phonenumber, "13900000299");
        click(check, R.id.check_submit);
        waitFor(snackIs(check, "该手机号未注册"));
        // An unregistered phone gets a snack and leaves submit enabled to try another number.
        assertTrue(enabled(check, R.id.check_submit));
    }

    @Test
    public void passwordIsModifiedFromTheSettingsOnlyWithTheOldOne() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        AppTestSupport.login(AppTestSupport.openLoginFromMyTab(main), "13900000105", "123456");
        click(main, R.id.my_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.setting_editpassword);
        ModifyPasswordActivity modify = next(setting, ModifyPasswordActivity.class);
        assertFalse(enabled(modify, R.id.modify_submit));
        // Three failures in order: same old and new password, then a wrong old password, and only
        // then the correct one; the new password "abcdef" stays typed for the last try.
        type(modify, R.id.modify_oldpassword, "123456");
        type(modify, R.id.modify_newpassword, "123456");
        click(modify, R.id.modify_submit);
        waitFor(snackIs(modify, "新密码不能和原密码相同"));
        type(modify, R.id.modify_oldpassword, "654321");
        type(modify, R.id.modify_newpassword, "abcdef");
        click(modify, R.id.modify_submit);
        waitFor(snackIs(modify, "原密码错误"));
        assertTrue(enabled(modify, R.id.modify_submit));
        type(modify, R.id.modify_oldpassword, "123456");
        click(modify, R.id.modify_submit);
        waitFor(finishing(modify));
        // Only the last submit changes the store: user 1005's password is the encrypted "abcdef".
        assertEquals(EncryptUtils.EncryptPassword("abcdef"), row("users", "id", 1005).getString("password"));
    }
}
