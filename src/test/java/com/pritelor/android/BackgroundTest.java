/*
 * Exercises the app's entry points that do not start from a tap inside a screen: push broadcasts,
 * restored link scenes, the welcome image and the crash handler. Tests send broadcasts or call the
 * entry methods directly. started() then drains the queue of started activities, and each intent's
 * target class and extras are compared. The welcome-image tests steer LoadImageService through two
 * things, the welcome row in BackendServer.store() and the Welcome_Image_Cache_Complete
 * preference, and put the row's fields back in finally blocks. idle lets the welcome page's delays
 * and the error page's countdown run inside the test.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.idle;
import static com.pritelor.android.AppTestSupport.launch;
import static com.pritelor.android.AppTestSupport.open;
import static com.pritelor.android.AppTestSupport.startApp;
import static com.pritelor.android.AppTestSupport.nextStarted;
import static com.pritelor.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mob.moblink.Scene;
import com.pritelor.android.activity.BusinessDetailActivity;
import com.pritelor.android.activity.DataListActivity;
import com.pritelor.android.activity.DeserveDetailActivity;
import com.pritelor.android.activity.ErrorActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.RedEnvelopSnatchActivity;
import com.pritelor.android.activity.RelaxedDetailActivity;
import com.pritelor.android.activity.ScanCodeSnatchActivity;
import com.pritelor.android.activity.WebViewActivity;
import com.pritelor.android.activity.WelcomeActivity;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.services.LoadImageService;
import com.pritelor.android.util.WelcomeImageUtil;
import com.pritelor.common.http.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import example.service.BackendServer;
import okhttp3.Request;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

/**
 * Push to page, scene restore, welcome image download and display, crash page.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Set before each test; the broadcasts are sent through it and started() reads its queue of
     * started activities.
     */
    private Application app;

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }


    /**
     * Builds the broadcast the push library delivers. It carries the action, the app's package as
     * both category and target package, the JSON extras when given, and a fixed message text that
     * the notification later shows. setPackage limits delivery to receivers in that package.
     */
    private static Intent push(String action, String extras) {
        Intent intent = new Intent(action).addCategory("com.pritelor.android").setPackage("com.pritelor.android");
        // Passing null leaves EXTRA_EXTRA out, which is the case of a push that names no page.
        if (extras != null) intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, "新消息");
        return intent;
    }

    /** The activities started since the last call, the last started first. */
    private List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        // Empties the queue, so each call returns only what was started since the previous call;
        // calling it and dropping the result just clears the queue.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) list.add(i);
        return list;
    }

    private static String target(Intent intent) {
        // Returns the started class name, or null when the intent names no component.
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void pushOpensThePageItNames() throws Exception {
        // App not running: a custom message of type 1 becomes a local notification; its tap
        // opens the app on the news tab.
        app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":1}"));
        // Lets the receiver's work finish before the notification manager is read.
        idle(2);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification, and it carries the message text that push() put in.
        assertEquals(1, shown.size());
        assertEquals("新消息", shadowOf(shown.get(0)).getContentText().toString());
        // Firing the notification's PendingIntent stands for the user's tap on it.
        shown.get(0).contentIntent.send();
        idle(1);
        List<Intent> intents = started();
        assertEquals(1, intents.size());
        assertEquals(WelcomeActivity.class.getName(), target(intents.get(0)));
        WelcomeActivity welcome = launch(intents.get(0));
        // The welcome page moves on to the main activity only after its delay, so the clock is run
        // before the next start is read.
        idle(4);
        Intent main = nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), target(main));
        // Main_TabIndex 3 is passed on by the welcome page to the main activity.
        assertEquals(3, main.getIntExtra("Main_TabIndex", -1));

        // Type 2 while the app is not running: the main screen under the named detail.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":2,\"data\":101}"));
        // Only one idle second here, because this push leads straight to the detail without the
        // welcome page's delay.
        idle(1);
        intents = started();
        assertEquals(2, intents.size());
        // The queue's order is not asserted, so whichever of the two intents is not the main
        // activity is taken as the detail.
        Intent detail = intents.get(target(intents.get(0)).equals(MainActivity.class.getName()) ? 1 : 0);
        assertEquals(DeserveDetailActivity.class.getName(), target(detail));
        // The detail receives a parcelled DeserveDataBean whose id is the push's data value, 101.
        assertEquals(101, ((DeserveDataBean) detail.getParcelableExtra("DeserveDetail_Data")).getId());
        assertTrue(target(intents.get(0)).equals(MainActivity.class.getName()) || target(intents.get(1)).equals(MainActivity.class.getName()));

        // While the app runs: only the page (a web page for type 4); a custom message adds no notification.
        startApp();
        // Drops the starts caused by startApp, so the next drain holds only what the pushes start.
        started();
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":4,\"data\":\"https://service.example/qr/a.html\"}"));
        app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":1}"));
        idle(2);
        intents = started();
        // One start only, the web page of the type-4 push; the custom message received while the
        // app runs starts nothing.
        assertEquals(1, intents.size());
        assertEquals(WebViewActivity.class.getName(), target(intents.get(0)));
        assertEquals("https://service.example/qr/a.html", intents.get(0).getStringExtra("Url_Params"));
        // Still only the single notification from the first push, so no new one was posted while
        // the app was running.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // Type 3: the relaxed article's detail, whose page carries the article's title.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":3,\"data\":4}"));
        idle(1);
        intents = started();
        assertEquals(1, intents.size());
        final RelaxedDetailActivity relaxed = open(RelaxedDetailActivity.class, intents.get(0));
        // The like control being enabled and the web view being present are taken as signs that
        // the article detail has loaded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return relaxed.findViewById(R.id.detail_likelayout).isEnabled() && relaxed.findViewById(R.id.top_content) != null;
            }
        });
        // The web view's last loaded URL is fetched again through the app's own OkHttp client, and
        // the page body must contain the article's title.
        String page = shadowOf((WebView) relaxed.findViewById(R.id.top_content)).getLastLoadedUrl();
        assertTrue(OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(page).build())
                .execute().body().string().contains("<h3>周末去西湖边说英语</h3>"));

        // Pushes that name no page: no extras, an unknown type, a detail without id.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, null));
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":9}"));
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":3}"));
        idle(1);
        // None of the three pushes starts anything: no extras, type 9, and type 3 without data.
        assertTrue(started().isEmpty());
    }

    /**
     * Builds a restore scene whose params map holds only t_url, the link these tests pass to the
     * main activity.
     */
    private static Scene scene(String url) {
        Scene scene = new Scene();
        scene.params = new HashMap<>();
        scene.params.put("t_url", url);
        return scene;
    }

    @Test
    public void restoredSceneOpensItsPage() {
        MainActivity main = startApp();
        // Clears the starts made by the app launch.
        started();
        // A MobLink link of a shop QR code opens the shop.
        main.onReturnSceneData(scene(UrlHelper.QrCode + "?qrType=1000&shopId=1"));
        // qrType 1000 leads to the shop detail, with shopId 1 passed on as Id_Params.
        Intent shop = nextStarted(main);
        assertEquals(BusinessDetailActivity.class.getName(), target(shop));
        assertEquals(1, shop.getIntExtra("Id_Params", -1));
        // A red envelope QR code opens the scan snatch page over its shop.
        main.onReturnSceneData(scene(UrlHelper.QrCode + "?qrType=5000&shopId=2&shopRpActId=3"));
        // The red envelope link starts two screens, the shop and the snatch page, and nothing
        // else.
        List<Intent> intents = started();
        assertEquals(2, intents.size());
        // The queue order is not fixed here, so the index of the snatch page is found first and
        // the shop is the other intent.
        int snatch = target(intents.get(0)).equals(ScanCodeSnatchActivity.class.getName()) ? 0 : 1;
        assertEquals(ScanCodeSnatchActivity.class.getName(), target(intents.get(snatch)));
        // The snatch page gets shopRpActId 3 as its Id_Params, while the shop detail under it gets
        // shopId 2.
        assertEquals(3, intents.get(snatch).getIntExtra("Id_Params", -1));
        assertEquals(BusinessDetailActivity.class.getName(), target(intents.get(1 - snatch)));
        assertEquals(2, intents.get(1 - snatch).getIntExtra("Id_Params", -1));
        // Links of other sites, unknown QR types, a bad shop id and an empty scene open nothing.
        main.onReturnSceneData(scene("https://other.example/qrcode.action?qrType=1000&shopId=1"));
        main.onReturnSceneData(scene(UrlHelper.QrCode + "?qrType=77&shopId=1"));
        main.onReturnSceneData(scene(UrlHelper.QrCode + "?qrType=1000&shopId=x"));
        main.onReturnSceneData(new Scene());
        main.onReturnSceneData(null);
        // None of the five bad inputs, the null scene included, starts an activity.
        assertTrue(started().isEmpty());
        // The bad inputs also leave the main activity open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void welcomeImageDownloadedAtFirstStartShownAtNext() throws Exception {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // This is the file the loader writes and the welcome page reads, in the directory
        // WelcomeImageUtil gives.
        final File image = new File(WelcomeImageUtil.Instance.getWelcomeDirectory(app), "welcome.png");
        WelcomeActivity welcome = launch();
        // First start: no image yet; the welcome page starts the service that fetches it.
        assertEquals(View.GONE, ((ImageView) welcome.findViewById(R.id.welcome_image)).getVisibility());
        // The welcome page only records a service start; the test builds and runs the service
        // itself from that intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LoadImageService.class.getName(), service.getComponent().getClassName());
        // startCommand passes flags 0 and start id 1 to the service.
        ServiceController<LoadImageService> loader = Robolectric.buildService(LoadImageService.class, service).create().startCommand(0, 1);
        // Welcome_Image_Cache_Complete turning true is the sign that the loader has finished.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sp.getBoolean("Welcome_Image_Cache_Complete", false);
            }
        });
        assertTrue(image.isFile() && image.length() > 0);
        // The service stops itself once its work is done.
        assertTrue(shadowOf(loader.get()).isStoppedBySelf());
        // The stored Welcome_Image JSON keeps the server's image record under img, and its lnkImg
        // names the downloaded file.
        assertEquals("welcome.png", JSONObject.parseObject(sp.getString("Welcome_Image", null)).getJSONObject("img").getString("lnkImg"));
        loader.destroy();
        // Without an image to show, the welcome page has finished by the end of these seven
        // seconds.
        idle(7);
        assertTrue(welcome.isFinishing());

        // Next start: the stored image shows for three more seconds.
        final ImageView shown = launch().findViewById(R.id.welcome_image);
        // The image view's context is the welcome activity that launch() created, kept so the test
        // can check when it finishes.
        final WelcomeActivity second = (WelcomeActivity) shown.getContext();
        idle(3);
        assertEquals(View.VISIBLE, shown.getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getDrawable() != null;
            }
        });
        // Still open after three seconds; the next three seconds make it finish.
        assertFalse(second.isFinishing());
        idle(3);
        assertTrue(second.isFinishing());

        // The cached image is lost: the welcome page downloads it itself and shows it.
        sp.edit().putBoolean("Welcome_Image_Cache_Complete", false).commit();
        // delete must succeed, which shows the file was there from the first start.
        assertTrue(image.delete());
        WelcomeActivity fetching = launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.isFile();
            }
        });
        // Once the page has fetched the file, the image shows and the page is still open at three
        // seconds.
        idle(3);
        assertEquals(View.VISIBLE, fetching.findViewById(R.id.welcome_image).getVisibility());
        assertFalse(fetching.isFinishing());

        // The server switches the image off: the next start shows none.
        JSONObject row = BackendServer.store().first("welcome", "id", 1);
        // The returned row is edited in place, and the server is expected to answer from it; the
        // finally block sets lnkFlag back to 1 for later tests.
        row.put("lnkFlag", 0);
        try {
            sp.edit().putBoolean("Welcome_Image_Cache_Complete", false).commit();
            // A second service run, with start id 2, reloads the welcome data after the flag was
            // cleared.
            ServiceController<LoadImageService> again = Robolectric.buildService(LoadImageService.class, service).create().startCommand(0, 2);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return sp.getBoolean("Welcome_Image_Cache_Complete", false);
                }
            });
            again.destroy();
            WelcomeActivity third = launch();
            idle(3);
            // With the image switched off, nothing shows and the page has finished by three
            // seconds.
            assertEquals(View.GONE, third.findViewById(R.id.welcome_image).getVisibility());
            assertTrue(third.isFinishing());
        } finally {
            row.put("lnkFlag", 1);
        }
    }

    /** The activities started by a tap on the welcome image that the server links as given, the last started first. */
    private List<Intent> tapWelcomeImage(int lnkType, int lnkTopicType, int lnkInt) throws Exception {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // Clearing the flag makes the loader fetch the welcome data again, with the link fields
        // set below.
        sp.edit().putBoolean("Welcome_Image_Cache_Complete", false).commit();
        JSONObject row = BackendServer.store().first("welcome", "id", 1);
        // lnkType, lnkTopicType and lnkInt are the link fields the server returns with the image.
        // Only lnkType is put back to 0 afterwards; the other two stay as set.
        row.put("lnkType", lnkType);
        row.put("lnkTopicType", lnkTopicType);
        row.put("lnkInt", lnkInt);
        try {
            ServiceController<LoadImageService> loader = Robolectric.buildService(LoadImageService.class).create().startCommand(0, 1);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return sp.getBoolean("Welcome_Image_Cache_Complete", false);
                }
            });
            loader.destroy();
        } finally {
            row.put("lnkType", 0);
        }
        WelcomeActivity welcome = launch();
        // After three seconds the image is showing, and the drain that follows drops every start
        // made so far.
        idle(3);
        started();
        welcome.findViewById(R.id.welcome_image).performClick();
        // Only what the tap started remains in the queue.
        return started();
    }

    @Test
    public void welcomeImageOpensTheLinkedPageOverTheMainPage() throws Exception {
        // With lnkType 20 and lnkInt 111, the test expects the tap to open the red envelope snatch
        // page over the main page.
        List<Intent> intents = tapWelcomeImage(20, 0, 111);
        assertEquals(2, intents.size());
        // The order of the two starts is not asserted here, so the intent that is not the main
        // activity is taken as the link.
        Intent link = intents.get(target(intents.get(0)).equals(MainActivity.class.getName()) ? 1 : 0);
        assertEquals(RedEnvelopSnatchActivity.class.getName(), target(link));
        RedEnvelopSnatchActivity snatch = open(RedEnvelopSnatchActivity.class, link);
        assertFalse(snatch.isFinishing());
        // The snatch page stays open and has its map view.
        assertNotNull(snatch.findViewById(R.id.mapView));

        // A deserve label's list is started after the main page, so it is the one on top.
        intents = tapWelcomeImage(11, 1, 1);
        // With lnkType 11, topic type 1 and id 1, the list comes first in the last-first queue.
        assertEquals(2, intents.size());
        assertEquals(DataListActivity.class.getName(), target(intents.get(0)));
        assertEquals(MainActivity.class.getName(), target(intents.get(1)));
    }

    @Test
    public void crashOpensErrorPageThatRestartsTheApp() throws Exception {
        MainActivity main = startApp();
        started();
        // Clears Robolectric's record of killed processes, so wasKilled below reflects only this
        // crash.
        ShadowProcess.clearKilledProcesses();
        // A request callback on a worker thread fails.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // The exception is uncaught on a thread that sets no handler of its own, so it
                // goes to the default uncaught-exception handler.
                throw new IllegalStateException("boom");
            }
        }, "worker");
        worker.start();
        // join waits until the handler has run on the worker thread; idling the main looper then
        // runs whatever it posted there.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        // ErrorActivity.errorMsg is a static field that the crash path fills with the exception's
        // text.
        assertTrue(ErrorActivity.errorMsg.contains("IllegalStateException: boom"));
        assertTrue(main.isFinishing());
        // The crash path also kills the app's own process, which Robolectric records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent error = shadowOf(app).getNextStartedActivity();
        assertNotNull(error);
        assertEquals(ErrorActivity.class.getName(), target(error));
        ErrorActivity page = open(ErrorActivity.class, error);
        TextView tips = page.findViewById(R.id.error_tips);
        // The countdown starts at 3 and drops by one for each idle second.
        assertEquals("应用将在3秒后重启……", tips.getText().toString());
        idle(1);
        assertEquals("应用将在2秒后重启……", tips.getText().toString());
        // Nothing restarts before the countdown ends.
        assertNull(shadowOf(page).getNextStartedActivity());
        idle(3);
        // After the countdown the error page starts the welcome page and finishes.
        assertEquals(WelcomeActivity.class.getName(), target(nextStarted(page)));
        assertTrue(page.isFinishing());
    }
}
