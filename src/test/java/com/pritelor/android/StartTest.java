package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.nextStarted;
import static com.pritelor.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelor.android.activity.GuidePageActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.WelcomeActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app starts as on a phone, from the launcher's intent to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppTestSupport.connectBackend();
    }

    @Test
    public void welcomeThenGuideOnFirstRunThenMainWithFiveTabs() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The first run asks for the phone state; the user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        welcome.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent guideIntent = nextStarted(welcome);
        assertEquals(GuidePageActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.start).performClick();
        Intent mainIntent = nextStarted(guide);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        final MainActivity main = mainController.get();
        final TabLayout tabs = main.findViewById(R.id.main_tablayout);
        assertEquals(5, tabs.getTabCount());
        String[] titles = main.getResources().getStringArray(R.array.main_tab_title);
        for (int i = 0; i < 5; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tabitem_title);
            assertEquals(titles[i], title.getText().toString());
        }
        // The home tab asks for the location; the user allows it.
        AppTestSupport.allowRequestedPermissions(main);
        // The home tab lists what the backend replacement holds for the city of the location fix.
        final ListView homeList = main.findViewById(R.id.deserve_listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return homeList.getAdapter() != null && homeList.getAdapter().getCount() > homeList.getHeaderViewsCount() + homeList.getFooterViewsCount();
            }
        });
        // Only one main screen lives at a time; closing it lets the next test open its own.
        mainController.pause().stop().destroy();
    }
}
