/*
 * Drives the account screens end to end under Robolectric against the backend replacement, moving
 * from activity to activity through the shared helpers and waiting on conditions, since screens
 * update only after the backend answers. Each test checks both what the screens show and the rows
 * in the backend store. Some tests also change that store directly to set up server-side state,
 * such as replacing a user's token. One test points the client held by OkHttpUtils.getInstance()
 * at a closed port and must put the backend connection back afterwards, because later requests use
 * the same client.
 */
package com.pritelor.android;

import static com.pritelor.android.AccountFlows.alertMessage;
import static com.pritelor.android.AccountFlows.alertShown;
import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AccountFlows.clickDialog;
import static com.pritelor.android.AccountFlows.enabled;
import static com.pritelor.android.AccountFlows.finishing;
import static com.pritelor.android.AppTestSupport.next;
import static com.pritelor.android.AccountFlows.row;
import static com.pritelor.android.AccountFlows.snackIs;
import static com.pritelor.android.AccountFlows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pritelor.android.activity.CheckPhoneNumberActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.SettingActivity;
import com.pritelor.android.util.CheckUtil;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.android.widget.FlipLotteryDialog;
import com.pritelor.common.http.OkHttpUtils;
import com.pritelor.common.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import example.service.LoopbackInterceptor;
import okhttp3.OkHttpClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The My tab's daily sign and its prize draw; login from the My tab, its checks and
 * failures, logout from the settings, and the user error (8888) that sends a user back to login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Each test runs under the rule from AppTestSupport.freshApp(); the tests expect the store's
     * users to be there as the rule leaves them, e.g. id 1001 with phone 13900000101 and password
     * 123456.
     */
    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Test
    public void loginShowsUserInMyHeaderThenLogoutFromSettings() throws Exception {
        final MainActivity main = AppTestSupport.startApp();
        AppTestSupport.login(AppTestSupport.openLoginFromMyTab(main), "13900000101", "123456");
        final TextView name = main.findViewById(R.id.my_name);
        // The header name fills in only after the login answer has been handled, so the test polls
        // for it rather than reading it at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "晓风".contentEquals(name.getText());
            }
        });
        // Passing true to getUserInfo reads the user saved by the login; its id has to match the
        // store row for this phone.
        assertEquals(1001, UserInfoUtil.Instance.getUserInfo(main, true).getId());

        main.findViewById(R.id.my_setting).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        assertEquals("13900000101", ((TextView) setting.findViewById(R.id.setting_phone)).getText().toString());
        // Logout first asks for confirmation, so the positive button of that dialog has to be
        // clicked before the settings screen finishes.
        click(setting, R.id.setting_logout);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(finishing(setting));
        // Logout clears the user on both sides: the app's saved user becomes null and the store's
        // token for user 1001 becomes the empty string.
        assertNull(UserInfoUtil.Instance.getUserInfo(main, true));
        assertEquals("", row("users", "id", 1001).getString("token"));
        // After logout the main screen has its first tab, position 0, selected.
        assertEquals(0, ((TabLayout) main.findViewById(R.id.main_tablayout)).getSelectedTabPosition());
    }

    @Test
    public void fieldChecksThenWrongPasswordThriceOffersFindPassword() throws Exception {
        final LoginActivity login = AppTestSupport.openLoginFromMyTab(AppTestSupport.startApp());
        // Submit stays disabled until both fields pass the checks; each step below breaks one rule
        // and confirms the button is still off.
        assertFalse(enabled(login, R.id.login_loginsubmit));
        type(login, R.id.login_phonenumber, "12900000101"); // second digit 2: no mobile number
        type(login, R.id.login_password, "123456");
        assertFalse(enabled(login, R.id.login_loginsubmit));
        type(login, R.id.login_phonenumber, "13900000101");
        type(login, R.id.login_password, "12 3"); // spaces are dropped: "123", too short
        assertEquals("123", ((TextView) login.findViewById(R.id.login_password)).getText().toString());
        assertFalse(enabled(login, R.id.login_loginsubmit));
        type(login, R.id.login_password, "654321");
        assertTrue(enabled(login, R.id.login_loginsubmit));
        // Three submits with a wrong password: for i = 1 and 2 the alert has the retry text, and
        // for i = 3 it switches to the prompt to find the password.
        for (int i = 1; i <= 3; i++) {
            click(login, R.id.login_loginsubmit);
            waitFor(alertShown());
            assertEquals(i < 3 ? "帐号或密码错误，请重新填写" : "请找回密码", alertMessage());
            clickDialog(DialogInterface.BUTTON_POSITIVE);
        }
        // Confirming the third alert opens the phone check screen with CheckPhoneNumber_Type set
        // to 2; a missing extra would read as the default 0 and fail the assertion.
        assertEquals(2, next(login, CheckPhoneNumberActivity.class).getIntent().getIntExtra("CheckPhoneNumber_Type", 0));
        // CheckUtil's other rules that login and register rest on
        assertTrue(CheckUtil.isMobileNO("18912345678") && !CheckUtil.isMobileNO("1391234567"));
        // Each line pairs one accepted and one refused input: six letters pass as a password while
        // 19 digits don't, and a nickname of one character or of 17 characters is refused.
        assertTrue(CheckUtil.isPassword("abcdef") && !CheckUtil.isPassword("1234567890123456789"));
        assertTrue(CheckUtil.isNickname("张三ab") && !CheckUtil.isNickname("张") && !CheckUtil.isNickname("12345678901234567"));
        assertTrue(CheckUtil.isCode("1234") && !CheckUtil.isCode("12a4"));
        assertTrue(CheckUtil.isRealName("张三") && !CheckUtil.isRealName("Zhang"));
    }

    @Test
    public void disabledAccountAndFailedRequestKeepTheLoginScreen() throws Exception {
        final LoginActivity login = AppTestSupport.openLoginFromMyTab(AppTestSupport.startApp());
        type(login, R.id.login_phonenumber, "13900000104");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_loginsubmit);
        // A refused login leaves submit enabled, so the user can try again without the screen
        // reopening.
        waitFor(snackIs(login, "账号已被禁用")); // code 8899
        assertTrue(enabled(login, R.id.login_loginsubmit));

        // Binding port 0 takes a free port, and closing it at once leaves a port that nothing
        // listens on, so the next request fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // The shared client is replaced by one whose LoopbackInterceptor is given the closed port,
        // so the login request fails with a network error.
        OkHttpUtils.getInstance().setOkHttpClient(new OkHttpClient.Builder()
                .addInterceptor(new LoopbackInterceptor(closed.getLocalPort())).build());
        try {
            click(login, R.id.login_loginsubmit);
            waitFor(snackIs(login, login.getString(R.string.request_network_error)));
        } finally {
            // In a finally block so the shared client is reconnected to the backend even when the
            // wait above fails; otherwise later requests would still go to the closed port.
            AppTestSupport.connectBackend();
        }
        assertTrue(enabled(login, R.id.login_loginsubmit));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginOnAnotherPhoneSendsBackToLogin() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        AppTestSupport.login(AppTestSupport.openLoginFromMyTab(main), "13900000101", "123456");
        main.findViewById(R.id.my_setting).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        // Overwriting the stored token makes the app's token stale, so its next request, the
        // logout, gets the 8888 answer instead of succeeding.
        row("users", "id", 1001).put("token", "another-phone");
        click(setting, R.id.setting_logout);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(alertShown()); // the answer 8888
        assertEquals("该账号已在其它设备上登录", alertMessage());
        // The saved user is already gone while the alert is showing, before it is dismissed.
        assertNull(UserInfoUtil.Instance.getUserInfo(main, true));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming the alert finishes the settings screen and opens LoginActivity from it.
        assertTrue(setting.isFinishing());
        next(setting, LoginActivity.class);
    }

    @Test
    public void signOnceADayDrawsAPrizeIntoTheBalance() throws Exception {
        final MainActivity main = AppTestSupport.startApp();
        AppTestSupport.login(AppTestSupport.openLoginFromMyTab(main), "13900000101", "123456");
        final JSONObject user = row("users", "id", 1001);
        // The balances are read before signing so the expected texts below are relative to them,
        // whatever the store starts with.
        final int score = user.getIntValue("score"), coin = user.getIntValue("bdCoin");
        final double rp = user.getDoubleValue("rp");
        waitFor(shows(main, R.id.my_credit, score + "积分"));
        click(main, R.id.my_signin_layout);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Waits for the lottery dialog to be showing with all six cards laid out in its
                // RecyclerView; checking only the dialog would race the card layout.
                return d instanceof FlipLotteryDialog && d.isShowing() && ((RecyclerView) d.findViewById(R.id.flip_recyclerView)).getChildCount() == 6;
            }
        });
        Dialog lottery = ShadowDialog.getLatestDialog();
        assertEquals("已签到 +5积分", ((TextView) lottery.findViewById(R.id.flip_title)).getText().toString());
        final JSONObject sign = BackendServer.store().first("signs", "userId", 1001);
        // The first sign creates a single sign row for user 1001 with consDays 1.
        assertEquals(1, sign.getIntValue("consDays"));
        waitFor(shows(main, R.id.my_signcount, "1"));

        // A card turned: the drawn prize is paid, and the My tab's balance shows it.
        final RecyclerView cards = lottery.findViewById(R.id.flip_recyclerView);
        // Turns the third card (index 2); the backend decides the prize, and the card only shows
        // where it landed.
        cards.getChildAt(2).findViewById(R.id.lottery_rootView).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the drawn prize lies on the card turned
                return cards.getChildAt(2).findViewById(R.id.prize_check).isShown();
            }
        });
        assertEquals(1, sign.getIntValue("isPrized"));
        JSONObject prize = BackendServer.store().first("signPrizes", "prizeId", sign.get("prizeId"));
        // gain is indexed by prizeType: slot 1 adds to credit, slot 2 to coin, and slot 3 to the
        // red envelope balance in hundredths (type 3 with amount 150 adds 1.5). A type 0 prize
        // changes none of them.
        int[] gain = new int[4];
        gain[prize.getIntValue("prizeType")] = prize.getIntValue("prizeAmount");
        // Credit is the starting score plus the 5 from signing plus any credit prize, e.g. 100 + 5
        // + 20 shows as 125.
        waitFor(shows(main, R.id.my_credit, (score + 5 + gain[1]) + "积分"));
        waitFor(shows(main, R.id.my_currency, (coin + gain[2]) + "本地币"));
        waitFor(shows(main, R.id.my_redenvelop, main.getString(R.string.yuan_price, StringUtil.getDecimalString(rp + gain[3] / 100.0))));
        lottery.findViewById(R.id.flip_close).performClick();

        // A second sign on the same day only shows a snack message, and the store still holds a
        // single sign row for the user.
        click(main, R.id.my_signin_layout);
        waitFor(snackIs(main, "今天已经签到过了，明天再来吧"));
        assertEquals(1, BackendServer.store().where("signs", "userId", 1001).size());
    }

    /**
     * Builds a waitFor condition that compares a view's text with the expected string; calling
     * equals on the expected text means a null view text yields false instead of throwing.
     */
    private static Callable<Boolean> shows(final MainActivity main, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(AppTestSupport.text(main, id));
            }
        };
    }
}
