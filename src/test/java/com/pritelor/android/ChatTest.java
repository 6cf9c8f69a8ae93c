package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.activity.DialogueActivity;
import com.pritelor.android.activity.GuidePageActivity;
import com.pritelor.android.activity.WelcomeActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.DialogueBean_Table;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.MessageStatus;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.bean.NewsDataBean;
import com.pritelor.dialoguelibrary.bean.NewsDataBean_Table;
import com.pritelor.dialoguelibrary.bean.TextMessageBody;
import com.pritelor.dialoguelibrary.util.MessageParseUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Jobs 5 and 6: the news tab's conversations and the chat with a consultant, against the backend
 * replacement and its IM hub.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.connectBackend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void chatWithConsultantFromLoginToUnreadBadge() throws Exception {
        loginFromNewsTab();
        final DialogueActivity chat = openChat("s2");
        // An empty history gets the consultant's welcome text from the server, stored and shown.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(chat).contains("您好，欢迎光临外滩小火锅！");
            }
        });
        assertEquals("外滩小火锅", titleOf(chat));

        // The consultant's phone (a second device) is online on the hub.
        ImPeer s2 = new ImPeer("13800000002");
        ((EditText) chat.findViewById(R.id.dialogue_message)).setText("有包间吗？");
        chat.findViewById(R.id.dialogue_send).performClick();
        final String sent = s2.next();
        assertEquals("有包间吗？", ((TextMessageBody) MessageParseUtil.parseBodyByStr(JSONObject.parseObject(sent).getString("dataContent"))).getMessage());
        assertEquals("c1", JSONObject.parseObject(sent).getString("from"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogueBean row = SQLite.select().from(DialogueBean.class).where(DialogueBean_Table.msgServerId.eq(JSONObject.parseObject(sent).getString("fp"))).querySingle();
                return row != null && row.getStatus() == MessageStatus.SUCCESS;
            }
        });

        // The consultant answers while the chat is open: it shows at once, nothing unread.
        s2.send("c1", "有的，几位？");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(chat).contains("有的，几位？");
            }
        });
        assertEquals(0, unread("s2"));

        // Back in the news tab, the next answer counts as unread, on the conversation and the tab.
        chat.onBackPressed();
        BackendServer.im().sendToUser("c1", "s2", text("今晚有位"), 0);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unread("s2") == 1;
            }
        });
        TextView badge = badge();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        ListView news = main.findViewById(R.id.news_listView);
        View row = news.getAdapter().getView(news.getHeaderViewsCount(), null, news);
        assertEquals("今晚有位", ((TextView) row.findViewById(R.id.item_news_content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.item_news_unread)).getText().toString());

        // Opening the conversation from the list reads it.
        news.performItemClick(row, news.getHeaderViewsCount(), 0);
        final DialogueActivity again = Robolectric.buildActivity(DialogueActivity.class, nextStarted(main)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(again).contains("今晚有位") && unread("s2") == 0;
            }
        });
        assertEquals(View.GONE, badge.getVisibility());
        s2.close();
    }

    // ---- the app's paths

    /** Taps the news tab as a new user: the app asks for login; the user logs in. */
    private void loginFromNewsTab() throws Exception {
        main = startApp();
        View newsTab = ((LinearLayout) ((TabLayout) main.findViewById(R.id.main_tablayout)).getChildAt(0)).getChildAt(3);
        tap(newsTab);
        Intent loginIntent = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_phonenumber)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_loginsubmit).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        tap(newsTab);
        newsTab.performClick();
        assertEquals(3, ((TabLayout) main.findViewById(R.id.main_tablayout)).getSelectedTabPosition());
    }

    /** From the launcher: welcome (the user allows the phone state), guide, main screen. */
    private static MainActivity startApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        welcome.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, nextStarted(welcome)).setup().get();
        guide.findViewById(R.id.start).performClick();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(guide)).setup().get();
    }

    /** Opens the chat with a consultant as the business detail's consultant list does. */
    private DialogueActivity openChat(String imId) throws Exception {
        DialogueContact contact = new DialogueContact();
        contact.setContactType(2);
        contact.setUserId(imId);
        contact.setShopId(1);
        AppPageDispatch.startDialogue(main, contact);
        Intent intent = nextStarted(main);
        // The first time the chat asks for the storage and closes; the user allows it and taps again.
        DialogueActivity first = Robolectric.buildActivity(DialogueActivity.class, intent).setup().get();
        assertTrue(first.isFinishing());
        AppTestSupport.allowRequestedPermissions(first);
        DialogueActivity chat = Robolectric.buildActivity(DialogueActivity.class, intent).setup().get();
        assertTrue(!chat.isFinishing());
        return chat;
    }

    // ---- reading the screens

    private static List<String> texts(DialogueActivity chat) {
        ListView list = chat.findViewById(R.id.dialogue_listview);
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            DialogueBean bean = (DialogueBean) list.getAdapter().getItem(i);
            if (bean.getType() == MessageType.TEXT) out.add(((TextMessageBody) bean.getBody()).getMessage());
        }
        return out;
    }

    private static String titleOf(DialogueActivity chat) {
        return String.valueOf(((TextView) chat.findViewById(R.id.actionbar_title)).getText());
    }

    private int unread(String imId) {
        NewsDataBean bean = SQLite.select().from(NewsDataBean.class).where(NewsDataBean_Table.contact_userId.eq(imId)).querySingle();
        return bean == null ? -1 : bean.getUnread();
    }

    private TextView badge() {
        TabLayout tabs = main.findViewById(R.id.main_tablayout);
        ViewGroup holder = (ViewGroup) tabs.getTabAt(3).getCustomView().getParent();
        return (TextView) holder.getChildAt(1);
    }

    private static String text(String message) {
        return MessageParseUtil.createMessage(MessageType.TEXT, new TextMessageBody(message), System.currentTimeMillis());
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock too, for snackbars and delayed posts) until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A second IM client on the hub, as the consultant's own phone. */
    private static final class ImPeer {
        private final Socket socket;
        private final BufferedReader in;

        ImPeer(String userName) throws Exception {
            socket = new Socket("127.0.0.1", BackendServer.im().getPort());
            socket.setSoTimeout(10000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            write("{\"type\":\"login\",\"from\":\"" + userName + "\"}");
            assertEquals("login_ack", JSONObject.parseObject(in.readLine()).getString("type"));
        }

        /** The next message delivered to this client. */
        String next() throws Exception {
            while (true) {
                final String[] line = new String[1];
                // the app's sending runs on the main looper's side: keep it running while waiting
                await(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        if (!in.ready()) return false;
                        line[0] = in.readLine();
                        return true;
                    }
                });
                if ("data".equals(JSONObject.parseObject(line[0]).getString("type"))) return line[0];
            }
        }

        void send(String to, String message) throws Exception {
            JSONObject json = new JSONObject();
            json.put("type", "data");
            json.put("fp", java.util.UUID.randomUUID().toString());
            json.put("to", to);
            json.put("dataContent", text(message));
            write(json.toJSONString());
        }

        private void write(String line) throws Exception {
            OutputStream out = socket.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        void close() throws Exception {
            socket.close();
        }
    }
}
