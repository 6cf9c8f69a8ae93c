package com.pritelor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend replacement, launches the app's launcher activity
 * from the manifest, with the Application the manifest names, and walks on as the app does
 * (welcome, the guide on the first run, the main screen and its tabs), saving a PNG of each screen
 * under target/screens/. Run by name only; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        int port = AppTestSupport.connectBackend();
        System.out.println("Backend replacement on 127.0.0.1:" + port);
        screens.mkdirs();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity welcome = start(launch);
        save(welcome);
        // The first run asks for the phone state, and the user allows it.
        if (shadowOf(welcome).getLastRequestedPermission() != null) {
            AppTestSupport.allowRequestedPermissions(welcome);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        Activity next = start(AppTestSupport.nextStarted(welcome));
        save(next);
        View startButton = next.findViewById(R.id.start);
        if (startButton != null) {            // the guide: its start button opens the main screen
            startButton.performClick();
            next = start(AppTestSupport.nextStarted(next));
        }
        final Activity main = next;
        if (shadowOf(main).getLastRequestedPermission() != null) {
            AppTestSupport.allowRequestedPermissions(main);   // the home tab's location
        }
        final ListView homeList = main.findViewById(R.id.deserve_listView);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return homeList.getAdapter() != null && homeList.getAdapter().getCount() > homeList.getHeaderViewsCount() + homeList.getFooterViewsCount();
            }
        });
        TabLayout tabs = main.findViewById(R.id.main_tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            settle();
            save(main);
        }
        System.out.println("Screens saved in " + screens.getAbsolutePath());
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets a second pass, on the app's clock too, so the backend's answers and delayed posts arrive. */
    private void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private void save(Activity activity) throws Exception {
        String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
        AppTestSupport.draw(activity.getWindow().getDecorView(), name);
        System.out.println("Screen: " + new File(screens, name + ".png"));
    }
}
