/*
 * Robolectric tests drive the main activity's tab at index 2 end to end: they wait for a
 * business's marker on the map and tap it, pick a child category from the category bar, and run
 * keyword searches. Each step checks the intents the activity starts and the result screen they
 * open. Asynchronous loading is awaited by polling with waitFor rather than by fixed sleeps.
 * Started intents are read from the shadow's queue, where a peek leaves the intent in place for
 * nextStarted to consume afterwards. The last test sets a location through a system property and
 * clears it in finally, whatever the outcome.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.nextStarted;
import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AppTestSupport.find;
import static com.pritelor.android.AppTestSupport.idle;
import static com.pritelor.android.AppTestSupport.mainOnTab;
import static com.pritelor.android.AppTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.pritelor.android.activity.BusinessDetailActivity;
import com.pritelor.android.activity.DirectResultActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.model.FindBusinessBean;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The direct tab shows the businesses near the location fix on the map, filters them by
 * category and finds them by keyword; a tapped business opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectTabTest {

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Test
    public void nearbyMarkersCategoryAndKeywordSearch() throws Exception {
        // Index 2 selects the tab whose map, category bar and search views are used below.
        final MainActivity main = mainOnTab(2);
        final AMap map = ((MapView) main.findViewById(R.id.direct_mapview)).getMap();
        // Markers appear only after the location fix and the nearby fetch, so the test polls the
        // screen markers until the named business has one.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return markerOf(map, "武林光影摄影") != null;
            }
        });
        // A tap on the marker of the nearest business opens its detail.
        tap(main.findViewById(R.id.direct_mapview), map, markerOf(map, "武林光影摄影"));
        // The tap starts the detail asynchronously; peeking leaves the intent queued so
        // nextStarted below still receives it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent detail = nextStarted(main);
        assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check; the marker's business must carry
        // id 6.
        assertEquals(6, detail.getIntExtra("Id_Params", 0));

        // Category bar: 美食, then its child 火锅, lists the nearby hot-pot places.
        final RecyclerView nav = main.findViewById(R.id.direct_nav);
        // The label is searched for only once at least five category items are bound, because find
        // returns null until the item view exists.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nav.getAdapter().getItemCount() >= 5 && find(nav, "美食") != null;
            }
        });
        // The label TextView itself is not clickable, so clickUp climbs to the item view that
        // handles the click.
        clickUp(find(nav, "美食"));
        final ViewPager pager = main.findViewById(R.id.direct_viewpager);
        // The child categories fill the view pager only after the parent is chosen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(pager, "火锅") != null;
            }
        });
        clickUp(find(pager, "火锅"));
        // resultOf consumes the result intent, so the next search's intent is again at the head of
        // the queue.
        DirectResultActivity result = resultOf(main);
        // 武林小馆 is the hot-pot place in range (Shanghai's is not).
        assertResults(result, "火锅", "武林小馆");

        // Keyword search from the search bar.
        click(main.findViewById(R.id.direct_searchlayout));
        EditText search = main.findViewById(R.id.direct_searchedit);
        search.setText("湖");
        // IME_ACTION_SEARCH imitates the keyboard's search key, which is what submits the query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        result = resultOf(main);
        assertResults(result, "湖", "湖滨KTV");
    }

    /** The result screen lists as many businesses as its title counts, among them the named one. */
    private static void assertResults(DirectResultActivity result, String what, String name) throws Exception {
        // The title is set only after the results load, so an empty title means the list is not
        // ready yet.
        final TextView title = result.findViewById(R.id.direct_result_title);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().length() > 0;
            }
        });
        ListView list = result.findViewById(R.id.direct_result_listView);
        int count = list.getAdapter().getCount();
        // The title must agree with the adapter's count; for one hot-pot place it reads 附近的1家“火锅”.
        assertEquals(String.format("附近的%d家“%s”", count, what), title.getText().toString());
        boolean listed = false;
        // The |= keeps scanning the whole list; each item is cast to FindBusinessBean, so any
        // other item type fails the test.
        for (int i = 0; i < count; i++) listed |= name.equals(((FindBusinessBean) list.getAdapter().getItem(i)).getShop_name());
        assertTrue(listed);
    }

    @Test
    public void keywordWithoutBusinessesStaysOnTheMap() throws Exception {
        final MainActivity main = mainOnTab(2);
        EditText search = main.findViewById(R.id.direct_searchedit);
        // Spaces only: nothing is searched.
        search.setText("  ");
        // This query holds only spaces and is submitted first; the unknown name follows.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.setText("不存在的店");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The text awaited here is the one the tab shows when no business matches.
        waitForText(main, "服务商即将入驻");
        // Every queued intent is drained, and each must lack a component, so neither search may
        // have started an explicit screen.
        for (Intent i; (i = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent() == null ? null : i.getComponent().getClassName());
        }
    }

    @Test
    public void cityNotOpenIsToldOnce() throws Exception {
        // Beijing is not open: its first fix tells so; the fix after a return to the tab adds no second notice.
        System.setProperty("amap.location", "39.9042,116.4074");
        try {
            TabLayout tabs = mainOnTab(2).findViewById(R.id.main_tablayout);
            // Idling after each switch lets the location callback and any dialog run before the
            // next tab change. Leaving for tab 0 and coming back to tab 2 brings the second fix.
            idle(1);
            tabs.getTabAt(0).select();
            idle(1);
            tabs.getTabAt(2).select();
            idle(1);
            int shown = 0;
            // getShownDialogs keeps every dialog ever shown, so only dialogs still showing with a
            // message containing 暂未开通 are counted; a repeated notice would make the count 2.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.findViewById(android.R.id.message);
                if (d.isShowing() && message != null && message.getText().toString().contains("暂未开通")) shown++;
            }
            assertEquals(1, shown);
        } finally {
            System.clearProperty("amap.location");
        }
    }

    /**
     * The wait succeeds only when the head of the started-intent queue targets
     * DirectResultActivity. The intent is then consumed and used to build the activity.
     */
    private static DirectResultActivity resultOf(final MainActivity main) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = Shadows.shadowOf(main).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(DirectResultActivity.class.getName());
            }
        });
        return AppTestSupport.open(DirectResultActivity.class, nextStarted(main));
    }

    private static Marker markerOf(AMap map, String name) {
        // Returns the first on-screen marker whose attached object is a FindBusinessBean with that
        // shop name. Markers without such an object are skipped, and null is returned when none
        // matches.
        for (Marker m : map.getMapScreenMarkers()) {
            if (m.getObject() instanceof FindBusinessBean && name.equals(((FindBusinessBean) m.getObject()).getShop_name())) return m;
        }
        return null;
    }

    /** A finger tap on the marker's icon. */
    private static void tap(android.view.View mapView, AMap map, Marker marker) {
        // The marker's map position is projected to pixels, and the touch is aimed 5 pixels above
        // it.
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        // The up event comes 50 ms after the down at the same point, which makes it a tap rather
        // than a drag or a long press.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
    }

    /** Clicks the nearest clickable view holding the text. */
    private static void clickUp(TextView text) {
        android.view.View v = text;
        while (!v.isClickable()) v = (android.view.View) v.getParent();
        v.performClick();
    }
}
