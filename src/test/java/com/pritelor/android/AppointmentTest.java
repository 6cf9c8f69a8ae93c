/*
 * Drives the my tab's favourite screens through Robolectric against the in-process backend
 * replacement, checking both what the screens show and what BackendServer.store() holds. Each test
 * logs in first and seeds or changes store rows where it needs them. It then opens the main
 * activity on tab 4 and clicks an entry. Robolectric only records the start that follows, so the
 * test takes that intent, opens the activity from it and waits for the expected text. mineOf
 * narrows store rows to user 1, and rowOf climbs from a text view to its list row, so assertions
 * can reach both the data and the row's buttons.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.nextStarted;
import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AppTestSupport.find;
import static com.pritelor.android.AppTestSupport.mainOnTab;
import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.AppTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.activity.BusinessDetailActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.MyAppointmentBusinessListActivity;
import com.pritelor.android.activity.MyAppointmentListActivity;

import example.service.BackendServer;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user's favourite businesses ("常约商") and favourite contents, from the my tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    /**
     * JUnit runs every test of this class inside the rule that AppTestSupport.freshApp() returns.
     */
    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Test
    public void favouriteBusinessListedOpenedAndDeleted() throws Exception {
        // Adding a favourite is a user action; BusinessDetailTest shows that a guest who taps the
        // same button is sent to the login instead.
        AppTestSupport.login();
        // The user adds 湖滨KTV on its detail page.
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class).putExtra("Id_Params", 5);
        BusinessDetailActivity detail = AppTestSupport.open(BusinessDetailActivity.class, detailIntent);
        // Waiting for the button's text first means the detail has loaded before the click;
        // clicking earlier could find no view to tap.
        waitForText(detail, "+常约商");
        click(find(detail.getWindow().getDecorView(), "+常约商"));
        // The button's text changing to 已加入 is the sign that the backend accepted the favourite.
        waitForText(detail, "已加入");

        // Tab 4 is the my tab, which holds both the favourite-business entry and the
        // favourite-content entry.
        MainActivity main = mainOnTab(4);
        click(main.findViewById(R.id.my_often_layout));
        // The click only records the start, so the list is opened from the recorded intent,
        // following the path the app itself takes.
        Intent listIntent = nextStarted(main);
        assertEquals(MyAppointmentBusinessListActivity.class.getName(), listIntent.getComponent().getClassName());
        final MyAppointmentBusinessListActivity list = AppTestSupport.open(MyAppointmentBusinessListActivity.class, listIntent);
        waitForText(list, "湖滨KTV");
        // rowOf returns the list's direct child, the row root, so the row's own content area and
        // delete button can be found from it.
        View row = rowOf(find(list.getWindow().getDecorView(), "湖滨KTV"));
        // Tapping the row's content area must open the shop's detail with the same shop id that
        // was favourited.
        click(row.findViewById(R.id.item_often_contentLayout));
        Intent opened = nextStarted(list);
        assertEquals(BusinessDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra("Id_Params", 0));

        // The delete button of the same row removes the favourite on the backend and shows 删除成功.
        click(row.findViewById(R.id.item_often_delete));
        waitForText(list, "删除成功");
        // An empty result means the shopFavorites row of user 1 for shop 5 is gone from the store
        // itself, not only from the screen.
        assertTrue(mineOf("shopFavorites", "shopId", 5).isEmpty());
        // Polls instead of asserting once, so the list can finish refreshing after the delete
        // before the row is expected to be gone.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(list.getWindow().getDecorView(), "湖滨KTV") == null;
            }
        });
    }

    @Test
    public void favouriteContentsListed() throws Exception {
        AppTestSupport.login();
        // A favourite of user 1 for topic 108 goes straight into the store, bypassing the app, so
        // the list can only show it by loading from the server.
        JSONObject f = new JSONObject();
        f.put("userId", 1);
        f.put("topicId", 108);
        f.put("processed", false);
        f.put("time", System.currentTimeMillis());
        BackendServer.store().insert("favorites", f);
        MainActivity main = mainOnTab(4);
        click(main.findViewById(R.id.my_collect_layout));
        Intent listIntent = nextStarted(main);
        assertEquals(MyAppointmentListActivity.class.getName(), listIntent.getComponent().getClassName());
        MyAppointmentListActivity list = AppTestSupport.open(MyAppointmentListActivity.class, listIntent);
        waitForText(list, "武林小馆招牌片儿川");
        // Draws the loaded screen under the name appointment-contents.
        AppTestSupport.draw(list.getWindow().getDecorView(), "appointment-contents");
    }

    @Test
    public void signedInElsewhereAsksToLogInAgain() throws Exception {
        AppTestSupport.login();
        MainActivity main = mainOnTab(4);
        // The account logs in on another phone: the stored token is no longer this one.
        BackendServer.store().first("users", "id", 1).put("token", "another-phone");
        // With the stored token changed, the list's request is expected to come back as signed in
        // elsewhere, which shows as the dialog below.
        click(main.findViewById(R.id.my_often_layout));
        MyAppointmentBusinessListActivity list = AppTestSupport.open(MyAppointmentBusinessListActivity.class, nextStarted(main));
        // Polls until the latest dialog is both showing and carries the signed-in-elsewhere text;
        // the dialog only appears after the list's request returns.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && find(d.getWindow().getDecorView(), "该账号已在其它设备上登录") != null;
            }
        });
        // button1 is the dialog's positive button; idling the main looper then runs the work its
        // click posts.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The screen in front shows the notice; its button opens the login, and the list closes.
        Intent next = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        // The login start may be recorded on the list or on the main activity, depending on which
        // context starts it, so both queues are checked.
        if (next == null) next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The list must also finish, so it is not left open under the login.
        assertTrue(list.isFinishing());
    }

    @Test
    public void myTabCountsAreThoseOfTheWholeLists() throws Exception {
        AppTestSupport.login();
        // More favourite contents than a page holds, and a favourite business.
        java.util.List<JSONObject> home = BackendServer.store().rows("home");
        // The first eleven home rows each become a favourite of user 1; the home table must hold
        // at least eleven rows, or get throws.
        for (int i = 0; i < 11; i++) {
            JSONObject f = new JSONObject();
            f.put("userId", 1);
            f.put("topicId", home.get(i).get("id"));
            BackendServer.store().insert("favorites", f);
        }
        JSONObject shop = new JSONObject();
        shop.put("userId", 1);
        shop.put("shopId", 6);
        BackendServer.store().insert("shopFavorites", shop);
        MainActivity main = mainOnTab(4);

        click(main.findViewById(R.id.my_collect_layout));
        // Waiting for the title of the last inserted favourite lets the list finish loading before
        // the tab's count is read.
        waitForText(AppTestSupport.open(MyAppointmentListActivity.class, nextStarted(main)), home.get(10).getString("title"));
        // The expected number counts every stored favourite of user 1, including rows the store
        // already had. The my tab must therefore show the whole list's total, not the size of one
        // loaded page.
        assertEquals(String.valueOf(mineOf("favorites", "userId", 1).size()), AppTestSupport.text(main, R.id.my_collect_num));
        click(main.findViewById(R.id.my_often_layout));
        waitForText(AppTestSupport.open(MyAppointmentBusinessListActivity.class, nextStarted(main)),
                BackendServer.store().first("shops", "id", 6).getString("shopName"));
        // The same check for shop favourites, where shop 6 is added to whatever favourites user 1
        // already had.
        assertEquals(String.valueOf(mineOf("shopFavorites", "userId", 1).size()), AppTestSupport.text(main, R.id.my_often_num));
    }

    /**
     * Returns the rows of the table whose field equals value and whose userId reads as "1".
     * getString turns a numeric 1 and a text "1" into the same string, and the list is empty when
     * nothing matches.
     */
    private static java.util.List<JSONObject> mineOf(String table, String field, Object value) {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject r : BackendServer.store().where(table, field, value)) {
            if ("1".equals(r.getString("userId"))) out.add(r);
        }
        return out;
    }

    /** The list row that holds the view. */
    private static View rowOf(View v) {
        while (!(v.getParent() instanceof android.widget.AbsListView)) v = (View) v.getParent();
        // A view that is already the list's direct child is returned unchanged.
        return v;
    }
}
