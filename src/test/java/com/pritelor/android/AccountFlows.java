package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AppTestSupport.next;
import static com.pritelor.android.AppTestSupport.snack;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.SettingActivity;

import java.util.List;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account jobs' steps as a user takes them: typing, snackbars and alerts, waiting while the
 * clock runs (snackbars close, then their screens finish), and the rows the backend stored.
 */
final class AccountFlows {

    private AccountFlows() {
    }

    /** The settings screen of the My tab, the user of the phone logged in from the launcher's start. */
    static SettingActivity loggedInSettings(String phone) throws Exception {
        MainActivity main = AppTestSupport.startApp();
        AppTestSupport.login(AppTestSupport.openLoginFromMyTab(main), phone, "123456");
        click(main, R.id.my_setting);
        return next(main, SettingActivity.class);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean enabled(Activity a, int id) {
        return a.findViewById(id).isEnabled();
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

    /** The alert dialog shown last if it is still showing, else null. */
    static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) return shown.get(i).isShowing() ? (AlertDialog) shown.get(i) : null;
        }
        return null;
    }

    static Callable<Boolean> alertShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alert() != null;
            }
        };
    }

    /** The message of the alert dialog showing. */
    static String alertMessage() {
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a button of the alert dialog showing. */
    static void clickDialog(int which) {
        alert().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stored row of the backend replacement (e.g. the user of a phone). */
    static JSONObject row(String table, String field, Object value) {
        return BackendServer.store().first(table, field, value);
    }

    static boolean noCodeFor(String phone) {
        return BackendServer.store().where("smsCodes", "phone", phone).isEmpty();
    }

    /** The SMS code the replacement issued last to the phone. */
    static String lastCode(String phone) {
        List<JSONObject> codes = BackendServer.store().where("smsCodes", "phone", phone);
        return codes.get(codes.size() - 1).getString("code");
    }
}
