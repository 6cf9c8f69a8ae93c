/*
 * Changes the account phone from the settings: a new number gets an SMS code, and entering that
 * code on the next screen stores the number as the user's userName. The second test shows that a
 * number already in use is refused, and that a code the backend never sent fails and leaves the
 * stored phone unchanged.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.AppTestSupport.awaitNext;
import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AccountFlows.finishing;
import static com.pritelor.android.AccountFlows.lastCode;
import static com.pritelor.android.AppTestSupport.next;
import static com.pritelor.android.AccountFlows.row;
import static com.pritelor.android.AccountFlows.snackIs;
import static com.pritelor.android.AppTestSupport.text;
import static com.pritelor.android.AccountFlows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pritelor.android.activity.ModifyPhoneActivity;
import com.pritelor.android.activity.ModifyPhoneCheckCodeActivity;
import com.pritelor.android.activity.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account's phone is changed from the settings through an SMS code sent to
 * the new phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    /**
     * Logs in with the given phone through AccountFlows.loggedInSettings and opens the phone
     * change screen from the account row.
     */
    private static ModifyPhoneActivity modifyPhoneEntry(String phone) throws Exception {
        SettingActivity setting = AccountFlows.loggedInSettings(phone);
        click(setting, R.id.setting_account);
        return next(setting, ModifyPhoneActivity.class);
    }

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Test
    public void phoneIsChangedThroughTheCodeSentToTheNewOne() throws Exception {
        ModifyPhoneActivity modify = modifyPhoneEntry("13900000103");
        type(modify, R.id.modify_phonenumber, "13900000303");
        click(modify, R.id.modify_submit);
        ModifyPhoneCheckCodeActivity code = awaitNext(modify, ModifyPhoneCheckCodeActivity.class);
        // The label has the new phone after two spaces; the assertion matches that spacing
        // exactly.
        assertEquals("验证码已发送至  13900000303", text(code, R.id.modify_sendphone));
        type(code, R.id.modify_code, lastCode("13900000303"));
        click(code, R.id.modify_submit);
        waitFor(finishing(code));
        assertTrue(modify.isFinishing());
        // The store keeps the phone in userName, so user 1003's row carries the new number once
        // the code is accepted.
        assertEquals("13900000303", row("users", "id", 1003).getString("userName"));
    }

    @Test
    public void registeredPhoneIsRefusedAndAnUnsentCodeFails() throws Exception {
        ModifyPhoneActivity modify = modifyPhoneEntry("13900000101");
        type(modify, R.id.modify_phonenumber, "13900000102");
        click(modify, R.id.modify_submit);
        // 13900000102 belongs to another user, so the request is refused with a snack and no code
        // screen opens.
        waitFor(snackIs(modify, "该手机号已注册"));
        // Within the wait the same phone goes straight to the code screen; no code was sent.
        click(modify, R.id.modify_submit);
        ModifyPhoneCheckCodeActivity code = next(modify, ModifyPhoneCheckCodeActivity.class);
        // The typed code was never sent, so the backend refuses it and user 1001's userName keeps
        // the old phone.
        type(code, R.id.modify_code, "123456");
        click(code, R.id.modify_submit);
        waitFor(snackIs(code, "验证码错误"));
        assertEquals("13900000101", row("users", "id", 1001).getString("userName"));
    }
}
