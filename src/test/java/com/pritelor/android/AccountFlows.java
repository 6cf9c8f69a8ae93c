package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.util.UserInfoUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

/**
 * The account jobs' steps as a user takes them: the main screen, the login entry of the My tab,
 * typing, tapping, and waiting while the clock runs (snackbars close, then their screens finish).
 */
final class AccountFlows {

    private AccountFlows() {
    }

    /**
     * The main screen as the guide's start button opens it, on a phone where nobody is logged in
     * and the phone-state permission was allowed at the first start (the welcome screen then opens
     * the database).
     */
    static MainActivity main() {
        AppTestSupport.connectBackend();
        freshBus();
        Application app = RuntimeEnvironment.getApplication();
        UserInfoUtil.Instance.deleteUserInfo(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppUtil.getInstance().initDataBase();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class, intent).setup()).get();
        // The home tab asks for the location; the user allows it.
        AppTestSupport.allowRequestedPermissions(main);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request's intent
        }
        return main;
    }

    /**
     * A new process starts with an empty event bus. The screens earlier tests left (never
     * destroyed) would still answer Event_Login and the like, reading another test's storage.
     */
    private static void freshBus() {
        try {
            Field f = EventBus.class.getDeclaredField("subscriptions");
            f.setAccessible(true);
            List<?> subscriptions = (List<?>) f.get(EventBus.getDefault());
            synchronized (subscriptions) {
                subscriptions.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        waitFor(new Callable<Boolean>() {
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
        // As on a phone, a screen that finishes in onCreate is never started or resumed.
        ActivityController<T> controller = open(Robolectric.buildActivity(type, intent).create());
        return controller.get().isFinishing() ? controller.get() : controller.start().postCreate(null).resume().visible().get();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private static <T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /**
     * Destroys the screens a test opened, last first, as leaving the app does: the next test's main
     * screen must not meet this one (MainActivity keeps its first instance in a static field).
     */
    static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished in onCreate, or already destroyed
            }
        }
        opened.clear();
    }

    /** Waits (the clock running) until the activity starts a screen, then builds that one. */
    static <T extends Activity> T awaitNext(final Activity from, Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return next(from, type);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap; the looper runs first, as between a user's taps (ButterKnife ignores a tap in the same frame as the last). */
    static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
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
