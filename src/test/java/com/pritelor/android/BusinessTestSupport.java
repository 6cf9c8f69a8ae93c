package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pritelor.android.activity.GuidePageActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.WelcomeActivity;
import com.pritelor.android.util.AllowCityUtil;
import com.pritelor.android.util.UserInfoUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** Steps the business screens' tests share: the main screen on a tab, login, texts on screen. */
final class BusinessTestSupport {

    private BusinessTestSupport() {
    }

    /** The screens a test started, ended (and so unregistered from the event bus) after it. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts a screen with the intent the app builds for it. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** Ends the screens of the test, last first, as when the user leaves them. */
    static void endAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        started.clear();
    }

    /** The main screen, location allowed, once the allowed cities have arrived, on the given tab. */
    static MainActivity mainOnTab(int tab) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A main screen that an earlier test left undestroyed would make this one finish at once.
        java.lang.reflect.Field first = MainActivity.class.getDeclaredField("sFirstInstance");
        first.setAccessible(true);
        first.set(null, null);
        // From the launcher: welcome (phone state allowed), guide, main.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = start(WelcomeActivity.class, launch);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        welcome.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent next = AppTestSupport.nextStarted(welcome);
        if (next.getComponent().getClassName().equals(GuidePageActivity.class.getName())) {
            GuidePageActivity guide = start(GuidePageActivity.class, next);
            guide.findViewById(R.id.start).performClick();
            next = AppTestSupport.nextStarted(guide);
        }
        MainActivity main = start(MainActivity.class, next);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AllowCityUtil.Instance.existCity("0571");
            }
        });
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(tab).select();
        return main;
    }

    /** Logs the seed customer in through the login screen. */
    static void login() throws Exception {
        UserInfoUtil.Instance.deleteUserInfo(RuntimeEnvironment.getApplication());
        final LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_phonenumber)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        click(login.findViewById(R.id.login_loginsubmit));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isLoggedIn() && login.isFinishing();
            }
        });
    }

    /** Waits until a view of the activity's window shows the text. */
    static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(activity.getWindow().getDecorView(), text) != null;
            }
        });
    }

    /**
     * A user's tap on a view bound with ButterKnife's @OnClick: its debouncing listener drops a
     * click until a posted runnable enables clicks again, which a finished test may have left in
     * the looper it dropped, so clicks are enabled as after that runnable first.
     */
    static void click(View v) throws Exception {
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        v.performClick();
    }

    /** Clicks the adapter item that shows the view. */
    static void itemClick(View v) {
        View item = v;
        while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }

    /** The shown view under root whose text is the given one, or null. */
    static TextView find(View root, String text) {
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
}
