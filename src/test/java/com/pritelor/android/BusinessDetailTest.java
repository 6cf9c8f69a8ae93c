/*
 * Checks the shop detail page: loading a known shop, adding it to favourites, the consultant
 * dialog's dial and chat entries, and the guest and unknown-shop cases. Each test builds the
 * detail intent through open, waits for visible text, and then checks the screen, the started
 * intents and the backend's stored rows.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.nextStarted;
import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AppTestSupport.find;
import static com.pritelor.android.AppTestSupport.itemClick;
import static com.pritelor.android.AppTestSupport.waitFor;
import static com.pritelor.android.AppTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.pritelor.android.activity.BusinessDetailActivity;
import com.pritelor.android.activity.DialogueActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.dialoguelibrary.bean.DialogueContact;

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
 * A business's detail: info, linked items, favourite, and the consultants (phone, chat).
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessDetailTest {

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    private static BusinessDetailActivity open(int shopId) {
        // As AppPageDispatch.startBusinessDetail builds it (from a map marker, a result or a favourite).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class).putExtra("Id_Params", shopId);
        return AppTestSupport.open(BusinessDetailActivity.class, intent);
    }

    @Test
    public void infoFavouriteAndConsultants() throws Exception {
        // The favourite below must be stored for user 1, so a logged-in user is needed.
        AppTestSupport.login();
        final BusinessDetailActivity detail = open(7);
        waitForText(detail, "武林小馆");
        waitForText(detail, "+常约商");
        // Linked items of the shop: two home items (片儿川, 20元代金券) after the top and centre rows.
        assertTrue(((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.business_recyclerView)).getAdapter().getItemCount() >= 4);
        AppTestSupport.draw(detail.getWindow().getDecorView(), "business-detail");

        // Favourite: stored, and the button turns to "已加入" on the reloaded detail.
        click(find(detail.getWindow().getDecorView(), "+常约商"));
        // The text change only shows on the screen, so the store is checked next as well.
        waitForText(detail, "已加入");
        // ORs over every shopFavorites row of shop 7 to see whether any of them belongs to user 1;
        // the shop may also have other users' favourites.
        boolean stored = false;
        for (com.alibaba.fastjson.JSONObject f : BackendServer.store().where("shopFavorites", "shopId", 7)) {
            stored |= "1".equals(f.getString("userId"));
        }
        assertTrue(stored);

        // Consultants: the shop phone and the chat consultant on duty.
        click(detail.findViewById(R.id.detail_kfLayout));
        final Dialog kf = ShadowDialog.getLatestDialog();
        assertTrue(kf.isShowing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(kf.getWindow().getDecorView(), "小馆顾问阿杭") != null;
            }
        });
        // The first entry is the shop's phone: a tap dials it.
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) find(kf.getWindow().getDecorView(), "小馆顾问阿杭").getParent().getParent();
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        Intent dial = nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the shop's phone as a tel: URI and only opens the dialer;
        // nothing is called.
        assertEquals("tel:0571-60000007", dial.getDataString());
        // itemClick on the consultant's name starts DialogueActivity with a DialogueContact
        // holding the consultant's IM id s21 and shop id 7.
        itemClick(find(kf.getWindow().getDecorView(), "小馆顾问阿杭"));
        Intent chat = nextStarted(detail);
        assertEquals(DialogueActivity.class.getName(), chat.getComponent().getClassName());
        DialogueContact contact = chat.getParcelableExtra("Dialogue_User");
        assertEquals("s21", contact.getUserId());
        assertEquals(7, contact.getShopId());
    }

    @Test
    public void guestFavouriteGoesToLoginAndUnknownShopShowsTheError() throws Exception {
        // Deleting the saved user info makes the app a guest, so the favourite button leads to
        // LoginActivity instead of storing anything.
        com.pritelor.android.util.UserInfoUtil.Instance.deleteUserInfo(RuntimeEnvironment.getApplication());
        final BusinessDetailActivity detail = open(6);
        waitForText(detail, "+常约商");
        click(find(detail.getWindow().getDecorView(), "+常约商"));
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        BusinessDetailActivity missing = open(999);
        // Shop 999 has no row, and the page shows 商家不存在.
        waitForText(missing, "商家不存在");
    }
}
