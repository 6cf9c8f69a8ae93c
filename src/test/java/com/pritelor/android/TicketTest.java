package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.TicketFlows.awaitList;
import static com.pritelor.android.TicketFlows.awaitRow;
import static com.pritelor.android.TicketFlows.confirmDialog;
import static com.pritelor.android.TicketFlows.dialogSays;
import static com.pritelor.android.TicketFlows.login;
import static com.pritelor.android.AppTestSupport.next;
import static com.pritelor.android.TicketFlows.rows;
import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.TicketFlows.tapHomeItem;
import static com.pritelor.android.AppTestSupport.text;
import static com.pritelor.android.TicketFlows.textIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.MyTicketListActivity;
import com.pritelor.android.activity.TicketDetailActivity;
import com.pritelor.android.model.MyTicketListBean;
import com.pritelor.common.http.OkHttpUtils;
import com.pritelor.common.util.DisplayUtil;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import example.service.LoopbackInterceptor;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A ticket from the home list, bought through Alipay (the stand-in answers unpaid unless
 * the test, in Alipay's place, pays), claimed free, held under My tickets, shown as a QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @After
    public void tearDown() {
        AppTestSupport.connectBackend();
        PayTask.setResultForTest(null);
        BackendServer.store().settings().put("payOutTime", 1800);
    }

    @Test
    public void buyUnpaidThenPaidLateThenPaidThenShowTheTicketsQr() throws Exception {
        // The pay time is 90 s; the main screen reads it at start.
        BackendServer.store().settings().put("payOutTime", 90);
        MainActivity main = AppTestSupport.startApp();
        final int userId = login(main);
        tapHomeItem(main, 117);
        TicketDetailActivity detail = next(main, TicketDetailActivity.class);
        waitFor(textIs(detail, R.id.ticket_apply, "¥9.9  立即购买"));
        assertEquals("满100元使用", text(detail, R.id.ticketItem_fullOrder));
        // TicketUtil: a two-part ticket's dashed line weighs 2 / ((screen width - 30dp) / 100dp - 1).
        assertEquals(2f / ((DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(30)) / (float) DisplayUtil.dp2px(100) - 1),
                lineWeight(detail), 1e-4f);

        // The pay dialog shows the price and the pay time limit; Alipay comes back unpaid.
        click(detail.findViewById(R.id.ticket_apply));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("支付金额:9.9元", ((TextView) pay.findViewById(R.id.subTitle)).getText().toString());
        assertEquals("请在1分30秒内完成支付", ((TextView) pay.findViewById(R.id.payTime)).getText().toString());
        confirmDialog();
        waitFor(dialogSays("付款失败！\n重新再来一次？"));
        List<JSONObject> cash = rows("cashOrders", userId, 117);
        assertEquals(1, cash.size());
        assertEquals(0, cash.get(0).getIntValue("payState"));
        assertTrue(rows("ticketOrders", userId, 117).isEmpty());
        assertTrue(detail.findViewById(R.id.ticket_apply).isEnabled());
        confirmDialog();

        // Again, paid in Alipay after the pay time: the order is closed and the money goes back.
        click(detail.findViewById(R.id.ticket_apply));
        payInAlipay(userId, 117, 91000);
        waitFor(dialogSays("啊噢〜超时已关闭:(\n已支付成功的货款将在3个工作日内自动退回到您的原支付账户。"));
        assertTrue(rows("ticketOrders", userId, 117).isEmpty());
        confirmDialog();

        // Again; this time the customer pays in time: Alipay's side records it and answers 9000.
        click(detail.findViewById(R.id.ticket_apply));
        payInAlipay(userId, 117, 0);
        waitFor(dialogSays("恭喜您！\n购买成功！"));
        List<JSONObject> held = rows("ticketOrders", userId, 117);
        assertEquals(1, held.size());
        confirmDialog();

        // The bought ticket opens as the customer's own; its QR code carries the ticket's order id.
        final TicketDetailActivity mine = next(detail, TicketDetailActivity.class);
        assertTrue(detail.isFinishing());
        waitFor(textIs(mine, R.id.ticket_apply, "点击使用"));
        assertEquals("使用", text(mine, R.id.actionbar_title));
        click(mine.findViewById(R.id.ticket_apply));
        assertEquals("ticket?id=" + held.get(0).getIntValue("id"), TicketFlows.awaitQrCode());
    }

    @Test
    public void claimFreeTicketThenFindItUnderMyTickets() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        int userId = login(main);
        tapHomeItem(main, 110);
        TicketDetailActivity detail = next(main, TicketDetailActivity.class);
        waitFor(textIs(detail, R.id.ticket_apply, "免费领取"));
        // TicketUtil: a one-part ticket's line keeps its own size.
        assertEquals(0f, lineWeight(detail), 0f);
        click(detail.findViewById(R.id.ticket_apply));
        waitFor(dialogSays("恭喜您！\n领取成功！"));
        JSONObject ticket = rows("ticketOrders", userId, 110).get(0);

        // My tab: my tickets; the unused tab lists it, and tapping it opens it as the customer's own.
        click(main.findViewById(R.id.my_ticket_layout));
        MyTicketListActivity list = next(main, MyTicketListActivity.class);
        ListView unused = awaitList(list, R.id.ticket_viewpager, 0, MyTicketListBean.TicketBean.class, "武林小馆20元代金券");
        int first = unused.getHeaderViewsCount();
        unused.performItemClick(unused.getAdapter().getView(first, null, unused), first, 0);
        Intent open = AppTestSupport.nextStarted(list);
        assertEquals(ticket.getIntValue("id"), open.getIntExtra("Id_Params", 0));
        assertTrue(open.getBooleanExtra("Boolean_Params", false));

        // The business scans it: it moves to the used tab.
        ticket.put("useState", 1);
        ticket.put("discountUseState", 1);
        ((TabLayout) list.findViewById(R.id.ticket_tabLayout)).getTabAt(1).select();
        awaitList(list, R.id.ticket_viewpager, 1, MyTicketListBean.TicketBean.class, "武林小馆20元代金券");
    }

    @Test
    public void loggedOutThenSoldOutThenFailedRequest() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        tapHomeItem(main, 110);
        TicketDetailActivity detail = next(main, TicketDetailActivity.class);
        waitFor(textIs(detail, R.id.ticket_apply, "免费领取"));
        // A guest's tap asks for login; the page reloads for the customer.
        click(detail.findViewById(R.id.ticket_apply));
        login(next(detail, LoginActivity.class));

        // Meanwhile the last one is taken.
        JSONObject act = BackendServer.store().first("ticketActs", "id", 110);
        int sucNum = act.getIntValue("signSucNum");
        try {
            act.put("signSucNum", act.getIntValue("ticketSum"));
            click(detail.findViewById(R.id.ticket_apply));
            waitFor(dialogSays("啊噢~\n只差一点点，领光了:("));
            confirmDialog();
            waitFor(textIs(detail, R.id.ticket_apply, "已领光"));
            assertFalse(detail.findViewById(R.id.ticket_apply).isEnabled());
        } finally {
            act.put("signSucNum", sucNum);
        }

        // No connection: the page offers a retry, which loads it once the server is reachable.
        int dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        OkHttpUtils.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(new LoopbackInterceptor(dead)).build());
        tapHomeItem(main, 117);
        final TicketDetailActivity failed = next(main, TicketDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) retry.findViewById(android.R.id.message)).getText().toString().endsWith("，是否重试？"));
        // Retried once reachable, the ticket's sign time has not begun yet: the start shows, without the year this year.
        AppTestSupport.connectBackend();
        JSONObject paid = BackendServer.store().first("ticketActs", "id", 117);
        JSONObject start = paid.getJSONObject("signTimeStart");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        try {
            paid.put("signTimeStart", new JSONObject().fluentPut("time", tomorrow.getTimeInMillis()));
            retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            boolean thisYear = tomorrow.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
            waitFor(textIs(failed, R.id.ticket_apply, new SimpleDateFormat(thisYear ? "M月d日 HH:mm开始" : "yyyy年M月d日 HH:mm开始",
                    Locale.getDefault()).format(tomorrow.getTime())));
            assertFalse(failed.findViewById(R.id.ticket_apply).isEnabled());
        } finally {
            paid.put("signTimeStart", start);
        }
    }

    /**
     * The customer confirms the pay dialog and pays in Alipay while the app waits for it: once the
     * order is stored (unpaid), Alipay's side marks it paid, late by the given millis, and Alipay
     * answers 9000.
     */
    private static void payInAlipay(final int userId, final int actId, long late) throws Exception {
        final int before = rows("cashOrders", userId, actId).size();
        confirmDialog();
        JSONObject order = awaitRow(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                List<JSONObject> l = rows("cashOrders", userId, actId);
                return l.size() > before ? l.get(l.size() - 1) : null;
            }
        });
        synchronized (BackendServer.store()) {
            assertEquals(0, order.getIntValue("payState"));
            order.put("createTime", order.getLongValue("createTime") - late);
            order.put("payState", 1);
            order.put("payTime", System.currentTimeMillis());
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"out_trade_no\":\""
                + order.getString("orderNo") + "\"}}");
        PayTask.setResultForTest(result);
    }

    private static float lineWeight(TicketDetailActivity detail) {
        return ((LinearLayout.LayoutParams) detail.findViewById(R.id.ticketItem_line_space).getLayoutParams()).weight;
    }
}
