/*
 * Exercises the red envelope and gift features that don't go through the map, borrowing user,
 * navigation and balance helpers from RedEnvelopSnatchTest. Each test logs that user in on the
 * main screen, opens pages with open(), which builds and sets up the activity named by the last
 * started intent, and polls with waitFor until the backend's answers show. Balances are compared
 * with rp(), read from the store, before and after each action, so the expected values follow the
 * seeded data rather than fixed totals. Dialog checks go through ShadowDialog.getLatestDialog(),
 * so they only see the newest dialog.
 */
package com.pritelor.android;

import static com.pritelor.android.RedEnvelopSnatchTest.click;
import static com.pritelor.android.RedEnvelopSnatchTest.main;
import static com.pritelor.android.RedEnvelopSnatchTest.next;
import static com.pritelor.android.RedEnvelopSnatchTest.rp;
import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.RedEnvelopSnatchTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.activity.ExchangeGiftActivity;
import com.pritelor.android.activity.ExchangeGiftHistoryActivity;
import com.pritelor.android.activity.ExchangeGiftInfoActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.RedEnvelopAchievementActivity;
import com.pritelor.android.activity.RedEnvelopMyActivity;
import com.pritelor.android.activity.RedEnvelopRankingActivity;
import com.pritelor.android.activity.ScanCodeActivity;
import com.pritelor.android.activity.ScanCodeSnatchActivity;
import com.pritelor.android.http.UrlHelper;
import com.zxing.support.library.view.ScannerView;

import java.util.concurrent.Callable;

