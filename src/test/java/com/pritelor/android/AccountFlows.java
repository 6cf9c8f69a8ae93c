package com.pritelor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account jobs' steps as a user takes them: the main screen, the login entry of the My tab,
 * typing, tapping, and waiting while the clock runs (snackbars close, then their screens finish).
 */
final class AccountFlows {

    private AccountFlows() {
    }

    /** The main screen as the guide's start button opens it. */
    static MainActivity main() {
        AppTestSupport.connectBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A logged-out user taps the My tab: the login screen opens. */
    static LoginActivity openLoginFromMyTab(MainActivity main) {
        android.support.design.widget.TabLayout tabs = main.findViewById(R.id.main_tablayout);
        View myTab = ((LinearLayout) tabs.getChildAt(0)).getChildAt(4);
        myTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return next(main, LoginActivity.class);
    }

    /** Logs in on the login screen and waits until it closes. */
    static void login(final LoginActivity login, String phone, String password) throws Exception {
        type(login, R.id.login_phonenumber, phone);
        type(login, R.id.login_password, password);
        click(login, R.id.login_loginsubmit);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** The screen the activity started last, built and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = AppTestSupport.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static boolean enabled(Activity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    /** The text of the activity's snackbar, or null. */
    static String snack(Activity a) {
        TextView text = a.findViewById(R.id.snackbar_text);
        return text == null || !text.isShown() ? null : text.getText().toString();
    }

    static Callable<Boolean> snackIs(final Activity a, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(snack(a));
            }
        };
    }

    static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    /** Taps a button of the dialog shown last (a support AlertDialog). */
    static void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(which).performClick();
    }

    /** Lets the main looper and its clock run (100 ms a step) until the condition holds, for at most 10 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** A stored row of the backend replacement (e.g. the user of a phone). */
    static JSONObject row(String table, String field, Object value) {
        return BackendServer.store().first(table, field, value);
    }

    /** The SMS code the replacement issued last to the phone. */
    static String lastCode(String phone) {
        List<JSONObject> codes = BackendServer.store().where("smsCodes", "phone", phone);
        return codes.get(codes.size() - 1).getString("code");
    }

    static long now() {
        return SystemClock.uptimeMillis();
    }
}
