/*
 * Drives registration under Robolectric from the login screen's register link through the phone
 * check, the SMS code screen and the register form, checking the backend store and the screens
 * after each step. Each test enters through registerEntry on a freshly started app. The first test
 * follows the whole path to a logged-in My tab. The second shows that a phone already in the store
 * is refused, and that a second request is held back by a countdown with no code issued. The third
 * enters a wrong code, waits out the resend lock and finishes with the newly issued code.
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
import static com.pritelor.android.AppTestSupport.snack;
import static com.pritelor.android.AccountFlows.snackIs;
import static com.pritelor.android.AppTestSupport.text;
import static com.pritelor.android.AccountFlows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pritelor.android.activity.CheckPhoneNumberActivity;
import com.pritelor.android.activity.CheckVerifyCodeActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.RegisterActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Register from the login screen: phone check, the SMS code the backend issued, register,
 * then logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Opens the login screen from main's My tab, taps its register link and returns the phone
     * check screen that the tap started, on which each test then types its phone.
     */
    private static CheckPhoneNumberActivity registerEntry(MainActivity main) {
        LoginActivity login = AppTestSupport.openLoginFromMyTab(main);
        click(login, R.id.login_register);
        return next(login, CheckPhoneNumberActivity.class);
    }

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Test
    public void newUserRegistersWithTheSmsCodeAndIsLoggedIn() throws Exception {
        final MainActivity main = AppTestSupport.startApp();
        CheckPhoneNumberActivity check = registerEntry(main);
        assertEquals("注册", text(check, R.id.check_submit));
        // With no phone typed yet, the submit button is disabled.
        assertFalse(enabled(check, R.id.check_submit));
        type(check, R.id.check_phonenumber, "13900000201");
        click(check, R.id.check_submit);
        CheckVerifyCodeActivity code = awaitNext(check, CheckVerifyCodeActivity.class);
        assertEquals("验证码已发送至  13900000201", text(code, R.id.check_sendphone));
        // Types the code the backend issued for this phone, read through lastCode, so the test
        // passes whatever code was generated.
        type(code, R.id.check_code, lastCode("13900000201"));
        click(code, R.id.check_submit);
        RegisterActivity register = awaitNext(code, RegisterActivity.class);
        type(register, R.id.register_nickname, "新来的");
        type(register, R.id.register_password, "abc123");
        click(register, R.id.register_submit);
        // Registering finishes the register screen; only after that does the test check that the
        // phone check and code screens behind it are finishing too.
        waitFor(finishing(register));
        assertTrue(check.isFinishing() && code.isFinishing());
        // The new user's row is looked up by its phone in the store's users table and must carry
        // the typed nickname.
        assertEquals("新来的", row("users", "userName", "13900000201").getString("nickName"));
        final TextView name = main.findViewById(R.id.my_name);
        // The My tab's name changes some time after registering, so the test polls until it shows
        // the new nickname.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "新来的".contentEquals(name.getText());
            }
        });
    }

    @Test
    public void registeredPhoneIsRefusedAndAnotherPhoneWaitsItsTurn() throws Exception {
        CheckPhoneNumberActivity check = registerEntry(AppTestSupport.startApp());
        type(check, R.id.check_phonenumber, "13900000101");
        click(check, R.id.check_submit);
        // 13900000101 is already in the store, so the server refuses it with the registered-phone
        // snack, and the submit button is enabled again for another try.
        waitFor(snackIs(check, "该手机号已注册"));
        assertTrue(enabled(check, R.id.check_submit));
        type(check, R.id.check_phonenumber, "13900000202");
        click(check, R.id.check_submit);
        // The next submit gets the countdown snack at once, whatever number of seconds it names,
        // and no code is stored for the second phone.
        assertTrue(snack(check).matches("本地约君正在往回赶，\\d+秒后就可约啦"));
        assertTrue(AccountFlows.noCodeFor("13900000202"));
    }

    @Test
    public void wrongCodeThenResendAfterTheWait() throws Exception {
        CheckPhoneNumberActivity check = registerEntry(AppTestSupport.startApp());
        type(check, R.id.check_phonenumber, "13900000203");
        click(check, R.id.check_submit);
        CheckVerifyCodeActivity code = awaitNext(check, CheckVerifyCodeActivity.class);
        String first = lastCode("13900000203");
        // Picks a code that surely differs from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000.
        type(code, R.id.check_code, first.equals("000000") ? "111111" : "000000");
        click(code, R.id.check_submit);
        waitFor(snackIs(code, "验证码错误"));
        // After the failed check the resend button is still disabled, because its countdown is
        // running.
        assertFalse(enabled(code, R.id.check_resend));
        // Advancing the main looper by 61 seconds runs the countdown past its end, after which the
        // button shows the resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送验证码", text(code, R.id.check_resend));
        click(code, R.id.check_resend);
        waitFor(snackIs(code, "发送成功"));
        // A successful resend locks the button again, and the backend issues a code different from
        // the first, which is then accepted.
        assertFalse(enabled(code, R.id.check_resend));
        String second = lastCode("13900000203");
        assertNotEquals(first, second);
        type(code, R.id.check_code, second);
        click(code, R.id.check_submit);
        awaitNext(code, RegisterActivity.class);
    }
}
