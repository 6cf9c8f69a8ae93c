package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.click;
import static com.pritelor.android.AppTestSupport.openLoginFromMyTab;
import static com.pritelor.android.AppTestSupport.text;
import static com.pritelor.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.model.HomeDataBean;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.android.widget.ShowQrCodeDialog;
import com.pritelor.dialoguelibrary.util.EncryptUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import example.service.Store;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ticket and free test jobs' steps as a new customer takes them: login from the My tab, the
 * home list, dialogs, the QR code, and the rows the backend stored.
 */
final class TicketFlows {

    private TicketFlows() {
    }

    /** A customer just registered (stored as userReg stores one), so each test starts holding nothing. */
    static String newCustomer() {
        Store store = BackendServer.store();
        synchronized (store) {
            int next = 0;
            for (JSONObject u : store.rows("users")) next = Math.max(next, u.getIntValue("id") + 1);
            JSONObject u = new JSONObject(true);
            u.put("userName", String.format("1390000%04d", next));
            u.put("phone", u.get("userName"));
            u.put("password", EncryptUtils.EncryptPassword("123456"));
            u.put("nickName", "新用户");
            u.put("userType", 1);
            u.put("isActive", 1);
            store.insert("users", u).put("imId", "c" + u.getIntValue("id"));
            return u.getString("userName");
        }
    }

    /** The main screen; a new customer logs in from the My tab. Answers the customer's user id. */
    static int login(MainActivity main) throws Exception {
        login(openLoginFromMyTab(main));
        return UserInfoUtil.Instance.getUserInfo(main, false).getId();
    }

    /** Logs a new customer in on the login screen and waits until it closes. */
    static void login(LoginActivity login) throws Exception {
        AppTestSupport.login(login, newCustomer(), "123456");
    }

    /** Taps the item of the home list (a ticket, 4, or a free test, 3) whose id is given. */
    static void tapHomeItem(MainActivity main, final int id) throws Exception {
        final ListView list = main.findViewById(R.id.deserve_listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(list, id) >= 0;
            }
        });
        int position = position(list, id);
        View row = list.getAdapter().getView(position, null, list);
        HomeDataBean item = (HomeDataBean) list.getAdapter().getItem(position);
        row.findViewById(item.getType() == 4 ? R.id.ticketItem_contentLayout : R.id.testItem_contentLayout).performClick();
    }

    private static int position(ListView list, int id) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof HomeDataBean && ((HomeDataBean) item).getId() == id) return i;
        }
        return -1;
    }

    static Callable<Boolean> textIs(final Activity a, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(a, id));
            }
        };
    }

    /** The list of the pager's page once its first item is of the type and has the title. */
    static ListView awaitList(final AppCompatActivity activity, int pager, int page, final Class<?> type, final String title) throws Exception {
        final ListView[] list = new ListView[1];
        final String tag = "android:switcher:" + pager + ":" + page;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                list[0] = activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
                int first = list[0].getHeaderViewsCount();
                Object item = list[0].getAdapter() == null || list[0].getAdapter().getCount() <= first ? null : list[0].getAdapter().getItem(first);
                return type.isInstance(item) && title.equals(type.getMethod("getTitle").invoke(item));
            }
        });
        return list[0];
    }

    /** The message of the dialog shown last (TipsDialog), or null. */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.message);
        return msg == null ? null : msg.getText().toString();
    }

    static Callable<Boolean> dialogSays(final String message) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(dialogMessage());
            }
        };
    }

    /** Taps the confirm button of the dialog shown last (TipsDialog, PayDialog). */
    static void confirmDialog() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
    }

    /** The QR code dialog once shown: the text its code carries after the app's scheme, Base64-decoded. */
    static String awaitQrCode() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ShowQrCodeDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.own_qrcode_image);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertTrue(text, text.startsWith("bdyueqrcode://"));
        return EncryptUtils.Base64DecodeToString(text.substring("bdyueqrcode://".length()));
    }

    /** The user's rows of a backend table for an act. */
    static List<JSONObject> rows(String table, int userId, int actId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : BackendServer.store().where(table, "userId", userId)) {
            if (r.getIntValue("actId") == actId) out.add(r);
        }
        return out;
    }

    /** Waits, without running the main looper, until the backend holds a row. */
    static JSONObject awaitRow(Callable<JSONObject> row) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        for (JSONObject r; ; Thread.sleep(10)) {
            if ((r = row.call()) != null) return r;
            if (System.currentTimeMillis() > end) throw new AssertionError("no row in time");
        }
    }
}
