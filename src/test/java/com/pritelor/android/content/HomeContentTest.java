package com.pritelor.android.content;

import static com.pritelor.android.AppTestSupport.nextStarted;
import static com.pritelor.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelor.android.AppTestSupport;
import com.pritelor.android.R;
import com.pritelor.android.activity.DeserveDetailActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.adapter.HomeDataAdapter;

import java.time.Duration;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the home tab lists the goods, tickets, free tests and red envelopes of the location's city,
 * loads the next page, and opens a good's detail, where a user praises it and takes the praise back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeContentTest {

    @Before
    public void setUp() {
        AppTestSupport.connectBackend();
    }

    /** The main screen with the home tab's first page shown, as a user gets it after allowing the location. */
    static MainActivity mainWithHomeList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.allowRequestedPermissions(main);
        final ListView list = main.findViewById(R.id.deserve_listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) > 0;
            }
        });
        return main;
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
        Intent intent = nextStarted(from);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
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

    @Test
    public void homeListPagesAndOpensDetailWherePraiseIsGivenAndTakenBack() throws Exception {
        final MainActivity main = mainWithHomeList();
        final ListView list = main.findViewById(R.id.deserve_listView);
        final HomeDataAdapter adapter = (HomeDataAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Page 1: the ten newest of Hangzhou's twelve items, newest first; no Shanghai item.
        assertEquals(10, adapter.getCount());
        assertEquals("武林小馆招牌片儿川", adapter.getItem(0).getTitle());
        for (int i = 0; i < adapter.getCount(); i++) assertTrue(adapter.getItem(i).getShopName(), adapter.getItem(i).getShopId() >= 4);
        // The footer turns into "tap to load more"; the tap brings page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewById(R.id.loadmorelistview_footview).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == 12;
            }
        });
        assertEquals("武林光影写真套餐", adapter.getItem(11).getTitle());

        // A tap on the first good opens its detail.
        adapter.getView(0, null, list).findViewById(R.id.deserveItem_contentLayout).performClick();
        Intent intent = nextStarted(main);
        assertEquals(DeserveDetailActivity.class.getName(), intent.getComponent().getClassName());
        final DeserveDetailActivity detail = Robolectric.buildActivity(DeserveDetailActivity.class, intent).setup().get();
        final RecyclerView recycler = detail.findViewById(R.id.detail_recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recycler.getAdapter().getItemCount() == 2 && detail.findViewById(R.id.detail_name) != null;
            }
        });
        assertTrue(text(detail, R.id.detail_name).getText().toString().startsWith("武林小馆招牌片儿川"));
        assertEquals("28碗", text(detail, R.id.detail_price).getText().toString());
        assertEquals("武林小馆", text(detail, R.id.business_name).getText().toString());

        // Praise asks a new user to log in first; back on the detail the praise is stored and counted.
        detail.findViewById(R.id.detail_likelayout).performClick();
        logIn(detail);
        detail.findViewById(R.id.detail_likelayout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(detail, R.id.detail_likecount).getText().toString());
            }
        });
        assertEquals(1, BackendServer.store().where("praises", "topicId", 108).size());
        // A second tap takes the praise back.
        detail.findViewById(R.id.detail_likelayout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.detail_likecount).getText().length() == 0;
            }
        });
        assertEquals(0, BackendServer.store().where("praises", "topicId", 108).size());
    }
}
