/*
 * Runs whole chat paths against the backend replacement and its IM hub. The paths cover logging in
 * from the news tab, opening a consultant's chat from a shop, text, image and voice messages, a
 * failed message being sent again, and the official account. ImPeer plays the other side: a second
 * socket client of the hub that logs in by user name, writes data lines and reads the ones
 * delivered to it. Every screen opened through start is kept in live, and tearDown finishes and
 * destroys them newest first. Assertions read the chat's list adapter, the DBFlow tables of
 * DialogueBean and NewsDataBean, and files served over HTTP. Each test calls loginFromNewsTab
 * first, because it sets main.
 */
package com.pritelor.android;

import static com.pritelor.android.AppTestSupport.idle;
import static com.pritelor.android.AppTestSupport.login;
import static com.pritelor.android.AppTestSupport.startApp;
import static com.pritelor.android.AppTestSupport.tapTab;
import static com.pritelor.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.activity.BusinessDetailActivity;
import com.pritelor.android.activity.DialogueActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.fragment.NewsFragment;
import com.pritelor.android.model.BusinessConsultantBean;
import com.pritelor.common.http.OkHttpUtils;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.DialogueBean_Table;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.bean.MessageStatus;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.bean.NewsDataBean;
import com.pritelor.dialoguelibrary.bean.NewsDataBean_Table;
import com.pritelor.dialoguelibrary.bean.TextMessageBody;
import com.pritelor.dialoguelibrary.bean.VoiceMessageBody;
import com.pritelor.dialoguelibrary.bean.VoicePlayClickListener;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.MessageParseUtil;
import com.pritelor.dialoguelibrary.widget.DialogueSpeakDialog;
import com.pritelor.dialoguelibrary.widget.LoadMsgListView;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import example.service.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The news tab's conversations and the chat with a consultant, against the backend
 * replacement and its IM hub.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Set by loginFromNewsTab; openChat, badge and the tests read it, so that login must come
     * first.
     */
    private MainActivity main;
    /** The screens this test started and the system has not destroyed yet. */
    private final Map<Activity, ActivityController<?>> live = new LinkedHashMap<>();

    @Rule
    public final TestRule freshApp = AppTestSupport.freshApp();

    @Before
    public void setUp() {
        // Marks external storage as mounted before each test; the album test writes its picked
        // file into that directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // The user leaves what is left open and the system destroys it, so no screen of this test
        // keeps its subscriptions (or the open chat).
        List<ActivityController<?>> left = new ArrayList<>(live.values());
        // Reversed so screens started later are closed before the screens under them.
        Collections.reverse(left);
        for (ActivityController<?> controller : left) {
            // Only screens not yet finishing are finished; every one is then destroyed.
            if (!controller.get().isFinishing()) controller.get().finish();
            controller.destroy();
        }
    }

    @Test
    public void chatWithConsultantFromLoginToUnreadBadge() throws Exception {
        loginFromNewsTab();
        // openChat goes from shop 1 through its consultant dialog to the chat with IM id s2,
        // allowing the storage permission on the way.
        final DialogueActivity chat = openChat("s2");
        // An empty history gets the consultant's welcome text from the server, stored and shown.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(chat).contains("您好，欢迎光临外滩小火锅！");
            }
        });
        // The chat's title is the shop's name, not the consultant's.
        assertEquals("外滩小火锅", titleOf(chat));

        // The consultant's phone (a second device) is online on the hub.
        ImPeer s2 = new ImPeer("13800000002");
        ((EditText) chat.findViewById(R.id.dialogue_message)).setText("有包间吗？");
        // The peer logs in as 13800000002, and whatever the app sends to s2 is expected to reach
        // it.
        chat.findViewById(R.id.dialogue_send).performClick();
        // next waits, keeping the main looper running, until a data line reaches the peer. Its
        // dataContent parses to the text body, and from is c1, the logged-in user's IM id.
        final String sent = s2.next();
        assertEquals("有包间吗？", ((TextMessageBody) MessageParseUtil.parseBodyByStr(JSONObject.parseObject(sent).getString("dataContent"))).getMessage());
        assertEquals("c1", JSONObject.parseObject(sent).getString("from"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stored row whose msgServerId is the line's fp must become SUCCESS, which
                // happens once the hub acknowledges the message.
                return status(JSONObject.parseObject(sent).getString("fp")) == MessageStatus.SUCCESS;
            }
        });

        // The consultant answers while the chat is open: it shows at once, nothing unread.
        s2.send("c1", "有的，几位？");
        // The peer wrote to c1, the user, and the open chat with s2 shows the answer at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(chat).contains("有的，几位？");
            }
        });
        // The unread count stays 0 because the open chat reads the message as it arrives.
        assertEquals(0, unread("s2"));

        // Back in the news tab, the next answer counts as unread, on the conversation and the tab.
        back(chat);
        // sendToUser delivers from s2 to c1 straight from the hub, without going through a peer
        // socket.
        BackendServer.im().sendToUser("c1", "s2", text("今晚有位"), 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unread("s2") == 1;
            }
        });
        // badge() reads the second child of the news tab's holder view, which shows the unread
        // count.
        TextView badge = badge();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        ListView news = main.findViewById(R.id.news_listView);
        // The first row after the list's headers must be s2's conversation, showing the last text
        // and one unread.
        View row = news.getAdapter().getView(news.getHeaderViewsCount(), null, news);
        assertEquals("今晚有位", ((TextView) row.findViewById(R.id.item_news_content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.item_news_unread)).getText().toString());

        // Opening the conversation from the list reads it.
        news.performItemClick(row, news.getHeaderViewsCount(), 0);
        // Opened with open rather than openFirstTime, because the storage permission was allowed
        // when the first chat opened.
        final DialogueActivity again = open(next(main));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(again).contains("今晚有位") && unread("s2") == 0;
            }
        });
        // Once the conversation has been read, the tab badge hides.
        assertEquals(View.GONE, badge.getVisibility());
        s2.close();
    }


    @Test
    public void earlierMessagesImagesAndVoice() throws Exception {
        loginFromNewsTab();
        // Eleven messages come while the user is on the news tab; the chat opens from its list.
        ImPeer s3 = new ImPeer("13800000003");
        // Each message waits until the unread count reaches its own number, so the eleven arrive
        // one by one and all are counted.
        for (int i = 1; i <= 11; i++) {
            s3.send("c1", "第" + i + "条");
            final int count = i;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return unread("s3") == count;
                }
            });
        }
        ListView news = main.findViewById(R.id.news_listView);
        // The first row after the headers is s3's conversation; it is clicked by position with a
        // null view.
        news.performItemClick(null, news.getHeaderViewsCount(), 0);
        // openFirstTime, because no chat has opened yet in this test and the storage permission is
        // still asked for.
        final DialogueActivity chat = openFirstTime(next(main));
        // The newest page shows; pulling at the top loads the earlier one.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ten texts make the newest page: with eleven messages it runs from 第2条 to 第11条,
                // leaving 第1条 for the earlier page.
                return texts(chat).size() == 10;
            }
        });
        assertEquals("第2条", texts(chat).get(0));
        LoadMsgListView list = chat.findViewById(R.id.dialogue_listview);
        // A touch scroll followed by onScroll with the first visible item at 0 stands for the user
        // pulling at the top, which loads the earlier page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, 0, 3, list.getCount());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(chat).size() == 11;
            }
        });
        assertEquals("第1条", texts(chat).get(0));

        // An image from the album: compressed, uploaded, sent with the file id the server gave.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        // A 64 by 48 PNG written to external storage stands for the album's file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);
        pickFromAlbum(chat, picked);
        final JSONObject imageSent = JSONObject.parseObject(s3.next());
        ImageMessageBody image = (ImageMessageBody) MessageParseUtil.parseBodyByStr(imageSent.getString("dataContent"));
        // The sent body keeps the picture's own width and height.
        assertEquals(64, image.getWidth());
        assertEquals(48, image.getHeight());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status(imageSent.getString("fp")) == MessageStatus.SUCCESS;
            }
        });
        final File compressed = new File(stored(imageSent.getString("fp")).getLocalFileUri());
        // The file the server holds under the returned image id is as long as the compressed local
        // copy, so it was the compressed file that went up.
        assertEquals(compressed.length(), fetch(image.getImageId()).length);

        // The consultant sends it back: the chat downloads it into the user's image folder.
        s3.sendContent("c1", MessageParseUtil.createMessage(MessageType.IMAGE, image, System.currentTimeMillis()));
        // The peer sends the same image body back as a new message, and lastFp keeps the fp it
        // gave it.
        final String imageBack = s3.lastFp;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(imageBack) != null;
            }
        });
        // The user scrolls down to it.
        list.setSelection(list.getCount() - 1);
        // The downloaded file must match the compressed one in length; the wait for it starts only
        // after the selection.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogueBean row = stored(imageBack);
                return row != null && row.getLocalFileUri() != null && new File(row.getLocalFileUri()).length() == compressed.length();
            }
        });

        // The conversation in the news list reads as an image.
        assertEquals("[图片]", SQLite.select().from(NewsDataBean.class).where(NewsDataBean_Table.contact_userId.eq("s3")).querySingle().getContent());

        // Voice: the first press asks for the microphone; once allowed, a press records until
        // release, and a release within a second sends nothing.
        chat.findViewById(R.id.dialogue_voice).performClick();
        // The voice button shows the voice layout, and the speak button inside it is used for each
        // press below.
        View speak = chat.findViewById(R.id.dialogue_speak);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.dialogue_voicelayout).getVisibility());
        // The first press only requests RECORD_AUDIO.
        touch(speak, MotionEvent.ACTION_DOWN);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        // Granting it makes the chat answer with a snackbar.
        AppTestSupport.allowRequestedPermissions(chat);
        snack(chat, "获取录音权限成功，您现在可以发送语音消息了");
        // Number of all stored message rows, kept to show that a short press adds none.
        int rows = SQLite.select().from(DialogueBean.class).queryList().size();
        touch(speak, MotionEvent.ACTION_DOWN);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogueSpeakDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While recording, the chat's window keeps the screen on.
        assertTrue((chat.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        touch(speak, MotionEvent.ACTION_UP);
        snack(chat, "录音时间太短");
        // Releasing within a second hides the recording dialog and stores nothing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(rows, SQLite.select().from(DialogueBean.class).queryList().size());

        // A press of three seconds is uploaded and sent with its length; the consultant's voice
        // comes back, downloads, and plays when tapped until its end.
        touch(speak, MotionEvent.ACTION_DOWN);
        // Three seconds pass between press and release, so the sent body's length is 3.
        idle(3);
        touch(speak, MotionEvent.ACTION_UP);
        final JSONObject voiceSent = JSONObject.parseObject(s3.next());
        VoiceMessageBody voice = (VoiceMessageBody) MessageParseUtil.parseBodyByStr(voiceSent.getString("dataContent"));
        assertEquals(3, voice.getLength());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status(voiceSent.getString("fp")) == MessageStatus.SUCCESS;
            }
        });
        // The recorded file is the one kept by the sent message's stored row.
        final File recorded = new File(stored(voiceSent.getString("fp")).getLocalFileUri());
        // The next press records into a file of its own: the sent voice keeps its file.
        touch(speak, MotionEvent.ACTION_DOWN);
        touch(speak, MotionEvent.ACTION_UP);
        assertTrue(recorded.exists());
        // The peer sends the voice body back; the chat downloads it to a file as long as the
        // recording.
        s3.sendContent("c1", MessageParseUtil.createMessage(MessageType.VOICE, voice, System.currentTimeMillis()));
        final String voiceBack = s3.lastFp;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(voiceBack) != null;
            }
        });
        list.setSelection(list.getCount() - 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogueBean row = stored(voiceBack);
                return row.getLocalFileUri() != null && new File(row.getLocalFileUri()).length() == recorded.length();
            }
        });
        // A fresh row view for the last item is built, and clicking its voice view starts
        // playback.
        list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.dialogue_item_voice).performClick();
        // isPlaying is a static flag of VoicePlayClickListener; it is false again after three
        // seconds, the voice's length.
        assertTrue(VoicePlayClickListener.isPlaying);
        idle(3);
        assertTrue(!VoicePlayClickListener.isPlaying);
        s3.close();
    }


    @Test
    public void lostMessageFailsAndIsSentAgainAfterTheNetworkReturns() throws Exception {
        loginFromNewsTab();
        final DialogueActivity chat = openChat("s2");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At first the only text is the consultant's welcome.
                return texts(chat).size() == 1;
            }
        });
        ImPeer s2 = new ImPeer("13800000002");
        // Sets im.qos.timeout to 1500 for the app's IM code while this test runs, so the message
        // can fail within the waits; the finally block clears it.
        System.setProperty("im.qos.timeout", "1500");
        try {
            // The account logs in on another phone: the hub drops this phone's link, and what it
            // sends now is never acknowledged.
            ImPeer elsewhere = new ImPeer("13800000001");
            ((EditText) chat.findViewById(R.id.dialogue_message)).setText("在吗？");
            chat.findViewById(R.id.dialogue_send).performClick();
            // The newest adapter item is the message just sent. This same bean must turn FAIL
            // along with its stored row, so both the shown item and the database change.
            final DialogueBean lost = lastItem(chat);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return status(lost.getMsgServerId()) == MessageStatus.FAIL && lost.getStatus() == MessageStatus.FAIL;
                }
            });
            ListView list = chat.findViewById(R.id.dialogue_listview);
            View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
            // The newest row shows the fail mark once the message has failed.
            View failMark = row.findViewById(R.id.dialogue_item_fail);
            assertEquals(View.VISIBLE, failMark.getVisibility());

            // The network goes and comes back: the app logs in to the hub again.
            setNetwork(false);
            setNetwork(true);
            // The hub closes the 13800000001 peer once the app logs in again under the same
            // account, and awaitClosed returns.
            elsewhere.awaitClosed();

            // Tapping the failed message sends it again.
            failMark.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The fail mark's confirm dialog sends the message again, and this time s2 receives
            // it.
            final JSONObject again = JSONObject.parseObject(s2.next());
            assertEquals("在吗？", ((TextMessageBody) MessageParseUtil.parseBodyByStr(again.getString("dataContent"))).getMessage());
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return status(again.getString("fp")) == MessageStatus.SUCCESS;
                }
            });
            // The row under the old fp is gone and only two texts remain, the welcome and the
            // resent message, so the resend replaced the failed row rather than adding one.
            assertEquals(null, stored(lost.getMsgServerId()));
            assertEquals(2, texts(chat).size());
        } finally {
            System.clearProperty("im.qos.timeout");
            s2.close();
        }
    }

    @Test
    public void disclosureToTheOfficialAccountAndAConsultantWhoLeft() throws Exception {
        loginFromNewsTab();
        // My tab: "disclose" opens the official account's chat with its two greetings.
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(4).select();
        // Tab 4 is the my tab, which holds the disclose entry.
        main.findViewById(R.id.my_disclose_layout).performClick();
        final DialogueActivity chat = openFirstTime(next(main));
        assertEquals("小约", titleOf(chat));
        // The second greeting, compared in full below.
        final String greeting2 = "爆料格式：好货名称  + 所在店铺 + 报料图片 + 推荐理由。爆料通过后，我们会有本地币送哦〜";
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two texts, the second being this greeting, mean both greetings arrived in order.
                return texts(chat).size() == 2 && greeting2.equals(texts(chat).get(1));
            }
        });
        // The official account heads the news list with its last message.
        ListView news = main.findViewById(R.id.news_listView);
        // The first child of the news list is expected to be the official account; a missing child
        // gives null, so the next assertion fails rather than throwing.
        TextView officialLast = news.getChildAt(0) == null ? null : (TextView) news.getChildAt(0).findViewById(R.id.item_news_content);
        assertNotNull(officialLast);
        assertEquals(greeting2, officialLast.getText().toString());
        // The peer logs in with NewsFragment.officialImId to receive what the app sends to the
        // official account.
        ImPeer official = new ImPeer(NewsFragment.officialImId);
        ((EditText) chat.findViewById(R.id.dialogue_message)).setText("新店开业");
        chat.findViewById(R.id.dialogue_send).performClick();
        assertEquals("新店开业", ((TextMessageBody) MessageParseUtil.parseBodyByStr(JSONObject.parseObject(official.next()).getString("dataContent"))).getMessage());
        official.close();
        back(chat);

        // A consultant wrote earlier and has left since: opening the chat says so and leads to
        // the shop instead.
        BackendServer.im().sendToUser("c1", "s1501", text("有新品上市"), 0);
        // The message from s1501 creates that consultant's conversation in the news list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unread("s1501") == 1;
            }
        });
        // The list is searched for s1501's row, because its position depends on the other
        // conversations.
        for (int i = 0; i < news.getAdapter().getCount(); i++) {
            Object item = news.getAdapter().getItem(i);
            if (item instanceof NewsDataBean && "s1501".equals(((NewsDataBean) item).getContact().getUserId())) {
                news.performItemClick(null, i, 0);
            }
        }
        final DialogueActivity left = open(next(main));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog away = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("非常抱歉，该客服已离开，请选择其他客服", String.valueOf(((TextView) away.findViewById(android.R.id.message)).getText()));
        away.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's work is posted to the main looper; idling runs it before the shop start is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shop = next(left);
        assertEquals(BusinessDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The chat leads to shop 1, finishes, and leaves no current contact.
        assertEquals(1, shop.getIntExtra("Id_Params", 0));
        assertTrue(left.isFinishing());
        assertEquals(null, DialogueActivity.getCurrentContact());
    }

    // ---- the app's paths

    /** Taps the news tab as a new user: the app asks for login; the user logs in. */
    private void loginFromNewsTab() throws Exception {
        // Sets main for all later steps and the other helpers.
        main = startApp();
        // The news tab's own view is taken from the tab strip's first child at position 3, for a
        // real click after the login.
        View newsTab = ((LinearLayout) ((TabLayout) main.findViewById(R.id.main_tablayout)).getChildAt(0)).getChildAt(3);
        // As a guest, the tap on the news tab starts the login, which login fills in with the
        // phone number and password.
        tapTab(main, 3);
        login(AppTestSupport.next(main, LoginActivity.class), "13800000001", "123456");
        // Taps the tab again and clicks its view, so the selection ends on the news tab, as the
        // assertion checks.
        tapTab(main, 3);
        newsTab.performClick();
        assertEquals(3, ((TabLayout) main.findViewById(R.id.main_tablayout)).getSelectedTabPosition());
    }

    /** The next screen of the app the activity started (the system's permission screens are passed over). */
    private static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = AppTestSupport.nextStarted(activity);
        } while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and visible; the controller is
        // kept so the screen can be destroyed later.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        live.put(controller.get(), controller);
        return controller.get();
    }

    /** The shop's page (shop 1), its consultant button, and the consultant with this IM id. */
    private DialogueActivity openChat(String imId) throws Exception {
        // Starts shop 1's detail from main, and next takes that intent.
        AppPageDispatch.startBusinessDetail(main, 1);
        final BusinessDetailActivity shop = start(BusinessDetailActivity.class, next(main));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the consultant button is visible before clicking it.
                return shop.findViewById(R.id.detail_kfLayout).getVisibility() == View.VISIBLE;
            }
        });
        shop.findViewById(R.id.detail_kfLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first page of the dialog's view pager holds the consultant grid.
        ViewPager pages = ShadowDialog.getLatestDialog().findViewById(R.id.business_viewpager);
        GridView grid = (GridView) pages.getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each consultant whose IM id matches is clicked.
            if (imId.equals(((BusinessConsultantBean) grid.getAdapter().getItem(i)).getImId())) {
                grid.performItemClick(null, i, i);
            }
        }
        return openFirstTime(next(shop));
    }

    /** The first time the chat asks for the storage and closes; the user allows it and taps again. */
    private DialogueActivity openFirstTime(Intent intent) {
        // The first start asks for storage and is already finishing.
        DialogueActivity first = start(DialogueActivity.class, intent);
        assertTrue(first.isFinishing());
        AppTestSupport.allowRequestedPermissions(first);
        // The finished screen is taken out of live and destroyed here, so tearDown does not handle
        // it again.
        live.remove(first).destroy();
        return open(intent);
    }

    private DialogueActivity open(Intent intent) {
        DialogueActivity chat = start(DialogueActivity.class, intent);
        // The second start must stay open, which shows the permission now holds.
        assertTrue(!chat.isFinishing());
        return chat;
    }

    /** Back from the chat: it finishes and the system destroys it. */
    private void back(DialogueActivity chat) {
        chat.onBackClick(chat.findViewById(R.id.actionbar_back));
        // On a phone the system answers back with the activity's finish(); Robolectric's SDK 35
        // back path marks it finishing without calling the override.
        if (DialogueActivity.getCurrentContact() != null) chat.finish();
        // Taken out of live before being destroyed, so tearDown skips it.
        live.remove(chat).destroy();
    }

    /** The photo button, the album entry of the chooser, and the album's answer. */
    private static void pickFromAlbum(DialogueActivity chat, File file) {
        chat.findViewById(R.id.dialogue_photo).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser is the album entry, which starts ACTION_PICK for a result.
        chooser.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album's answer carries the file's URI as its data. receiveResult delivers it to the
        // chat, and idling runs the work that follows.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The connectivity broadcast the system sends when the network goes or comes. */
    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network to Wi-Fi, connected or disconnected, before the broadcast, so a
        // receiver that reads it sees the new state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // A single event at (5, 5) inside the view: ACTION_DOWN starts a voice press and ACTION_UP
        // ends it. The looper runs after each event.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- reading the screens and the stores

    /** Waits until the screen's snackbar says the text. */
    private static void snack(final Activity activity, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Searches the whole window for the support library's snackbar text view, which is
                // null until a snackbar shows.
                TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
                return text != null && expected.equals(text.getText().toString());
            }
        });
    }

    private static DialogueBean lastItem(DialogueActivity chat) {
        ListView list = chat.findViewById(R.id.dialogue_listview);
        // The last adapter item is the newest message in the chat.
        return (DialogueBean) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    private static DialogueBean stored(String fp) {
        // Finds the row by msgServerId, which holds the message's fp; null when no row has it.
        return SQLite.select().from(DialogueBean.class).where(DialogueBean_Table.msgServerId.eq(fp)).querySingle();
    }

    private static MessageStatus status(String fp) {
        DialogueBean row = stored(fp);
        // Null when there is no row; null never equals a status, so the waits keep polling.
        return row == null ? null : row.getStatus();
    }

    /** A stored file, read as the app reads it. */
    private static byte[] fetch(String fileId) throws Exception {
        // Builds the address with FileHttpUtil.getImgUrl and uses the app's own client, so the
        // file is read from the same address the app uses.
        okhttp3.Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(
                new okhttp3.Request.Builder().url(FileHttpUtil.getImgUrl(fileId)).build()).execute();
        assertEquals(200, response.code());
        return response.body().bytes();
    }

    private static List<String> texts(DialogueActivity chat) {
        ListView list = chat.findViewById(R.id.dialogue_listview);
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        // Starts after the headers and keeps only text messages, so images and voice are skipped
        // and the indexes count texts only.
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
        // -1 means there is no conversation for that id, which differs from a conversation with
        // nothing unread.
        return bean == null ? -1 : bean.getUnread();
    }

    private TextView badge() {
        TabLayout tabs = main.findViewById(R.id.main_tablayout);
        // The custom view of tab 3 sits in a holder whose second child is the unread badge.
        ViewGroup holder = (ViewGroup) tabs.getTabAt(3).getCustomView().getParent();
        return (TextView) holder.getChildAt(1);
    }

    private static String text(String message) {
        // Builds the text content in the app's own message format, stamped with the current time.
        return MessageParseUtil.createMessage(MessageType.TEXT, new TextMessageBody(message), System.currentTimeMillis());
    }

    /** A second IM client on the hub, as the consultant's own phone. */
    private static final class ImPeer {
        private final Socket socket;
        private final BufferedReader in;

        ImPeer(String userName) throws Exception {
            // Connects to the hub on the local port BackendServer.im() reports.
            socket = new Socket("127.0.0.1", BackendServer.im().getPort());
            // Reads time out after ten seconds, so a message that never comes fails the wait
            // instead of hanging.
            socket.setSoTimeout(10000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Each message is one JSON line; the login must be answered with login_ack before the
            // peer is used.
            write("{\"type\":\"login\",\"from\":\"" + userName + "\"}");
            assertEquals("login_ack", JSONObject.parseObject(in.readLine()).getString("type"));
        }

        /** The next message delivered to this client. */
        String next() throws Exception {
            while (true) {
                final String[] line = new String[1];
                // the app's sending runs on the main looper's side: keep it running while waiting
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Checking ready() before readLine keeps the poll from blocking, so
                        // waitFor can keep the main looper running between checks.
                        if (!in.ready()) return false;
                        line[0] = in.readLine();
                        return true;
                    }
                });
                // Lines of other types, such as acknowledgements, are skipped and the wait starts
                // over.
                if ("data".equals(JSONObject.parseObject(line[0]).getString("type"))) return line[0];
            }
        }

        /**
         * The fp of the last message this peer sent, kept so the test can find that message's
         * stored row in the app.
         */
        String lastFp;

        void send(String to, String message) throws Exception {
            sendContent(to, text(message));
        }

        void sendContent(String to, String content) throws Exception {
            JSONObject json = new JSONObject();
            json.put("type", "data");
            // Each message gets a new random UUID as its fp, which is also kept in lastFp.
            json.put("fp", lastFp = java.util.UUID.randomUUID().toString());
            json.put("to", to);
            json.put("dataContent", content);
            write(json.toJSONString());
        }

        private void write(String line) throws Exception {
            OutputStream out = socket.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** Waits until the hub closes this client's link. */
        void awaitClosed() throws Exception {
            // readLine returns null only when the hub closes the link.
            while (in.readLine() != null) {
                // messages before the close are not this test's concern; the read times out after 10 s
            }
        }

        void close() throws Exception {
            socket.close();
        }
    }
}
