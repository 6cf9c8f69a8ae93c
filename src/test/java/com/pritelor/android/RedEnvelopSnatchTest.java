package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.idle;
import static com.pritelor.android.AppTestSupport.open;
import static com.pritelor.android.AppTestSupport.opened;
import static com.pritelor.android.AppTestSupport.startApp;
import static com.pritelor.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.pritelor.android.activity.BusinessDetailActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.RedEnvelopMapListActivity;
import com.pritelor.android.activity.RedEnvelopSnatchActivity;
import com.pritelor.android.activity.RedEnvelopStrategyActivity;
import com.pritelor.android.model.RedEnvelopClusterBean;
import com.pritelor.android.model.RedEnvelopMarkerInfoBean;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.android.widget.RedEnvelopDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Red envelopes on the map, reached from the home tab's red envelope entry (strategy, map
 * list, snatch), with the open/lock/share dialogs and the refusals the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopSnatchTest {
    /** The seed's red envelope user, 13800001401. */
    static final int USER = 1401;

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    /** The snatch map openSnatch() opened, to leave it as the user does. */
    private ActivityController<RedEnvelopSnatchActivity> snatchPage;

    /** Logs in through LoginActivity (started by intent) as the user of the seed's red envelope data. */
    static void login(Intent intent) throws Exception {
        AppTestSupport.login(open(LoginActivity.class, intent), "13800001401", "123456");
    }

    /** The main screen with the location allowed, as after the app's start. */
    static MainActivity main() throws Exception {
        final MainActivity main = startApp();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.deserve_header_red) != null;
            }
        });
        return main;
    }

    static double rp() {
        return BackendServer.store().first("users", "id", USER).getDoubleValue("rp");
    }

    /**
     * Clicks the view as a tap does. ButterKnife lets one click through per main-loop turn (a static
     * flag set back by a posted task); a test that ended before that task ran would leave it off.
     */
    static void click(View v) throws Exception {
        assertTrue(AppTestSupport.click(v));
    }

    /** Whether a visible text view of the activity (or a snackbar on it) shows the text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(" [").append(((TextView) v).getText()).append("]");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static void waitShown(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity, text);
            }
        });
    }

    /** From the home tab's red envelope entry to the snatch map of the Wulin Square activity. */
    private RedEnvelopSnatchActivity openSnatch() throws Exception {
        MainActivity main = main();
        click(main.findViewById(R.id.deserve_header_red));
        RedEnvelopStrategyActivity strategy = Robolectric.buildActivity(RedEnvelopStrategyActivity.class, next(main, RedEnvelopStrategyActivity.class)).setup().get();
        click(strategy.findViewById(R.id.strategy_map));
        final RedEnvelopMapListActivity list = Robolectric.buildActivity(RedEnvelopMapListActivity.class, next(strategy, RedEnvelopMapListActivity.class)).setup().get();
        final ListView listView = list.findViewById(R.id.map_listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView.getAdapter() != null && listView.getAdapter().getCount() > listView.getHeaderViewsCount() + 2;
            }
        });
        AppTestSupport.draw(list.getWindow().getDecorView(), "redenvelop-map-list");
        // a not yet started activity only says so; the open one opens its map
        row(listView, "新年红包雨").findViewById(R.id.item_getredenvelop).performClick();
        waitShown(list, "活动未开始");
        View row = row(listView, "武林广场寻宝红包");
        assertEquals("进行中", ((TextView) row.findViewById(R.id.item_time)).getText().toString());
        click(row.findViewById(R.id.item_getredenvelop));
        snatchPage = Robolectric.buildActivity(RedEnvelopSnatchActivity.class, next(list, RedEnvelopSnatchActivity.class)).setup();
        RedEnvelopSnatchActivity snatch = snatchPage.get();
        if (shadowOf(snatch).getLastRequestedPermission() != null) AppTestSupport.allowRequestedPermissions(snatch);
        // the user's own envelopes need a login: the page sends there (a late answer of an earlier
        // test's page may have stored a user again)
        UserInfoUtil.Instance.deleteUserInfo(snatch);
        click(snatch.findViewById(R.id.getmy_layout));
        login(next(snatch, LoginActivity.class));
        return snatch;
    }

    /** The next start of an activity of the class (skipping permission requests), waiting for it. */
    static Intent next(Activity from, Class<?> type) throws Exception {
        return opened(from, type);
    }

    private static View row(ListView listView, String title) {
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View v = listView.getAdapter().getView(i, null, listView);
            if (((TextView) v.findViewById(R.id.item_title)).getText().toString().equals(title)) return v;
        }
        throw new AssertionError("no row " + title);
    }

    static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    /** The envelope marker of rpId on screen, or null. */
    private static Marker marker(Activity a, int rpId) {
        for (Marker m : map(a).getMapScreenMarkers()) {
            if (m.getObject() instanceof RedEnvelopMarkerInfoBean && ((RedEnvelopMarkerInfoBean) m.getObject()).getId() == rpId) return m;
        }
        return null;
    }

    /** Taps the marker's icon on the map view, as a finger does. */
    private static void tap(Activity a, Marker m) {
        MapView view = a.findViewById(R.id.mapView);
        Point p = map(a).getProjection().toScreenLocation(m.getPosition());
        float x = p.x, y = p.y - m.getOptions().getIcon().getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static RedEnvelopDialog openEnvelope(final Activity a, int rpId) throws Exception {
        tap(a, marker(a, rpId));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof RedEnvelopDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (RedEnvelopDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void waitMarker(final Activity a, final int rpId) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marker(a, rpId) != null;
            }
        });
    }

    @Test
    public void takeLockAndShareEnvelopesOnTheMap() throws Exception {
        final RedEnvelopSnatchActivity snatch = openSnatch();
        // at the first zoom the map shows clusters, and the next batch's countdown
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Marker m : map(snatch).getMapScreenMarkers()) if (m.getObject() instanceof RedEnvelopClusterBean) return true;
                return false;
            }
        });
        waitShown(snatch, "距离下一波红包登陆");
        // the location button zooms in to the envelopes; the next batch's one is not out yet
        click(snatch.findViewById(R.id.location_image));
        waitMarker(snatch, 1);
        assertTrue(marker(snatch, 7) == null);

        double rp = rp();
        RedEnvelopDialog dialog = openEnvelope(snatch, 1);
        assertEquals("5.00元", text(dialog, R.id.dialog_money));
        assertEquals("领取成功", text(dialog, R.id.dialog_tips));
        AppTestSupport.draw(dialog.getWindow().getDecorView(), "redenvelop-dialog");
        assertEquals(rp + 5, rp(), 0.001);
        assertTrue(marker(snatch, 1) == null);
        // the activity's link under the envelope opens the shop and is counted
        int clicks = BackendServer.store().rows("rpLnkClicks").size();
        click(dialog.findViewById(R.id.dialog_bottom));
        next(snatch, BusinessDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackendServer.store().rows("rpLnkClicks").size() > 0;
            }
        });
        assertEquals(clicks + 1, BackendServer.store().rows("rpLnkClicks").size());
        click(dialog.findViewById(R.id.dialog_close));

        // out of reach but within the lock range: locked for 30 minutes
        dialog = openEnvelope(snatch, 2);
        assertTrue(text(dialog, R.id.dialog_tips), text(dialog, R.id.dialog_tips).startsWith("离解锁还有0:"));
        assertEquals(2, BackendServer.store().first("rps", "rpId", 2).getIntValue("state"));
        assertEquals(USER, BackendServer.store().first("rps", "rpId", 2).getIntValue("owner"));
        click(dialog.findViewById(R.id.dialog_close));
        // once the lock has run out the envelope is free again: the next tap locks it anew
        JSONObject locked = BackendServer.store().first("rps", "rpId", 2);
        locked.put("lockTimeEnd", JSONObject.parseObject("{\"time\": " + (System.currentTimeMillis() - 1000) + "}"));
        dialog = openEnvelope(snatch, 2);
        assertTrue(text(dialog, R.id.dialog_tips).startsWith("离解锁还有0:"));
        assertTrue(locked.getJSONObject("lockTimeEnd").getLongValue("time") > System.currentTimeMillis());
        click(dialog.findViewById(R.id.dialog_close));

        // another's lock within reach: a tenth for whoever sees it
        final RedEnvelopDialog other = openEnvelope(snatch, 3);
        assertEquals("火锅顾问阿明已锁定该红包", text(other, R.id.dialog_title));
        assertEquals("见者有份~", text(other, R.id.dialog_share));
        click(other.findViewById(R.id.dialog_share));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(other, R.id.dialog_share).equals("已领取~");
            }
        });
        assertEquals("9.00元", text(other, R.id.dialog_money));
        assertEquals(rp + 6, rp(), 0.001);
    }

    @Test
    public void refusalsTheServerAnswers() throws Exception {
        final RedEnvelopSnatchActivity snatch = openSnatch();
        click(snatch.findViewById(R.id.location_image));
        waitMarker(snatch, 5);
        double rp = rp();
        // locked by someone and out of reach
        tap(snatch, marker(snatch, 5));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.message) != null
                        && text(d, R.id.message).startsWith("该红包已被此人上锁");
            }
        });
        ShadowDialog.getLatestDialog().dismiss();
        // the last share of another's lock is gone
        final RedEnvelopDialog dialog = openEnvelope(snatch, 4);
        click(dialog.findViewById(R.id.dialog_share));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(dialog, R.id.dialog_share).equals("已被领光…");
            }
        });
        assertFalse(dialog.findViewById(R.id.dialog_share).isEnabled());
        assertEquals(rp, rp(), 0.001);
        dialog.dismiss();

        // a zoom out queues the clusters' request half a second later; leaving before it comes drops it
        map(snatch).moveCamera(CameraUpdateFactory.zoomTo(12));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        snatch.onBackPressed();
        snatchPage.pause().stop().destroy();
        idle(1);
        assertTrue(snatch.isFinishing());
    }
}
