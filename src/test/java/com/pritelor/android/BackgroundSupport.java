package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pritelor.android.activity.GuidePageActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.WelcomeActivity;
import com.pritelor.android.util.UserInfoUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start as a user makes it, for BackgroundTest, ImagesTest and ShareTest; the screens it
 * opens are closed by closeAll.
 */
final class BackgroundSupport {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * A fresh process joined to the backend: no main screen runs yet and no user is logged in
     * (the singletons keep what earlier tests in this JVM left).
     */
    BackgroundSupport() throws Exception {
        AppTestSupport.connectBackend();
        AppUtil.getInstance().appIsRunning = false;
        Field first = MainActivity.class.getDeclaredField("sFirstInstance");
        first.setAccessible(true);
        first.set(null, null);
        UserInfoUtil.Instance.deleteUserInfo(RuntimeEnvironment.getApplication());
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    void closeAll() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The welcome page started with the intent; the user allows the phone state when asked. */
    WelcomeActivity launch(Intent intent) {
        WelcomeActivity welcome = open(WelcomeActivity.class, intent);
        if (shadowOf(welcome).getLastRequestedPermission() != null) AppTestSupport.allowRequestedPermissions(welcome);
        return welcome;
    }

    /** The launcher's start of the app. */
    WelcomeActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** From the launcher to the main screen (guide on the first run); the user allows the location. */
    MainActivity startApp() {
        WelcomeActivity welcome = launch();
        idle(7);
        Intent next = nextStarted(welcome);
        if (next.getComponent().getClassName().equals(GuidePageActivity.class.getName())) {
            GuidePageActivity guide = open(GuidePageActivity.class, next);
            guide.findViewById(R.id.start).performClick();
            next = nextStarted(guide);
        }
        MainActivity main = open(MainActivity.class, next);
        AppTestSupport.allowRequestedPermissions(main);
        return main;
    }
}
