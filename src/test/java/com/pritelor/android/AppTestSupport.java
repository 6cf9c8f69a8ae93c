package com.pritelor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritelor.android.activity.GuidePageActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.WelcomeActivity;
import com.pritelor.android.util.AllowCityUtil;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.common.http.OkHttpUtils;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import example.service.LoopbackInterceptor;
import okhttp3.OkHttpClient;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.simple.eventbus.EventBus;

/**
 * Joins the app to the backend replacement as the launcher does, and waits for the answers that
 * reach the main thread; the steps the job tests share: the app's start, screens opened and closed,
 * login, taps and texts on screen.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the backend replacement and hands OkHttpUtils a client that reaches it. */
    public static int connectBackend() {
        int port = BackendServer.start();
        OkHttpUtils.getInstance().setOkHttpClient(new OkHttpClient.Builder()
                .addInterceptor(new LoopbackInterceptor(port)).build());
        return port;
    }

    /**
     * Runs the main looper, its clock moving on 100 ms a turn (delayed posts, image loads and
     * debounces are delivered as on a phone), until the condition holds, for at most 30 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper while its clock moves on the seconds. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Answers the activity's last permission request as a user who allows it. */
    public static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("no permission was asked for");
        }
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Through the activity's own dispatch, as the system answers: it also ends the pending
        // request, or the activity answers its next request with nothing.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
    }

    /** Allows the permission the activity asked for; one granted in an earlier test is not asked again. */
    public static void allowIfAsked(Activity activity) {
        if (shadowOf(activity).getLastRequestedPermission() != null) allowRequestedPermissions(activity);
    }

    /** The intent of the activity that this one started last, asserting there is one. */
    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
        }
        return intent;
    }

    // ---- a fresh process, the screens a test opens, the app's start

    /**
     * Before each test, a fresh process joined to the backend: no main screen runs, nobody is logged
     * in and the event bus is empty (the singletons keep what earlier tests in this JVM left); after
     * it, the screens it opened are closed.
     */
    public static TestRule freshApp() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                connectBackend();
                freshBus();
                AppUtil.getInstance().appIsRunning = false;
                Field first = MainActivity.class.getDeclaredField("sFirstInstance");
                first.setAccessible(true);
                first.set(null, null);
                UserInfoUtil.Instance.deleteUserInfo(RuntimeEnvironment.getApplication());
            }

            @Override
            protected void after() {
                closeAll();
            }
        };
    }

    /**
     * A new process starts with an empty event bus. The screens earlier tests left (never
     * destroyed) would still answer Event_Login and the like, reading another test's storage.
     */
    public static void freshBus() {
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

    /** The screens a test opened; closed after it, so that none stays subscribed to the app's events. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts a screen with the intent the app builds for it; as on a phone, one that finishes in onCreate is never started or resumed. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        opened.add(controller);
        return controller.get().isFinishing() ? controller.get() : controller.start().postCreate(null).resume().visible().get();
    }

    /** Destroys the screens the test opened, last first, as leaving the app does. */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished in onCreate, or already destroyed
            }
        }
        opened.clear();
    }

    /** The welcome page started with the intent; the user allows the phone state when asked. */
    public static WelcomeActivity launch(Intent intent) {
        WelcomeActivity welcome = open(WelcomeActivity.class, intent);
        allowIfAsked(welcome);
        return welcome;
    }

    /** The launcher's start of the app. */
    public static WelcomeActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** From the launcher to the main screen (guide on the first run); the user allows the location when asked. */
    public static MainActivity startApp() {
        WelcomeActivity welcome = launch();
        idle(7);
        Intent next = nextStarted(welcome);
        if (next.getComponent().getClassName().equals(GuidePageActivity.class.getName())) {
            GuidePageActivity guide = open(GuidePageActivity.class, next);
            guide.findViewById(R.id.start).performClick();
            next = nextStarted(guide);
        }
        MainActivity main = open(MainActivity.class, next);
        allowIfAsked(main);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request's intent
        }
        return main;
    }

    /** The main screen, once the allowed cities have arrived, on the given tab. */
    public static MainActivity mainOnTab(int tab) throws Exception {
        MainActivity main = startApp();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AllowCityUtil.Instance.existCity("0571");
            }
        });
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(tab).select();
        return main;
    }

    /** The screen the activity started last, built and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Waits (the clock running) until the activity starts a screen of the class, then builds that one. */
    public static <T extends Activity> T awaitNext(Activity from, Class<T> type) throws Exception {
        return open(type, opened(from, type));
    }

    /**
     * The intent of the screen of this class that the activity started (waiting for it), passing
     * over other intents (a permission request) that are still queued.
     */
    public static Intent opened(final Activity from, final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        final StringBuilder others = new StringBuilder();
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                        if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
                        else others.append(' ').append(i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction());
                    }
                    return found[0] != null;
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(type.getSimpleName() + " not started; started:" + others, e);
        }
        return found[0];
    }

    // ---- login

    /** A user's tap on a tab of the main screen. */
    public static void tapTab(MainActivity main, int tab) {
        View view = ((LinearLayout) ((TabLayout) main.findViewById(R.id.main_tablayout)).getChildAt(0)).getChildAt(tab);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A logged-out user taps the My tab: the login screen opens. */
    public static LoginActivity openLoginFromMyTab(MainActivity main) {
        tapTab(main, 4);
        return next(main, LoginActivity.class);
    }

    /** Logs in on the login screen and waits until it closes. */
    public static void login(final LoginActivity login, String phone, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_phonenumber)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        click(login.findViewById(R.id.login_loginsubmit));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isLoggedIn() && login.isFinishing();
            }
        });
    }

    /** Logs the seed customer in through the login screen. */
    public static void login() throws Exception {
        UserInfoUtil.Instance.deleteUserInfo(RuntimeEnvironment.getApplication());
        login(open(LoginActivity.class, new Intent()), "13800000001", "123456");
    }

    // ---- taps and texts

    /**
     * A user's tap on a view bound with ButterKnife's @OnClick: the main looper runs first, as
     * between a user's taps, and as after that its debouncing listener lets clicks through again
     * (a finished test may have left the runnable that does so in the looper it dropped).
     */
    public static boolean click(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return v.performClick();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Clicks the adapter item that shows the view. */
    public static void itemClick(View v) {
        View item = v;
        while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }

    /** The shown view under root whose text is the given one, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a shown view of the activity's window (e.g. its snackbar) shows the text. */
    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Waits until a view of the activity's window shows the text. */
    public static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity, text);
            }
        });
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the activity's snackbar, or null. */
    public static String snack(Activity a) {
        TextView text = a.findViewById(R.id.snackbar_text);
        return text == null || !text.isShown() ? null : text.getText().toString();
    }
    /**
     * Draws the view (a screen's decor view) onto a bitmap as the screen draws it, so a screen that
     * throws when drawn fails the test, and saves it as target/screens/name.png (it shows the
     * screen in graphics mode NATIVE: -Drobolectric.graphicsMode=NATIVE).
     */
    public static void draw(View root, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (OutputStream out = new FileOutputStream(new File("target/screens", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
