/*
 * Robolectric tests that drive the app's share flow against the in-process backend store and then
 * check the rows it holds. Each test starts the app through AppTestSupport and clicks share
 * entries. It answers the storage permission and polls with waitFor until a view, dialog or store
 * row changes. The lottery test runs in order: refused, allowed, card drawn, then a second share
 * the same day. The other two change a content's cover in the store and put it back in a finally
 * block, so the change does not outlast the test.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.open;
import static com.pritelor.android.AppTestSupport.shows;
import static com.pritelor.android.AppTestSupport.startApp;
import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.activity.DeserveDetailActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.RelaxedDetailActivity;
import com.pritelor.android.activity.RedEnvelopStrategyActivity;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.util.ShareUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.android.widget.FlipLotteryDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Sharing (ShareUtil through the share stand-in) and the share lottery it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    /** The "my" tab asks a new user to log in; the customer logs in. */
    private void login(MainActivity main) throws Exception {
        // The test later reads store rows for user id 1, so it relies on this phone number being
        // the account stored under id 1.
        AppTestSupport.login(AppTestSupport.openLoginFromMyTab(main), "13800000001", "123456");
    }

    /**
     * Only a dialog that is still showing counts; a dismissed one yields null, which the checks
     * for a closed progress or a closed lottery depend on.
     */
    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void sharingTheStrategyGivesOneDrawADay() throws Exception {
        MainActivity main = startApp();
        login(main);
        // Home tab's red envelope entry opens the strategy page; its share entry is open.
        main.findViewById(R.id.deserve_header_red).performClick();
        // nextStarted takes the intent the main screen started, and open builds that activity from
        // it.
        final RedEnvelopStrategyActivity strategy = open(RedEnvelopStrategyActivity.class, nextStarted(main));
        final View share = strategy.findViewById(R.id.strategy_share);
        final TextView shareText = strategy.findViewById(R.id.share_text);
        // The entry is enabled from the start; the highlight tells that the share info has come.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return share.isEnabled() && shareText.getCurrentTextColor() == ContextCompat.getColor(strategy, R.color.color_redenvelop_strategy);
            }
        });
        // The store's row object is kept, and its balances are read again after the draw, so the
        // asserts expect the backend to have updated this same object.
        final JSONObject user = BackendServer.store().first("users", "id", 1);
        // This baseline count is what later record counts are measured against: +0 after the
        // refusal, +1 after the allowed share, +2 after the second share.
        final int shares = BackendServer.store().where("shareHis", "userId", 1).size();

        // Sharing needs the storage: refused, nothing is shared.
        share.performClick();
        // The first click asks only for the storage permission, so entry 0 of the request must be
        // WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(strategy).getLastRequestedPermission().requestedPermissions[0]);
        // The refusal is fed straight into the activity with ShareUtil's own request code, as the
        // system would deliver it.
        strategy.onRequestPermissionsResult(ShareUtil.Permissions_Storage_Code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // One second of main-looper time lets the posted refusal message appear before it is
        // looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shows(strategy, "分享需要存储卡权限"));
        assertEquals(shares, BackendServer.store().where("shareHis", "userId", 1).size());

        // Allowed: the shared image is fetched, the share completes and is recorded; a draw is offered.
        share.performClick();
        // Grants whatever the activity requested last, so this second click goes through.
        AppTestSupport.allowRequestedPermissions(strategy);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialog() instanceof FlipLotteryDialog;
            }
        });
        List<JSONObject> his = BackendServer.store().where("shareHis", "userId", 1);
        assertEquals(shares + 1, his.size());
        // The newest row for user 1 is taken as the record of this share; its flags and prize id
        // are read after the draw.
        final JSONObject record = his.get(his.size() - 1);
        assertEquals(22, record.getIntValue("shareWay"));
        final FlipLotteryDialog lottery = (FlipLotteryDialog) shownDialog();
        assertEquals("已获得抽奖机会", ((TextView) lottery.findViewById(R.id.flip_title)).getText().toString());

        // A card turned: the server draws the prize, the dialog names it, the balance grows.
        int score = user.getIntValue("score"), coin = user.getIntValue("bdCoin");
        double rp = user.getDoubleValue("rp");
        final RecyclerView cards = lottery.findViewById(R.id.flip_recyclerView);
        // The card list fills asynchronously, and clicking before 6 children are bound would miss;
        // index 2 is simply the third card.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.getChildCount() == 6;
            }
        });
        cards.getChildAt(2).findViewById(R.id.lottery_rootView).performClick();
        final TextView result = lottery.findViewById(R.id.flip_lottery);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.getText().toString().startsWith("已翻牌");
            }
        });
        // The same record object must now be marked drawn, with the prize id that links it to
        // sharePrizes.
        assertTrue(record.getBooleanValue("drawn"));
        JSONObject prize = BackendServer.store().first("sharePrizes", "prizeId", record.get("prizeId"));
        int amount = prize.getIntValue("prizeAmount");
        // The expected text and balance follow the stored prize type. For example, type 1 with
        // amount 20 adds 20 to score, and any type above 2 adds amount/100 to rp, so 150 adds 1.5.
        switch (prize.getIntValue("prizeType")) {
            case 0:
                assertEquals("已翻牌 谢谢参与", result.getText().toString());
                break;
            case 1:
                assertEquals("已翻牌 +" + amount + "积分", result.getText().toString());
                assertEquals(score + amount, user.getIntValue("score"));
                break;
            case 2:
                assertEquals("已翻牌 +" + amount + "本地币", result.getText().toString());
                assertEquals(coin + amount, user.getIntValue("bdCoin"));
                break;
            default:
                assertTrue(result.getText().toString().endsWith("元红包"));
                // A tolerance of 0.001 absorbs double rounding in the added amount.
                assertEquals(rp + amount / 100.0, user.getDoubleValue("rp"), 0.001);
        }
        lottery.findViewById(R.id.flip_close).performClick();
        assertFalse(lottery.isShowing());

        // A second share the same day (a moment later) is recorded, but offers no second draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The permission is already granted, so this click shares directly without a request.
        share.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackendServer.store().where("shareHis", "userId", 1).size() == shares + 2;
            }
        });
        // The check answers (its progress closes) without a lottery.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialog() == null;
            }
        });
    }

    @Test
    public void shareOfAMissingImageGoesWithTheLogo() throws Exception {
        // No login is needed here; the detail page's share only needs storage.
        MainActivity main = startApp();
        // The content's cover can't be fetched from the file server any more.
        JSONObject row = BackendServer.store().first("home", "id", 151);
        String cover = row.getString("cover");
        row.put("cover", "gone.png");
        // Marking storage mounted lets the app write the logo file under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final File logo = new File(Keys.DIR.Pic_Share_Logo);
        // The logo is removed first so that its presence afterwards proves this share wrote it;
        // the assert fails if an existing file can't be deleted.
        assertTrue(!logo.exists() || logo.delete());
        try {
            final DeserveDetailActivity detail = openGoods151(main);
            detail.findViewById(R.id.detail_sharelayout).performClick();
            AppTestSupport.allowRequestedPermissions(detail);
            // The failed fetch ends the progress; the bundled logo is saved to go with the share.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return logo.isFile() && shownDialog() == null;
                }
            });
            // Existence alone is not enough; the saved file must also be readable as an image.
            assertTrue(FileUtil.isImageFile(logo));
        } finally {
            // The cover is restored even when an assert above fails.
            row.put("cover", cover);
        }
    }

    @Test
    public void shareOfAContentWithNoCoverGoesWithoutAnImage() throws Exception {
        MainActivity main = startApp();
        JSONObject goods = BackendServer.store().first("home", "id", 151);
        JSONObject article = BackendServer.store().first("topics", "id", 4);
        // remove returns the old values, which the finally block puts back.
        Object goodsCover = goods.remove("cover"), articleCover = article.remove("cover");
        try {
            final DeserveDetailActivity detail = openGoods151(main);
            // The article page is opened from the main screen and then built from the started
            // intent.
            AppPageDispatch.startRelaxedDetail(main, 4);
            final RelaxedDetailActivity relaxed = open(RelaxedDetailActivity.class, nextStarted(main));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return relaxed.findViewById(R.id.detail_sharelayout).isEnabled();
                }
            });
            // With the storage allowed, each shares at once: no image is fetched, so no progress shows.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            for (Activity page : new Activity[]{detail, relaxed}) {
                page.findViewById(R.id.detail_sharelayout).performClick();
                // The check runs right after the click with no idling, so any progress shown
                // synchronously would be caught.
                assertNull(shownDialog());
            }
        } finally {
            goods.put("cover", goodsCover);
            article.put("cover", articleCover);
        }
    }

    /** Opens the detail of goods 151 and waits for its share button. */
    private static DeserveDetailActivity openGoods151(MainActivity main) throws Exception {
        // Only the id is set; the detail page loads the rest itself.
        DeserveDataBean bean = new DeserveDataBean();
        bean.setId(151);
        AppPageDispatch.startDeserveDetail(main, bean);
        final DeserveDetailActivity detail = open(DeserveDetailActivity.class, nextStarted(main));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the share layout exists before the detail is returned to the caller.
                return detail.findViewById(R.id.detail_sharelayout) != null;
            }
        });
        return detail;
    }

}
