package com.pritelor.android.content;

import static com.pritelor.android.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelor.android.AppTestSupport;
import com.pritelor.android.R;
import com.pritelor.android.activity.GuidePageActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.WelcomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers of the content tests: the app reached from its launcher, screens opened as the app opens
 * them and closed after each test, login through the login screen, and looks at what a screen shows.
 */
final class ContentTestSupport {

    private ContentTestSupport() {
    }

    /** The screens a test opened; destroyed after it, so that none hears the next test's events. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        opened.clear();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The main screen with the home tab's first page shown, as a user gets it after allowing the location. */
    static MainActivity mainWithHomeList() throws Exception {
        MainActivity main = openMain();
        final ListView list = main.findViewById(R.id.deserve_listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) > 0;
            }
        });
        return main;
    }

    /** The main screen reached from the launcher on a first run, the location allowed. */
    static MainActivity openMain() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = start(WelcomeActivity.class, launch);
        allowIfAsked(welcome);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        GuidePageActivity guide = start(GuidePageActivity.class, opened(welcome, GuidePageActivity.class));
        guide.findViewById(R.id.start).performClick();
        MainActivity main = start(MainActivity.class, opened(guide, MainActivity.class));
        allowIfAsked(main);
        return main;
    }

    /**
     * The intent of the screen of this class that the activity opened (waiting for it), passing
     * over other intents (a permission request) that are still queued.
     */
    static Intent opened(final Activity from, final Class<? extends Activity> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                        found[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Allows the permission the activity asked for; one granted in an earlier test is not asked again. */
    static void allowIfAsked(Activity activity) {
        if (shadowOf(activity).getLastRequestedPermission() != null) AppTestSupport.allowRequestedPermissions(activity);
    }

    /** The home list's header (ads, categories, sort tabs, location hint). */
    static View header(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Whether the activity shows a snackbar with this message. */
    static boolean snackShows(Activity activity, String msg) {
        return contains(activity.getWindow().getDecorView(), msg);
    }

    private static boolean contains(View v, String msg) {
        if (v instanceof TextView && v.isShown() && msg.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (contains(((ViewGroup) v).getChildAt(i), msg)) return true;
        }
        return false;
    }

    /** Logs the seeded customer in on the login screen that the activity opened. */
    static void logIn(Activity from) throws Exception {
        Intent intent = opened(from, LoginActivity.class);
        final LoginActivity login = start(LoginActivity.class, intent);
        ((TextView) login.findViewById(R.id.login_phonenumber)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_loginsubmit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                return login.isFinishing();
            }
        });
    }

}