import example.service.BackendServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Off the map: a shop's red envelope by scanning its code (home tab), the user's
 * envelopes with ranking and record (My tab), the share lottery (strategy page) and the gift
 * exchange with its history (My tab).
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopGiftTest {
    /**
     * The shop code scanned in the tests: shop 7 and activity 201, which pays 2.00 the first time
     * in a day and is refused the second time.
     */
    private static final String SHOP_CODE = UrlHelper.QrCode + "?qrType=5000&shopId=7&shopRpActId=201";

    /**
     * The rule from AppTestSupport.freshApp() resets the app for each test, so the first scan of
     * SHOP_CODE on a day counts in every test.
     */
    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    /** The main screen with user 13800001401 logged in. */
    private static MainActivity loggedInMain() throws Exception {
        // The main screen is built first and the login then runs on its own LoginActivity intent;
        // the logged-in user is RedEnvelopSnatchTest.USER.
        MainActivity main = main();
        RedEnvelopSnatchTest.login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        return main;
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // next gives the intent the previous screen started, and setup() takes the new activity
        // through create, start and resume so its views and requests exist.
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * The checks allow for no dialog yet, a hidden one or one without the view; startsWith lets
     * the text run on past the expected part.
     */
    private static Callable<Boolean> dialogShows(final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(id) != null && text(d, id).startsWith(text);
            }
        };
    }

    private static JSONObject user() {
        return BackendServer.store().first("users", "id", RedEnvelopSnatchTest.USER);
    }

    /** The scan page from the home tab's code button, camera allowed. */
    private static ScanCodeActivity scanPage(MainActivity main) throws Exception {
        // After opening the scan page, a requested camera permission is granted and the page
        // paused and resumed, so its resume runs again with the permission in place.
        click(main.findViewById(R.id.deserve_qr));
        ActivityController<ScanCodeActivity> c = Robolectric.buildActivity(ScanCodeActivity.class, next(main, ScanCodeActivity.class)).setup();
        if (shadowOf(c.get()).getLastRequestedPermission() != null) {
            AppTestSupport.allowRequestedPermissions(c.get());
            c.pause().resume();
        }
        return c.get();
    }

    /**
     * Passes the code text to the scanner view's scan method instead of a camera frame.
     */
    private static void scan(Activity page, String code) {
        ((ScannerView) page.findViewById(R.id.own_scancode_scanner)).scan(code);
    }

    private static void myTab(final MainActivity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(4).select();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.my_redenvelop) != null
                        && text(main, R.id.my_redenvelop).equals(main.getString(R.string.yuan_price, decimal(rp())));
            }
        });
    }

    /**
     * Formats with the app's own StringUtil.getDecimalString, so expected texts match the screens'
     * number format.
     */
    private static String decimal(double d) {
        return com.pritelor.common.util.StringUtil.getDecimalString(d);
    }

    @Test
    public void shopCodeEnvelopeThenMyEnvelopesRankingAndRecord() throws Exception {
        MainActivity main = loggedInMain();
        // The balance before scanning; the first scan has to add exactly 2.
        double rp = rp();
        ScanCodeActivity page = scanPage(main);
        scan(page, SHOP_CODE);
        waitFor(dialogShows(R.id.dialog_money, "2.00元"));
        assertEquals("来自武林小馆", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
        assertEquals(rp + 2, rp(), 0.001);
        // Closing the envelope dialog finishes the scan page, so the next scan needs a new page
        // from the home tab.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close));
        final ScanCodeActivity done = page;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.isFinishing();
            }
        });
        // the same shop's code again today
        page = scanPage(main);
        scan(page, SHOP_CODE);
        waitShown(page, "今天已领过该红包");
        // The refused second scan leaves the balance at its earlier value plus 2.
        assertEquals(rp + 2, rp(), 0.001);

        // the My tab shows the new balance; its red envelope entry, ranking and record
        myTab(main);
        click(main.findViewById(R.id.my_redenvelop_layout));
        final RedEnvelopMyActivity mine = open(main, RedEnvelopMyActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(mine, R.id.my_redenvelop).equals(mine.getString(R.string.rmb_price, decimal(rp())));
            }
        });
        click(mine.findViewById(R.id.my_getranking));
        final RedEnvelopRankingActivity ranking = open(mine, RedEnvelopRankingActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(ranking, R.id.ranking_name).equals("红包猎人");
            }
        });
        ListView rankList = ranking.findViewById(R.id.redEnvelop_listView);
        // The ranking has to list more than one entry, not only this user.
        assertTrue(rankList.getAdapter().getCount() > 1);
        click(mine.findViewById(R.id.actionbar_right));
        final RedEnvelopAchievementActivity record = open(mine, RedEnvelopAchievementActivity.class);
        // The count comes from the store's rpHis rows for the user, so the label is right however
        // many records exist.
        final int count = BackendServer.store().where("rpHis", "userId", RedEnvelopSnatchTest.USER).size();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(record, R.id.count_num).equals("已抢红包数：" + count);
            }
        });
        AppTestSupport.draw(record.getWindow().getDecorView(), "redenvelop-record");
        ExpandableListView records = record.findViewById(R.id.achievement_listView);
        // getChildView with a null convertView builds the first child of the first group directly;
        // the newest record is the shop envelope just scanned.
        View child = records.getExpandableListAdapter().getChildView(0, 0, false, null, records);
        assertEquals("+2元", ((TextView) child.findViewById(R.id.child_title)).getText().toString());
        assertEquals("来自“武林小馆”店铺红包", ((TextView) child.findViewById(R.id.child_detail)).getText().toString());
    }

    @Test
    public void unknownAndEndedCodesAndTheShopActivityPage() throws Exception {
        MainActivity main = loggedInMain();
        ScanCodeActivity page = scanPage(main);
        // An address that isn't the app's code gives the unrecognised message, and shop 5's
        // activity 202 gives the ended one.
        scan(page, "https://elsewhere.example/pay?id=1");
        waitShown(page, "无法识别的二维码");
        scan(page, UrlHelper.QrCode + "?qrType=5000&shopId=5&shopRpActId=202");
        waitShown(page, "活动已结束");

        // a shop's activity page (from its detail) shows the offer and starts the scanner
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCodeSnatchActivity.class).putExtra("Id_Params", 201);
        // Id_Params 201 is the same activity as SHOP_CODE, so its page shows that offer's 2 yuan
        // and the multipliers.
        final ScanCodeSnatchActivity offer = Robolectric.buildActivity(ScanCodeSnatchActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(offer, R.id.red_orderMultiple).equals("下单红包翻 2 倍");
            }
        });
        assertEquals("扫码领 2 元红包", text(offer, R.id.red_money));
        assertEquals("消费满100元红包金额翻 3 倍", text(offer, R.id.red_randomMultiple));
        click(offer.findViewById(R.id.start_scancode));
        next(offer, ScanCodeActivity.class);
        // an activity that isn't there
        Robolectric.buildActivity(ScanCodeSnatchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanCodeSnatchActivity.class).putExtra("Id_Params", 999)).setup().get();
        // Id 999 isn't in the store, so the page shows a dialog asking whether to retry.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && RedEnvelopSnatchTest.shows(d.getWindow().getDecorView(), "活动不存在，是否重试？");
            }
        });
    }

    @Test
    public void exchangeGiftsFromMyTab() throws Exception {
        MainActivity main = loggedInMain();
        myTab(main);
        click(main.findViewById(R.id.my_exchangegift_layout));
        final ExchangeGiftActivity gifts = open(main, ExchangeGiftActivity.class);
        final ExpandableListView list = gifts.findViewById(R.id.exchangegift_listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is ready once its three groups have loaded from the backend.
                return list.getExpandableListAdapter().getGroupCount() == 3;
            }
        });
        assertEquals(gifts.getString(R.string.yuan_price, decimal(rp())), text(gifts, R.id.rp_text));

        // a gift paid with red envelope money
        double rp = rp();
        // The stock of gift 1 is read first, so the screen can be expected to show one fewer after
        // the exchange.
        int stock = BackendServer.store().first("gifts", "gid", 1).getIntValue("stock");
        final ExchangeGiftInfoActivity info = openGift(gifts, list, "定制晴雨伞");
        assertEquals("5元", text(info, R.id.gift_price));
        AppTestSupport.draw(info.getWindow().getDecorView(), "gift-info");
        click(info.findViewById(R.id.gift_exchange));
        waitFor(dialogShows(R.id.message, "您的兑换申请已成功提交！"));
        // The gift costs 5, taken from the red envelope balance.
        assertEquals(rp - 5, rp(), 0.001);
        final String left = String.valueOf(stock - 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(info, R.id.gift_num).equals(left);
            }
        });

        // more than the balance, and a gift that is gone
        ExchangeGiftInfoActivity dear = openGift(gifts, list, "蓝牙音箱");
        // The speaker costs more than the balance and the coffee voucher has no stock left; both
        // are refused with messages.
        click(dear.findViewById(R.id.gift_exchange));
        waitShown(dear, "红包余额不足");
        ExchangeGiftInfoActivity gone = openGift(gifts, list, "咖啡兑换券");
        click(gone.findViewById(R.id.gift_exchange));
        waitShown(gone, "该礼品已兑完");
        // The refused exchanges don't touch the balance: it stays 5 below its value before the
        // umbrella.
        assertEquals(rp - 5, rp(), 0.001);

        // the history lists the exchange
        click(gifts.findViewById(R.id.gift_history));
        final ExchangeGiftHistoryActivity history = open(gifts, ExchangeGiftHistoryActivity.class);
        final ExpandableListView orders = history.findViewById(R.id.exchangegift_listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orders.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        AppTestSupport.draw(history.getWindow().getDecorView(), "gift-history");
        View child = orders.getExpandableListAdapter().getChildView(0, 0, false, null, orders);
        // The newest order is the umbrella just exchanged, with its delivery note.
        assertEquals("定制晴雨伞，3个工作日到账", ((TextView) child.findViewById(R.id.child_detail)).getText().toString());
    }

    /** Taps the gift in the exchange list and opens its page once loaded. */
    private static ExchangeGiftInfoActivity openGift(ExchangeGiftActivity gifts, ExpandableListView list, final String name) throws Exception {
        // Builds each group's child views to read their titles, since the list need not have laid
        // them out.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                View v = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
                if (((TextView) v.findViewById(R.id.child_title)).getText().toString().equals(name)) {
                    // performItemClick needs the flat list position, so the group and child
                    // indexes are packed and converted first.
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(v, flat, list.getExpandableListAdapter().getChildId(g, c));
                    final ExchangeGiftInfoActivity info = open(gifts, ExchangeGiftInfoActivity.class);
                    waitFor(new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            return text(info, R.id.gift_title).equals(name);
                        }
                    });
                    return info;
                }
            }
        }
        // Fails the test when no child in any group has this title.
        throw new AssertionError("no gift " + name);
    }
}
