/*
 * Robolectric tests run the free test flow against the backend server's in-memory store. The first
 * test opens free test 104 from the home tab's market, applies as a logged-in customer, checks the
 * created order row and its QR code, and finds the test under My free tests. The second starts as
 * a guest, logs in from the apply button, then edits act 104's record in the store to end its sign
 * time and later to fill its places. The store is changed directly, so the server's answers change
 * at once, and the finally block puts the saved values back.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.TicketFlows.awaitList;
import static com.pritelor.android.TicketFlows.confirmDialog;
import static com.pritelor.android.TicketFlows.dialogSays;
import static com.pritelor.android.TicketFlows.login;
import static com.pritelor.android.AppTestSupport.next;
import static com.pritelor.android.TicketFlows.rows;
import static com.pritelor.android.AppTestSupport.snack;
import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AppTestSupport.text;
import static com.pritelor.android.TicketFlows.textIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.activity.DataListActivity;
import com.pritelor.android.activity.FreeTestDetailActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.MyFreeTestListActivity;
import com.pritelor.android.model.FreeTestListBean;

import java.util.List;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A free test from the home tab's free test market, applied for (first come, first
 * served), used by its QR code, and listed under My free tests.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTestTest {

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Test
    public void applyFromTheMarketThenUseItThenFindItUnderMyFreeTests() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        // login returns the customer's id, which is then used to look up the order rows that this
        // customer created.
        int userId = login(main);
        FreeTestDetailActivity detail = openFromMarket(main);
        // The button shows 免费申请 only once the detail has loaded for a customer who has not
        // applied.
        waitFor(textIs(detail, R.id.freeTest_apply, "免费申请"));
        click(detail.findViewById(R.id.freeTest_apply));
        waitFor(dialogSays("恭喜您！\n申请成功"));
        // The apply must create exactly one freeTryOrders row for this user and test 104, and that
        // row must have signState 2.
        List<JSONObject> signs = rows("freeTryOrders", userId, 104);
        assertEquals(1, signs.size());
        assertEquals(2, signs.get(0).getIntValue("signState"));
        // Confirming the dialog is the step that opens the customer's application page taken
        // below.
        confirmDialog();

        // The application opens as the customer's own; its QR code carries the application's id.
        FreeTestDetailActivity mine = next(detail, FreeTestDetailActivity.class);
        waitFor(textIs(mine, R.id.freeTest_apply, "点击使用"));
        assertEquals("恭喜您！被系统抽中！", text(mine, R.id.freeTest_apply_info));
        click(mine.findViewById(R.id.freeTest_apply));
        // The QR code's text is the row's id after a fixed prefix; for a row with id 7 it reads
        // freetest?id=7.
        assertEquals("freetest?id=" + signs.get(0).getIntValue("id"), TicketFlows.awaitQrCode());

        // My tab: my free tests, on "all" and on "applied successfully".
        click(main.findViewById(R.id.my_freetest_layout));
        MyFreeTestListActivity list = next(main, MyFreeTestListActivity.class);
        // Page 0 of the view pager is the all list; page 1, reached after selecting tab 1, is the
        // applied-successfully list.
        awaitList(list, R.id.test_viewpager, 0, FreeTestListBean.FreeTestBean.class, "西湖英语免费体验课");
        ((TabLayout) list.findViewById(R.id.test_tabLayout)).getTabAt(1).select();
        awaitList(list, R.id.test_viewpager, 1, FreeTestListBean.FreeTestBean.class, "西湖英语免费体验课");
    }

    @Test
    public void loggedOutThenEndedThenSoldOut() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        FreeTestDetailActivity detail = openFromMarket(main);
        waitFor(textIs(detail, R.id.freeTest_apply, "免费申请"));
        // A guest's tap asks for login; the page reloads for the customer.
        click(detail.findViewById(R.id.freeTest_apply));
        // The login screen is started from the detail; once it is done, the detail reloads for the
        // logged-in customer.
        login(next(detail, LoginActivity.class));

        // first returns the stored record itself, so the put calls below change what the server
        // answers. The end time and the success count are saved here so that finally can restore
        // them.
        JSONObject act = BackendServer.store().first("freeTryActs", "id", 104);
        JSONObject signEnd = act.getJSONObject("signTimeEnd");
        int sucNum = act.getIntValue("signSucNum");
        try {
            // The sign time ends meanwhile: the server's answer shows, the button is usable again.
            act.put("signTimeEnd", new JSONObject().fluentPut("time", System.currentTimeMillis() - 1000));
            final FreeTestDetailActivity page = detail;
            click(detail.findViewById(R.id.freeTest_apply));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "活动已结束".equals(snack(page));
                }
            });
            // After the server's refusal the button accepts taps again.
            assertTrue(detail.findViewById(R.id.freeTest_apply).isEnabled());
            act.put("signTimeEnd", signEnd);

            // The last one is taken meanwhile.
            act.put("signSucNum", act.getIntValue("freeSum"));
            click(detail.findViewById(R.id.freeTest_apply));
            waitFor(dialogSays("啊噢~\n只差一点点，领光了:("));
            confirmDialog();
            waitFor(textIs(detail, R.id.freeTest_apply, "已领光"));
            // Once the places are gone, the button stays disabled with its 已领光 text.
            assertFalse(detail.findViewById(R.id.freeTest_apply).isEnabled());
        } finally {
            act.put("signTimeEnd", signEnd);
            act.put("signSucNum", sucNum);
        }
    }

    /** The home tab's free test entry, then the market's free test 104. */
    private static FreeTestDetailActivity openFromMarket(MainActivity main) throws Exception {
        // Row 0 of the home list holds the header with the free test entry.
        ListView home = main.findViewById(R.id.deserve_listView);
        click(home.getAdapter().getView(0, null, home).findViewById(R.id.deserve_header_freeTest));
        DataListActivity market = next(main, DataListActivity.class);
        ListView list = awaitList(market, R.id.data_viewPager, 0, FreeTestListBean.FreeTestBean.class, "西湖英语免费体验课");
        // Item positions include the header views, so the first data row is at the header count;
        // with one header it is position 1.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        return next(market, FreeTestDetailActivity.class);
    }
}
