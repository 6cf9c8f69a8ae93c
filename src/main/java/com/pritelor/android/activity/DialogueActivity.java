/*
 * Runs one chat conversation between the logged-in user and a single contact passed in the
 * launching intent. init checks the login, the contact and external storage, then wires the input
 * bar, the expression pager and the message list. LoadMsgAsync then pages stored DialogueBean rows
 * from the local database, ten at a time, and its first load calls checkContactChanged, which
 * fetches contact details and may add welcome messages. Each outgoing message goes to the adapter,
 * an EventBus post and the database; text is sent at once, while voice and image messages are sent
 * from FileListener after upload. EventBus subscribers apply delivery results by fingerprint and
 * append received messages, and most list refreshes pass through refreshAdapter so that
 * notifications wait while the list scrolls.
 */
package com.pritelor.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.Keys;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.model.UserNickHeadBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.android.util.DialogueActionUtil;
import com.pritelor.android.util.PhotographUtil;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.dialoguelibrary.adapter.DialogueAdapter;
import com.pritelor.dialoguelibrary.adapter.ExpressionPagerAdapter;
import com.pritelor.dialoguelibrary.bean.ActivityMessageBody;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.DialogueBean_Table;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.DialogueContact_Table;
import com.pritelor.dialoguelibrary.bean.ExpressionBean;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.bean.MessageStatus;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.bean.NewsDataBean;
import com.pritelor.dialoguelibrary.bean.NewsDataBean_Table;
import com.pritelor.dialoguelibrary.bean.TextMessageBody;
import com.pritelor.dialoguelibrary.bean.VoiceMessageBody;
import com.pritelor.dialoguelibrary.bean.VoicePlayClickListener;
import com.pritelor.dialoguelibrary.interfaces.DialogueCompressListener;
import com.pritelor.dialoguelibrary.util.DialogueUtil;
import com.pritelor.dialoguelibrary.util.ExpressionParser;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.ImageCompressUtil;
import com.pritelor.dialoguelibrary.util.MessageParseUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.VoiceRecorderUtil;
import com.pritelor.dialoguelibrary.widget.DialogueSpeakDialog;
import com.pritelor.dialoguelibrary.widget.LoadMsgListView;
import com.pritelor.dialoguelibrary.widget.SpeakTextView;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 聊天对话界面
 */
public class DialogueActivity extends PriteLorBaseActivity {
    /**
     * Shared through getCurrentContact. It is assigned from the intent in init and set to null in
     * finish, so readers get null before init stores a contact and after the screen finishes.
     */
    private static DialogueContact currentDialogueContact;
    /**
     * Request codes for permissions and picture results. Each permission code selects its own
     * explanation dialog in onNotShowRequestPermission and its own follow-up in
     * onRequestPermissionsResult. maxRecordTime is the counter value at which VolumeHandler ends a
     * recording by itself.
     */
    private static final int maxRecordTime = 60, CameraCode = 13, RecordCode = 10, RecordStorageCode = 11,
            StorageCode = 12, DialogueStorageCode = 14, TakePictureCode = 16, LocalPictureCode = 17;
    /**
     * Minimum duration of a paged (non-first) load in LoadMsgAsync. A faster query sleeps on the
     * worker thread for the rest of this time.
     */
    private static final long loadMsgMinTime = 1000L;
    /**
     * Page size for database loads. A page that returns fewer rows than this marks the history as
     * fully loaded in onPostExecute.
     */
    private static final int loadSize = 10;
    /**
     * Texts of the two automatic messages that addDiscloseWelcome and addDiscloseFormat add, in
     * that order.
     */
    private static final String discloseMsg = "Hi！我是小约，最近有约到什么好货吗？欢迎给我爆料〜";
    private static final String discloseFormatMsg = "爆料格式：好货名称  + 所在店铺 + 报料图片 + 推荐理由。爆料通过后，我们会有本地币送哦〜";

    /**
     * Message picked by the last long press. actionListener reads it when the copy action is
     * chosen, and it is only ever set to TEXT-capable beans via DialogueMsgLongClick.
     */
    private DialogueBean clipBean;
    private ClipboardManager clipboardManager;
    /**
     * Dialogs are built lazily on first use and reused afterwards, except errorMsgDialog, which is
     * rebuilt on each failed-message tap.
     */
    private Dialog chooseImageDialog, permissionCameraDialog, permissionRecordDialog, permissionRecordStorageDialog, permissionStorageDialog,
            dialogueActionDialog, errorMsgDialog, noActiveDialog;
    /**
     * Mirrors whether the speak button shows its recording look. changeRecording changes the UI
     * only when the requested state differs from this flag, so repeated calls with the same value
     * do nothing.
     */
    private boolean isRecording;
    /**
     * Created on the first press of the speak button, together with a VolumeHandler that reports
     * volume and elapsed count back to this activity.
     */
    private VoiceRecorderUtil voiceRecorderUtil;
    /**
     * Per-user voice and image directories derived from the user info id. makeDirs creates them,
     * and every recording and compressed image is written inside them.
     */
    private String UserVoicePath;
    private String UserImagePath;
    /**
     * Camera output file. chooseImage assigns it before the camera permission check, so a later
     * grant in onRequestPermissionsResult can reuse it. onSaveInstanceState stores its path so
     * onActivityResult still finds it after the activity is recreated.
     */
    private File takePicFile;
    /**
     * Vertical slack in pixels above and below the speak button. A finger lifted within this band
     * still sends the recording; computed once in init.
     */
    private int cancelDistance;
    /**
     * Bundle key under which onSaveInstanceState stores the takePicFile path.
     */
    private String saveTakePicFile = "saveTakePicFile";
    /**
     * canNotify is false while the list scrolls. In that case refreshAdapter sets shouldNotify
     * instead of notifying, and DialogueListScroll performs the deferred notification once
     * scrolling becomes idle.
     */
    private boolean canNotify = true;
    private boolean shouldNotify = false;

    private DialogueAdapter mAdapter;
    private DialogueContact loginUser;
    /**
     * Row offset of the next database page. It is 0 for the first load and is set to the adapter
     * count before each older page. onPostExecute also reads it to tell the first load apart from
     * paging.
     */
    private int loadOffset = 0;
    /**
     * Font height of 15sp text, used as the target height of expression images inserted into the
     * input field.
     */
    private float editTextHeight = DisplayUtil.getFontHeight(DisplayUtil.sp2px(15));
    private DialogueSpeakDialog speakDialog;

    /**
     * Set only when the first load finds no stored messages, so addBusinessWelcome runs only for
     * an empty conversation.
     */
    private boolean showWelcome = false;
    /**
     * Read from the intent and cleared after the disclose messages are added, so they are added
     * once per screen.
     */
    private boolean isDisclose = false;
    /**
     * Filled from the server response in checkContactChanged. The phone tab dials it and shows a
     * notice while it is still empty.
     */
    private String currentPhone;

    @BindView(R.id.emptyview)
    View emptyView;

    @BindView(R.id.actionbar_back)
    TextView actionbarBack;
    @BindView(R.id.actionbar_right)
    View actionbarRight;

    @SuppressWarnings("deprecation")
    @BindView(R.id.dialogue_voicelayout)
    LinearLayout voiceLayout;
    @SuppressWarnings("deprecation")
    @BindView(R.id.dialogue_messagelayout)
    LinearLayout messageLayout;
    @BindView(R.id.dialogue_voice)
    ImageView voiceImage;
    @BindView(R.id.dialogue_writing)
    ImageView writingImage;
    @BindView(R.id.dialogue_message)
    EditText messageEditText;
    @BindView(R.id.dialogue_expression)
    ImageView dialogueExpression;
    @BindView(R.id.dialogue_keyboard)
    ImageView dialogueKeyboard;
    @BindView(R.id.dialogue_photo)
    ImageView dialoguePhoto;
    @BindView(R.id.dialogue_send)
    TextView dialogueSend;
    @BindView(R.id.dialogue_speak)
    SpeakTextView dialogueSpeak;

    @BindView(R.id.dialogue_expression_layout)
    FrameLayout expressionLayout;
    @BindView(R.id.dialogue_expression_viewpager)
    ViewPager expressionViewpager;
    @BindView(R.id.dialogue_expression_pageindicator)
    CirclePageIndicator expressionPageIndicator;
    @BindView(R.id.dialogue_listview)
    LoadMsgListView mListView;
    @BindView(R.id.dialogue_tablayout)
    TabLayout tabLayout;


    /**
     * Returns the shared static contact; it is null unless init has stored one and finish has not
     * yet run.
     */
    public static DialogueContact getCurrentContact() {
        return currentDialogueContact;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dialogue;
    }

    /**
     * Setup runs in a fixed order with early exits. The login check and the contact extra come
     * first because later steps read currentDialogueContact. The storage checks come before the
     * adapter because the adapter is built with the per-user directories. Each failed check shows
     * a message and calls finish, which also clears the static contact.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void init(Bundle savedInstanceState) {
        if (!isLoggedIn()) {
            AppPageDispatch.startLogin(this);
            toast("请登录！");
            finish();
            return;
        }
        // Defaults to false when the extra is absent, so the disclose greeting is added only when
        // the caller asks for it.
        isDisclose = getIntent().getBooleanExtra("Dialogue_Disclose", false);
        currentDialogueContact = getIntent().getParcelableExtra("Dialogue_User");
        // A missing contact, or one without a user id, can be neither queried nor addressed, so
        // the screen closes at once.
        if (currentDialogueContact == null || TextUtils.isEmpty(currentDialogueContact.getUserId())) {
            toast("参数错误");
            finish();
            return;
        }
        // Contact type 3 gets no tab bar and no shop button. Every other type gets the three tabs
        // built by initTab.
        if (currentDialogueContact.getContactType() == 3) {
            tabLayout.setVisibility(View.GONE);
            actionbarRight.setVisibility(View.GONE);
        } else {
            initTab();
        }
        String backStr = "消息";
        // Sums the unread column over all NewsDataBean rows in one SQL query. Aliasing the sum to
        // the column's own name lets the result load into the unread field of a single bean.
        // Example: rows with 2, 0 and 5 unread give the back label with (7); with no rows or a
        // zero sum the label stays plain.
        NewsDataBean result = SQLite.select(Method.sum(NewsDataBean_Table.unread).as(NewsDataBean_Table.unread.toString())).from(NewsDataBean.class).querySingle();
        if (result != null && result.getUnread() > 0)
            backStr = backStr + "(" + String.valueOf(result.getUnread()) + ")";
        actionbarBack.setText(backStr);

        // Contact record for the logged-in user. It is the sender of outgoing beans and the
        // receiver of generated welcome beans.
        loginUser = getLoginUserContact();


        // Each view gets its own listener instance, but DialogueClickListener dispatches on the
        // view id, so the instances behave identically.
        voiceImage.setOnClickListener(new DialogueClickListener());
        writingImage.setOnClickListener(new DialogueClickListener());
        dialogueExpression.setOnClickListener(new DialogueClickListener());
        dialogueKeyboard.setOnClickListener(new DialogueClickListener());
        dialoguePhoto.setOnClickListener(new DialogueClickListener());
        dialogueSend.setOnClickListener(new DialogueClickListener());
        // The expression pager, its click listener and its indicator are attached one second after
        // init. Until then the pager has no adapter and no expression can be picked.
        expressionViewpager.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExpressionPagerAdapter adapter = new ExpressionPagerAdapter(DialogueActivity.this);
                expressionViewpager.setAdapter(adapter);
                adapter.setExpressionClickListener(new DialogueExpressionClick());
                expressionPageIndicator.setViewPager(expressionViewpager);
            }
        }, 1000);

        messageEditText.setOnFocusChangeListener(new MessageFocus());
        messageEditText.addTextChangedListener(new MessageChanged());


        // Both paths depend on the logged-in user's id, so each user's voice and image files live
        // in separate directories.
        UserVoicePath = DialogueUtil.getVoiceFilePathByUser(Keys.DIR.Dialogue_Dir, String.valueOf(getUserInfoId()), "voice");
        UserImagePath = DialogueUtil.getImageFilePathByUser(Keys.DIR.Dialogue_Dir, String.valueOf(getUserInfoId()), "image");
        // Storage must be both writable and readable; otherwise the else branch shows a message
        // and closes the screen.
        if (PhoneInfoUtil.isExternalStorageWritable() && PhoneInfoUtil.isExternalStorageReadable()) {
            // A free-size reading below 50 only warns the user; the chat still opens.
            if (PhoneInfoUtil.getSDFreeSize() < 50) {
                snackShow("存储卡剩余空间不足，可能无法保存聊天记录");
            }
            // makeDirs runs only after the write permission check passes, because of short-circuit
            // evaluation. A missing permission or a directory that cannot be created closes the
            // screen.
            if (!baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, DialogueStorageCode) || !makeDirs()) {
                toast("请手动允许存储卡权限，否则无法聊天");
                finish();
                return;
            }
            UserBean userBean = getUserInfo();
            // The adapter starts with an empty list and receives the user's directories and head
            // image URL. LoadMsgAsync fills it later.
            mAdapter = new DialogueAdapter(this, UserImagePath, UserVoicePath, FileHttpUtil.getImgUrl(userBean.getHeadImg()), new ArrayList<DialogueBean>());
            mAdapter.setCurrentTimeListener(new DialogueCurrentTime());
            mListView.setAdapter(mAdapter);
            // Touches on the list close the expression panel and the keyboard; see
            // DialogueListTouchListener.
            mListView.setOnTouchListener(new DialogueListTouchListener());


            mListView.setLoadingMsgOnScrollListener(new DialogueListScroll());
            mListView.setLoadingMsgListener(new LoadMsgListener());

            mAdapter.setDialogueFileListener(new FileListener());
            mAdapter.setMsgClickListener(new DialogueMsgClick());
            mAdapter.setMsgLongClickListener(new DialogueMsgLongClick());

            dialogueSpeak.setSpeakListener(new PressToSpeakListener());
            // Example with screen height 1920, status bar 75 and density 3 (180dp is 540 px, 50dp
            // is 150 px): (1920 - 75 - 540) / 2 - 150 = 652 - 150 = 502 px of slack, using integer
            // division.
            cancelDistance = (DisplayUtil.getScreenHeight() - DisplayUtil.getStatusHeight(this) - DisplayUtil.dp2px(180)) / 2 - DisplayUtil.dp2px(50);

            // Starts the first page load with loadOffset still 0. Its onPostExecute then calls
            // checkContactChanged.
            loadLocalData();
            // Tells subscribers of Event_DialogueList_UnreadReset which contact is now open,
            // passing the result of createClone rather than the shared static contact.
            EventBus.getDefault().post(DialogueContact.createClone(currentDialogueContact), "Event_DialogueList_UnreadReset");
            LogUtil.d("DeviceUuidFactory:" + PhoneInfoUtil.getUuid(this));
        } else {
            toast("无法读写存储卡");
            finish();
        }

    }

    /**
     * Builds three custom icon tabs and selects the first. It then reaches into the tab strip, the
     * TabLayout's first child, to attach DialogueTabTouch to the views at positions 1 and 2. Those
     * listeners return true for every event, so the two tabs never become selected; they only dial
     * the stored phone or show a notice.
     */
    private void initTab() {
        int[] tabIcons = {R.drawable.item_tab_dialogue_message, R.drawable.item_tab_dialogue_video,
                R.drawable.item_tab_dialogue_tel};
        tabLayout.removeAllTabs();
        for (int icon : tabIcons) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.tabitem_dialogue, tabLayout, false);
            ImageView imageView = (ImageView) tabView.findViewById(R.id.item_image);
            imageView.setImageResource(icon);
            // Tabs are added unselected so that only the explicit select below fires, always on
            // position 0.
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), false);
        }
        tabLayout.getTabAt(0).select();

        View videoTabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(1);
        assert videoTabView != null;
        videoTabView.setOnTouchListener(new DialogueTabTouch(false));

        View telTabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(2);
        assert telTabView != null;
        telTabView.setOnTouchListener(new DialogueTabTouch(true));

    }

    /**
     * Opens the shop page only when a positive shop id is known. The id comes from the server
     * response in checkContactChanged, so before that response arrives only the snackbar is shown.
     * showNoActiveDialog also calls this with a null view, which is never read here.
     */
    public void onRightClick(View view) {
        if (currentDialogueContact.getShopId() > 0)
            AppPageDispatch.startBusinessDetail(this, currentDialogueContact.getShopId());
        else
            snackShow("店铺信息获取失败");
    }

    /**
     * Inserts a picked expression into the input as an image span over the expression's phrase
     * text. The text itself stays the phrase, so the sent message carries the phrase and the span
     * only changes how it is drawn.
     */
    private class DialogueExpressionClick implements ExpressionPagerAdapter.ExpressionClickListener {

        @Override
        public void onClick(ExpressionBean bean) {
            try {
                // Finds the drawable id by the bean's image name through reflection on R.drawable.
                // A name with no matching field throws; the catch below only logs it, so nothing
                // is inserted.
                Field field = R.drawable.class.getDeclaredField(bean.getImageName());
                int drawableId = field.getInt(R.drawable.class);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
// 计算缩放比例  
                float scaleHeight = editTextHeight / (float) height;
// 取得想要缩放的matrix参数  
                Matrix matrix = new Matrix();
                // The same factor on both axes keeps the aspect ratio while matching the text
                // height. Example: a 96 px tall image with a 48 px font height gives a factor of
                // 0.5 and a 48 px tall result.
                matrix.postScale(scaleHeight, scaleHeight);
// 得到新的图片  
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                ImageSpan imageSpan = new ExpressionParser.VerticalImageSpan(DialogueActivity.this, newBitmap);
                // A substring over the full length yields the whole phrase. The span then covers
                // every character, so the whole phrase is drawn as the single image.
                String emojiStr = bean.getPhrase().substring(0, bean.getPhrase().length());
                SpannableString spannableString = new SpannableString(emojiStr);
                spannableString.setSpan(imageSpan, 0, bean.getPhrase().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageEditText.append(spannableString);

                messageEditText.append(" ");
            } catch (Exception e) {
                LogUtil.e("Exception:" + e.getMessage());
            }

        }
    }

    /**
     * Creates the image and voice directories when they are absent and returns false if any
     * creation fails. Directories that already exist count as success. The && skips creating the
     * voice directory once the image directory has failed.
     */
    private boolean makeDirs() {
        boolean result = true;
        if (!new File(UserImagePath).exists()) {
            result = new File(UserImagePath).mkdirs();
        }
        if (!new File(UserVoicePath).exists()) {
            result = result && new File(UserVoicePath).mkdirs();
        }
        return result;

    }

    /**
     * Runs the load on ThreadPoolAsyncTask's pool, using whatever loadOffset currently holds.
     */
    private void loadLocalData() {
        new LoadMsgAsync().executeThreadPool();
    }

    /**
     * Adds the first disclose greeting as an already successful message received from the contact.
     * It is shown, posted on Event_Receive_Welcome_Message and inserted, and then
     * addDiscloseFormat is chained. A fresh fingerprint fills msgServerId because the FileListener
     * updates match rows by that column.
     */
    private void addDiscloseWelcome() {
        final DialogueBean bean = DialogueBean.createReceiveMessage(MessageType.TEXT);
        TextMessageBody body = new TextMessageBody(discloseMsg);
        bean.setBody(body);
        bean.setBodyStr(MessageParseUtil.createMessage(MessageType.TEXT, body, DateFormatUtil.Instance.currentTimeMillis()));
        bean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
        bean.setStatus(MessageStatus.SUCCESS);
        bean.setFrom(DialogueContact.createClone(currentDialogueContact));
        bean.setTo(loginUser);
        String fp = Protocal.genFingerPrint();
        bean.setMsgServerId(fp);
        mAdapter.addDataToBottom(bean);
        refreshAdapter();
        EventBus.getDefault().post(bean, "Event_Receive_Welcome_Message");
        bean.insert();
        addDiscloseFormat();
    }

    /**
     * Builds the second disclose message the same way but inserts it at once and only shows and
     * posts it one second later, so it appears after the first. The delayed code skips the adapter
     * when mAdapter is null but still posts the event.
     */
    private void addDiscloseFormat() {
        final DialogueBean bean = DialogueBean.createReceiveMessage(MessageType.TEXT);
        TextMessageBody body = new TextMessageBody(discloseFormatMsg);
        bean.setBody(body);
        bean.setBodyStr(MessageParseUtil.createMessage(MessageType.TEXT, body, DateFormatUtil.Instance.currentTimeMillis()));
        bean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
        bean.setStatus(MessageStatus.SUCCESS);
        bean.setFrom(DialogueContact.createClone(currentDialogueContact));
        bean.setTo(loginUser);
        String fp = Protocal.genFingerPrint();
        bean.setMsgServerId(fp);
        bean.insert();
        // The Handler binds to the calling thread's looper; here that is the main thread, because
        // this path starts from onPostExecute.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.addDataToBottom(bean);
                    refreshAdapter();
                }
                EventBus.getDefault().post(bean, "Event_Receive_Welcome_Message");
            }
        }, 1000);
    }

    /**
     * Same construction as the disclose greeting, but with server-supplied welcome text. It runs
     * only when showWelcome is set and the text is non-empty.
     */
    private void addBusinessWelcome(String welcome) {
        DialogueBean bean = DialogueBean.createReceiveMessage(MessageType.TEXT);
        TextMessageBody body = new TextMessageBody(welcome);
        bean.setBody(body);
        bean.setBodyStr(MessageParseUtil.createMessage(MessageType.TEXT, body, DateFormatUtil.Instance.currentTimeMillis()));
        bean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
        bean.setStatus(MessageStatus.SUCCESS);
        bean.setFrom(DialogueContact.createClone(currentDialogueContact));
        bean.setTo(loginUser);
        String fp = Protocal.genFingerPrint();
        bean.setMsgServerId(fp);
        mAdapter.addDataToBottom(bean);
        refreshAdapter();
        EventBus.getDefault().post(bean, "Event_Receive_Welcome_Message");
        bean.insert();
    }


    /**
     * Runs after the first page load. Contact type 3 takes its title from the stored nickname and
     * may add the disclose messages once. Other types show the shop name, or a default title when
     * empty, and request the contact's details by imId. The response then sets the title, shop id,
     * phone, availability dialog, welcome message and local DialogueContact row.
     */
    private void checkContactChanged() {
        if (currentDialogueContact.getContactType() == 3) {
            setActionbarTitle(currentDialogueContact.getNickName());
            if (isDisclose) {
                addDiscloseWelcome();
                isDisclose = false;
            }
        } else {
            setActionbarTitle(TextUtils.isEmpty(currentDialogueContact.getShopName()) ? "对话" : currentDialogueContact.getShopName());
            Map<String, Object> params = new WeakHashMap<>();
            params.put("imId", currentDialogueContact.getUserId());
            Post(UrlHelper.GetNickAndHeadByImId, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    // A response that is not successful leaves the title, shop id, phone and local
                    // contact unchanged.
                    if (!response.isSuccess())
                        return;
                    UserNickHeadBean userBean = response.parseInfoToObject(UserNickHeadBean.class);
                    // These two values enable onRightClick and the phone tab; until this point
                    // both fall back to their notices.
                    currentDialogueContact.setShopId(userBean.getShopId());
                    currentPhone = userBean.getPhone();

                    String welcome = userBean.getWelcome();
                    setActionbarTitle(userBean.getShopName());
                    // Status 2 always shows the unavailable dialog. Status 3 shows it unless
                    // isActive is "1". Status 1 may add the welcome. Any other value does nothing,
                    // and a null status shows the dialog.
                    if (userBean.getWorkStatus() != null) {
                        switch (userBean.getWorkStatus()) {
                            case 2:
                                showNoActiveDialog();
                                break;
                            case 3:
                                if (!TextUtils.equals("1", userBean.getIsActive())) {
                                    showNoActiveDialog();
                                    break;
                                }
                                // an active contact is greeted like status 1
                            case 1:
                                // showWelcome is true only when the first load found no stored
                                // messages, so a conversation with history gets no new greeting.
                                if (showWelcome && !TextUtils.isEmpty(welcome))
                                    addBusinessWelcome(welcome);
                                break;
                        }
                    } else {
                        showNoActiveDialog();
                    }


                    // Server user type 2 is stored as contact type 2 and type 3 as contact type 1.
                    // Any other type ends the callback here, leaving the local contact row
                    // untouched.
                    int uType;
                    switch (userBean.getUserType()) {
                        case 2:
                            uType = 2;
                            break;
                        case 3:
                            uType = 1;
                            break;
                        default:
                            return;
                    }
                    // Looks up the stored contact by the open contact's user id to decide between
                    // inserting and updating.
                    DialogueContact contact = SQLite.select().from(DialogueContact.class).where(DialogueContact_Table.userId.eq(currentDialogueContact.getUserId())).querySingle();
                    // No stored row exists, so a complete one is saved and announced through
                    // Event_Get_Dialogue_ContactInfo.
                    if (contact == null) {
                        contact = new DialogueContact();
                        contact.setId(userBean.getUserId());
                        contact.setPicId(userBean.getHeadImg());
                        contact.setNickName(userBean.getNickName());
                        contact.setContactType(uType);
                        contact.setShopName(userBean.getShopName());
                        contact.setUserId(currentDialogueContact.getUserId());
                        contact.save();
                        EventBus.getDefault().post(contact, "Event_Get_Dialogue_ContactInfo");
                    } else {
                        // Only a differing nickname or head image triggers the update. The async
                        // update then writes all five columns. The in-memory copy is set to the
                        // same values before posting, so subscribers receive the new values
                        // without reading the database.
                        if (!TextUtils.equals(contact.getNickName(), userBean.getNickName()) ||
                                !TextUtils.equals(contact.getPicId(), userBean.getHeadImg())) {
                            SQLite.update(DialogueContact.class)
                                    .set(DialogueContact_Table.picId.is(userBean.getHeadImg()),
                                            DialogueContact_Table.nickName.is(userBean.getNickName()),
                                            DialogueContact_Table.id.is(userBean.getUserId()),
                                            DialogueContact_Table.contactType.is(uType),
                                            DialogueContact_Table.shopName.is(userBean.getShopName()))
                                    .where(DialogueContact_Table.userId.eq(currentDialogueContact.getUserId()))
                                    .async().execute();
                            contact.setId(userBean.getUserId());
                            contact.setNickName(userBean.getNickName());
                            contact.setPicId(userBean.getHeadImg());
                            contact.setShopName(userBean.getShopName());
                            contact.setContactType(uType);
                            EventBus.getDefault().post(contact, "Event_Get_Dialogue_ContactInfo");
                        }
                    }
                }
            });
        }
    }

    /**
     * Built once and kept uncancelable by outside touches. Confirming dismisses it, opens the shop
     * page when a shop id is known, and closes the chat.
     */
    private void showNoActiveDialog() {
        if (noActiveDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("非常抱歉，该客服已离开，请选择其他客服");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContextUtil.safeDismissDialog(noActiveDialog, DialogueActivity.this);
                    onRightClick(null);
                    finish();
                }
            });
            noActiveDialog = builder.create();
            noActiveDialog.setCanceledOnTouchOutside(false);
        }
        ContextUtil.safeShowDialog(noActiveDialog, this);
    }

    /**
     * Caps the badge text at two digits. Example: 120 shows 99+, 7 shows 7, and 0 or less shows
     * the plain label.
     */
    @Subscriber(tag = "Event_Update_UnreadCount")
    private void onUpdateUnread(int count) {
        if (count > 0)
            actionbarBack.setText("消息(" + (count > 99 ? "99+" : String.valueOf(count)) + ")");
        else
            actionbarBack.setText("消息");
    }

    /**
     * Central refresh point. While the list scrolls, it only records that a refresh is owed, and
     * DialogueListScroll performs it when scrolling stops.
     */
    private void refreshAdapter() {
        if (canNotify)
            mAdapter.notifyDataSetChanged();
        else
            shouldNotify = true;
    }

    /**
     * The string is the fingerprint that was used both as msgServerId and as the send id; the
     * adapter marks the matching message as sent.
     */
    @Subscriber(tag = "Event_Send_Message_Success")
    private void sendMsgSuccess(String fp) {
        mAdapter.setDialogueSuccess(fp);
        refreshAdapter();

    }

    /**
     * Several fingerprints can fail at once; the adapter marks each matching message as failed.
     */
    @Subscriber(tag = "Event_Send_Message_Fail")
    private void sendMsgFail(List<String> fps) {
        mAdapter.setDialogueFail(fps);
        refreshAdapter();
    }

    /**
     * Events for other contacts are ignored. For the open contact, the shared object's nickname,
     * head and shop name are refreshed, and the title switches to the shop name.
     */
    @Subscriber(tag = "Event_Get_Dialogue_ContactInfo")
    private void onGetDialogueContactInfo(DialogueContact contact) {
        if (contact != null && TextUtils.equals(contact.getUserId(), currentDialogueContact.getUserId())) {
            currentDialogueContact.setNickName(contact.getNickName());
            currentDialogueContact.setPicId(contact.getPicId());
            currentDialogueContact.setShopName(contact.getShopName());
            setActionbarTitle(contact.getShopName());
            refreshAdapter();
        }
    }

    /**
     * Keeps arrival order in the list and in later loads sorted by msgTime. A message stamped
     * earlier than the last shown one takes that message's time and is updated in the database.
     * Example: last item at 1000 and incoming at 990 gives the incoming message time 1000.
     */
    @Subscriber(tag = "Event_Receive_Dialogue_Message")
    public void onReceiveMessage(DialogueBean bean) {
        if (bean != null) {
            if (mAdapter.getCount() > 0 && bean.getMsgTime() < mAdapter.getItem(mAdapter.getCount() - 1).getMsgTime()) {
                bean.setMsgTime(mAdapter.getItem(mAdapter.getCount() - 1).getMsgTime());
                bean.update();
            }
            mAdapter.addDataToBottom(bean);
            refreshAdapter();
        }
    }

    /**
     * Builds an in-progress text bean from the input, shows it, scrolls to it and clears the
     * input, then posts, stores and sends it. The send button is visible only when the trimmed
     * text is non-empty, so whitespace-only text normally never reaches here.
     */
    private void sendTextMessage() {
        if (messageEditText.getText() != null) {
            String content = messageEditText.getText().toString();
            DialogueBean bean = DialogueBean.createSendMessage(MessageType.TEXT);
            TextMessageBody body = new TextMessageBody(content);
            bean.setBody(body);
            bean.setBodyStr(MessageParseUtil.createMessage(MessageType.TEXT, body, DateFormatUtil.Instance.currentTimeMillis()));
            bean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
            bean.setStatus(MessageStatus.INPROGRESS);
            bean.setFrom(loginUser);
            bean.setTo(DialogueContact.createClone(currentDialogueContact));
            String fp = Protocal.genFingerPrint();
            bean.setMsgServerId(fp);
            mAdapter.addDataToBottom(bean);
            refreshAdapter();
            mListView.setSelection(mAdapter.getCount() - 1);
            // Clearing the text fires MessageChanged, which swaps the send button back to the
            // photo button.
            messageEditText.setText("");

            EventBus.getDefault().post(bean, "Event_Send_Dialogue_Message");
            bean.insert();
            // The fingerprint fp is both the stored msgServerId and the id given to sendData,
            // which is how sendMsgSuccess and sendMsgFail later find this row.
            appUtil.connectionManager.sendData(bean.getBodyStr(), currentDialogueContact.getUserId(), fp);
        }
    }

    /**
     * Records a voice bean with an empty voice id and the recorded file as its local file. Nothing
     * is sent over the connection here; FileListener.OnUploadSuccess rebuilds bodyStr and sends
     * once an upload is reported for the bean.
     */
    private void sendVoiceMessage(String filePath, String fileName, int length) {
        DialogueBean bean = DialogueBean.createSendMessage(MessageType.VOICE);
        VoiceMessageBody body = new VoiceMessageBody("", length);
        bean.setBody(body);
        bean.setBodyStr(MessageParseUtil.createMessage(MessageType.VOICE, bean.getBody(), DateFormatUtil.Instance.currentTimeMillis()));
        bean.setLocalFileUri(new File(filePath, fileName).getAbsolutePath());
        bean.setFrom(loginUser);
        bean.setTo(DialogueContact.createClone(currentDialogueContact));
        String fp = Protocal.genFingerPrint();
        bean.setMsgServerId(fp);

        bean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
        mAdapter.addDataToBottom(bean);
        refreshAdapter();
        mListView.setSelection(mAdapter.getCount() - 1);


        EventBus.getDefault().post(bean, "Event_Send_Dialogue_Message");
        bean.insert();
    }

    /**
     * Rejects files that FileUtil does not accept as images. Otherwise it compresses into a new
     * randomly named file in the user's image directory; DialogueSendCompress turns the result
     * into a message. deleteAfterSuccess is true for camera photos only.
     */
    private void sendImageMessage(String imageFilePath, boolean deleteAfterSuccess) {
        if (FileUtil.isImageFile(new File(imageFilePath))) {
            File sendImg = new File(UserImagePath, DialogueUtil.getRandomImageFileName());
            ImageCompressUtil compressUtil = new ImageCompressUtil(this, new File(imageFilePath), sendImg, new DialogueSendCompress(imageFilePath, sendImg, deleteAfterSuccess));
            compressUtil.start();
        } else {
            snackShow("请选择有效的图片！");
        }
    }

    /**
     * Compression callbacks for one outgoing image. Each callback first checks isAlive, so nothing
     * is done once the screen is gone. isTake marks a camera photo whose original is deleted after
     * compression, whether it succeeds or fails; gallery originals are kept.
     */
    private class DialogueSendCompress extends DialogueCompressListener {
        private String inputFilePath;
        private File resultFile;
        private boolean isTake;

        public DialogueSendCompress(String input, File output, boolean isTakePic) {
            inputFilePath = input;
            resultFile = output;
            isTake = isTakePic;
        }


        @Override
        public void onStart() {
            if (DialogueActivity.this.isAlive()) {
                showProgressDialog("操作中……");
                LogUtil.d("Compress start");
            }
        }

        @Override
        public void onSuccess() {
            if (isAlive()) {
                hideProgressDialog();
                LogUtil.d("Compress success");
                DialogueBean bean = DialogueBean.createSendMessage(MessageType.IMAGE);
                // Width and height are read from the compressed file, so the message body
                // describes the image actually sent.
                int[] wh = DisplayUtil.getImageWH(resultFile.getAbsolutePath());
                ImageMessageBody body = new ImageMessageBody("", wh[0], wh[1]);
                bean.setBody(body);
                bean.setBodyStr(MessageParseUtil.createMessage(MessageType.IMAGE, bean.getBody(), DateFormatUtil.Instance.currentTimeMillis()));
                bean.setLocalFileUri(resultFile.getAbsolutePath());
                bean.setFrom(loginUser);
                bean.setTo(DialogueContact.createClone(currentDialogueContact));
                String fp = Protocal.genFingerPrint();
                bean.setMsgServerId(fp);
                bean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
                mAdapter.addDataToBottom(bean);
                refreshAdapter();
                mListView.setSelection(mAdapter.getCount() - 1);
                EventBus.getDefault().post(bean, "Event_Send_Dialogue_Message");
                // As with voice, the image bean is only stored here; the send over the connection
                // happens in FileListener.OnUploadSuccess.
                bean.insert();
                if (isTake)
                    FileUtil.deleteDir(new File(inputFilePath));
            }
        }

        @Override
        public void onError(Throwable error) {
            if (isAlive()) {
                hideProgressDialog();
                snackShow("图片压缩失败");
                if (isTake)
                    FileUtil.deleteDir(new File(inputFilePath));
                LogUtil.d("Compress Error:" + error.getMessage());
            }
        }
    }


    /**
     * Cancels when the finger leaves the button sideways, or moves more than cancelDistance above
     * or below it. Example with a 150 px button and cancelDistance 502: y = -400 keeps the
     * recording, y = -600 or y = 700 cancels it.
     */
    private boolean canCancel(float x, float y) {
        boolean result = false;
        if (x < 0 || x > dialogueSpeak.getWidth()) {
            result = true;
        }
        if (y < -cancelDistance || y > dialogueSpeak.getHeight() + cancelDistance) {
            result = true;
        }
        return result;
    }

    /**
     * Switches the speak button look and keeps the screen on for the duration of a recording.
     */
    private void changeRecording(boolean recording) {
        if (isRecording != recording) {
            isRecording = recording;
            if (recording) {
                dialogueSpeak.setBackgroundResource(R.drawable.bg_dialogue_speak_press);
                dialogueSpeak.setTextColor(ContextCompat.getColor(this, R.color.transparent));
                setIsScreenOn(true);
            } else {
                dialogueSpeak.setBackgroundResource(R.drawable.bg_dialogue_speak);
                dialogueSpeak.setTextColor(ContextCompat.getColor(this, R.color.black));
                setIsScreenOn(false);
            }
        }
    }

    /**
     * true shows the release-to-send state and false the release-to-cancel state; calls made
     * before the dialog exists are ignored.
     */
    private void changeSpeakDialog(boolean canUp) {
        if (speakDialog != null)
            speakDialog.changeRecording(canUp);
    }

    /**
     * The speak dialog is created once and reused for every recording.
     */
    private void showSpeakDialog() {
        if (speakDialog == null)
            speakDialog = new DialogueSpeakDialog(this);
        ContextUtil.safeShowDialog(speakDialog, this);
    }

    private void hideSpeakDialog() {
        ContextUtil.safeDismissDialog(speakDialog, this);

    }

    /**
     * Offers camera or gallery. The camera path needs the photo directory and then the camera
     * permission; a later grant resumes it through takePicFile.
     */
    private void chooseImage() {
        if (chooseImageDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择");
            builder.setItems(new String[]{"拍照", "从手机相册选择"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ContextUtil.safeDismissDialog(chooseImageDialog, DialogueActivity.this);
                    if (i == 0) {//拍照
                        if (PhotographUtil.makeTakePhotoDir()) {
                            // Assigned before the permission check so the CameraCode branch in
                            // onRequestPermissionsResult can start the camera with the same file.
                            takePicFile = PhotographUtil.getTakePhotoFile();
                            if (baseCheckPermission(Manifest.permission.CAMERA, CameraCode)) {
                                PhotographUtil.getTakePhoto(DialogueActivity.this, takePicFile, TakePictureCode);
                            }
                        }
                    } else if (i == 1) {//手机相册
                        PhotographUtil.getLocalPhoto(DialogueActivity.this, LocalPictureCode);
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            chooseImageDialog = builder.create();
        }
        ContextUtil.safeShowDialog(chooseImageDialog, this);
    }

    /**
     * Cancelled or failed results are ignored. A camera result reads the photo from takePicFile,
     * and a gallery result needs the returned data URI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TakePictureCode:
                    sendImageMessage(FileUtil.getFileAbsolutePath(this, Uri.fromFile(takePicFile)), true);
                    break;
                case LocalPictureCode:
                    if (data != null)
                        sendImageMessage(FileUtil.getFileAbsolutePath(this, data.getData()), false);
                    break;
            }
        }
    }

    /**
     * A first back press, not a key repeat, while the expression panel is open only closes the
     * panel and is consumed. All other keys pass to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    if (expressionLayout.getVisibility() == View.VISIBLE) {
                        dialogueKeyboard.setVisibility(View.GONE);
                        dialogueExpression.setVisibility(View.VISIBLE);
                        expressionLayout.setVisibility(View.GONE);
                        return true;
                    }
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If a recording is in progress when leaving, the recording look is reset, the speak dialog is
     * hidden and the recording is discarded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isRecording) {
            changeRecording(false);
            hideSpeakDialog();
            if (voiceRecorderUtil != null)
                voiceRecorderUtil.discardRecording();
        }
    }

    /**
     * For each of the four permission codes, it shows an explanation dialog built once per code.
     * Its button re-requests the same single permission with the same code, so the reply comes
     * back to onRequestPermissionsResult.
     */
    @Override
    public void onNotShowRequestPermission(int requestCode) {
        switch (requestCode) {
            case CameraCode:
                if (permissionCameraDialog == null)
                    permissionCameraDialog = DialogUtil.createPermissionDialog(this, "发送图片需要照相机权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionCameraDialog, DialogueActivity.this);
                            ActivityCompat.requestPermissions(DialogueActivity.this, new String[]{Manifest.permission.CAMERA}, CameraCode);
                        }
                    });
                ContextUtil.safeShowDialog(permissionCameraDialog, this);
                break;
            case RecordCode:
                if (permissionRecordDialog == null)
                    permissionRecordDialog = DialogUtil.createPermissionDialog(this, "发送语音需要录音权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionRecordDialog, DialogueActivity.this);
                            ActivityCompat.requestPermissions(DialogueActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, RecordCode);
                        }
                    });
                ContextUtil.safeShowDialog(permissionRecordDialog, this);
                break;
            case RecordStorageCode:
                if (permissionRecordStorageDialog == null)
                    permissionRecordStorageDialog = DialogUtil.createPermissionDialog(this, "发送语音需要存储卡权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionRecordStorageDialog, DialogueActivity.this);
                            ActivityCompat.requestPermissions(DialogueActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RecordStorageCode);
                        }
                    });
                ContextUtil.safeShowDialog(permissionRecordStorageDialog, this);
                break;
            case StorageCode:
                if (permissionStorageDialog == null)
                    permissionStorageDialog = DialogUtil.createPermissionDialog(this, "发送图片需要存储卡权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionStorageDialog, DialogueActivity.this);
                            ActivityCompat.requestPermissions(DialogueActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StorageCode);
                        }
                    });
                ContextUtil.safeShowDialog(permissionStorageDialog, this);
                break;
        }
    }

    /**
     * Each request asks for a single permission, so only the first grant result is checked. The
     * superclass is called only when both arrays are non-empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case CameraCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Resumes the camera flow with the file chosen in chooseImage.
                        PhotographUtil.getTakePhoto(this, takePicFile, TakePictureCode);
                    } else {
                        snackShow("没有照相机权限无法发送图片");
                    }
                    break;
                case RecordCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        snackShow("获取录音权限成功，您现在可以发送语音消息了");
                    } else {
                        snackShow("没有录音权限无法发送语音消息");
                    }
                    break;
                case RecordStorageCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        snackShow("获取存储卡权限成功");
                        // A storage grant for voice chains straight into the record-audio check,
                        // because recording needs both permissions.
                        baseCheckPermission(Manifest.permission.RECORD_AUDIO, RecordCode);
                    } else {
                        snackShow("没有存储卡权限无法发送语音消息");
                    }
                    break;
                case StorageCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // A storage grant for images reopens the camera/gallery chooser that the
                        // photo button was trying to show.
                        chooseImage();
                    } else {
                        snackShow("没有存储卡权限无法发送图片");
                    }
                    break;
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Toggles FLAG_KEEP_SCREEN_ON on this window; changeRecording turns it on while recording.
     */
    private void setIsScreenOn(boolean isOn) {
        if (isOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Lets any voice clip currently playing react to the activity pausing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (VoicePlayClickListener.currentPlayListener != null)
            VoicePlayClickListener.currentPlayListener.OnActivityPause();
    }

    /**
     * Lets other code close this screen by posting on Event_Notice_Dialogue_Finish; the boolean
     * value is ignored.
     */
    @Subscriber(tag = "Event_Notice_Dialogue_Finish")
    private void noticeDialogueFinish(boolean o) {
        finish();
    }

    /**
     * Clears the shared contact and announces Event_On_Dialogue_Finish every time finish runs,
     * including the early exits in init.
     */
    @Override
    public void finish() {
        super.finish();
        currentDialogueContact = null;
        EventBus.getDefault().post(true, "Event_On_Dialogue_Finish");
    }

    @Override
    protected boolean userErrorFinish() {
        return true;
    }

    /**
     * Saves the camera file path only when one was chosen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && takePicFile != null) {
            outState.putString(saveTakePicFile, takePicFile.getAbsolutePath());
        }
    }

    /**
     * Restores takePicFile from the saved path so a camera result delivered after recreation still
     * finds the photo.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(saveTakePicFile);
            if (!TextUtils.isEmpty(path)) {
                try {
                    takePicFile = new File(path);
                } catch (Exception e) {
                    LogUtil.e("onRestoreInstanceState error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Receives updates from VoiceRecorderUtil. It holds the activity only through a WeakReference,
     * so pending messages do not keep a finished activity reachable. msg.what is passed to the
     * speak dialog as the volume level, and msg.obj carries an int counter.
     */
    private static class VolumeHandler extends Handler {
        private WeakReference<DialogueActivity> weakReference;

        public VolumeHandler(DialogueActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null && weakReference.get() != null) {
                DialogueActivity activity = weakReference.get();
                if (activity.speakDialog != null)
                    activity.speakDialog.updateVolume(msg.what);
                // Checks start only once the counter passes 1, and only while a recorder with a
                // file exists.
                if (msg.obj != null && ((int) msg.obj > 1) && activity.voiceRecorderUtil != null && activity.voiceRecorderUtil.getFile() != null) {
                    if (activity.voiceRecorderUtil.getFile().exists() && activity.voiceRecorderUtil.getFile().length() != 0) {
                        // When the counter reaches maxRecordTime (60), a synthetic ACTION_UP at
                        // the button's centre is dispatched. The centre is never outside the
                        // cancel bounds, so the normal release path stops and sends the recording.
                        if (((int) msg.obj) >= maxRecordTime) {
                            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                                    activity.dialogueSpeak.getWidth() / 2, activity.dialogueSpeak.getHeight() / 2, 0);
                            activity.dialogueSpeak.setDispatchTouch(event);
                            event.recycle();
                        }
                    } else {
                        // A file that is still missing or empty after the counter passes 1 is
                        // treated as a failed recording: the recording look is reset and a
                        // permission hint is shown.
                        activity.changeRecording(false);
                        activity.snackShow("无法录音，请检查权限设置");
                    }
                }
            }
        }
    }

    /**
     * Turns press, move and release on the speak button into recording, switching between send and
     * cancel, and sending. onTouchEvent always consumes, and dispatchTouchEvent returns the result
     * of onTouch, so false tells the button to stop receiving the gesture.
     */
    private class PressToSpeakListener extends SpeakTextView.SpeakListener {

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return onTouch(event);
        }

        private boolean onTouch(MotionEvent event) {
            boolean result = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The recorder is created on the first press and reused for later recordings.
                    if (voiceRecorderUtil == null)
                        voiceRecorderUtil = new VoiceRecorderUtil(new VolumeHandler(DialogueActivity.this));
                    // Storage is checked before audio. A missing permission starts its request,
                    // and false ends the gesture without recording.
                    if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, RecordStorageCode)) {
                        if (baseCheckPermission(Manifest.permission.RECORD_AUDIO, RecordCode)) {
                            try {
                                // Stops any voice clip that is playing, so playback and recording
                                // do not run together.
                                if (VoicePlayClickListener.isPlaying)
                                    VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                                changeRecording(true);
                                showSpeakDialog();
                                // Each recording goes to a new random file name in the user's
                                // voice directory.
                                voiceRecorderUtil.startRecording(UserVoicePath, DialogueUtil.getRandomVoiceFileName());
                            } catch (Exception e) {
                                LogUtil.d("record error:" + e.getMessage());
                                changeRecording(false);
                                hideSpeakDialog();
                                snackShow("无法录音，请检查权限设置");
                                result = false;
                                if (voiceRecorderUtil != null) {
                                    voiceRecorderUtil.discardRecording();
                                }
                            }
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                    break;
                // No break here: a second finger logs and falls into ACTION_POINTER_UP, and both
                // return false.
                case MotionEvent.ACTION_POINTER_DOWN:
                    LogUtil.d("ACTION_POINTER_DOWN");
                case MotionEvent.ACTION_POINTER_UP:
                    LogUtil.d("ACTION_POINTER_UP");
                    result = false;
                    break;
                // Updates the dialog only; the send or cancel decision is made again on release.
                case MotionEvent.ACTION_MOVE:
                    if (canCancel(event.getX(), event.getY())) {
                        changeSpeakDialog(false);
                    } else {
                        changeSpeakDialog(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Released outside the cancel bounds, the recording is discarded. Released
                    // inside, it is stopped, and its returned length decides between sending, the
                    // permission hint and the too-short message.
                    if (canCancel(event.getX(), event.getY())) {
                        voiceRecorderUtil.discardRecording();
                    } else {
                        int length = voiceRecorderUtil.stopRecoding();
                        if (length > 0 && length != 10100) {
                            sendVoiceMessage(voiceRecorderUtil.getVoiceFilePath(), voiceRecorderUtil.getVoiceFileName(), length);
                        } else if (length == 10100) {
                            // the recorder reports a missing record permission with this code
                            snackShow("请检查录音权限设置");

                        } else {
                            // Any length of 0 or below ends up here, so nothing is sent.
                            snackShow("录音时间太短");
                        }
                    }
                    changeRecording(false);
                    hideSpeakDialog();
                    break;
                // No break here: cancel falls into default, which resets the UI and discards the
                // recording, as for any unhandled action.
                case MotionEvent.ACTION_CANCEL:
                    LogUtil.d("ACTION_CANCEL");
                default:
                    LogUtil.d("default:" + event.getAction());
                    changeRecording(false);
                    hideSpeakDialog();
                    result = false;
                    if (voiceRecorderUtil != null) {
                        voiceRecorderUtil.discardRecording();
                    }
                    break;
            }
            return result;
        }
    }

    /**
     * Persists file-transfer results reported by the adapter. Each handler updates the matching
     * row by msgServerId with an asynchronous DBFlow query and refreshes the list only while the
     * screen is alive.
     */
    private class FileListener implements DialogueAdapter.DialogueFileListener {

        @Override
        public void OnDownloadSuccess(DialogueBean bean) {
            SQLite.update(DialogueBean.class).set(DialogueBean_Table.status.is(bean.getStatus()),
                    DialogueBean_Table.localFileUri.is(bean.getLocalFileUri())).where(DialogueBean_Table.msgServerId.eq(bean.getMsgServerId())).async().execute();
            if (isAlive())
                refreshAdapter();
        }

        @Override
        public void OnDownloadFailed(DialogueBean bean) {
        }

        @Override
        public void OnUploadSuccess(DialogueBean bean) {
            // After an upload, bodyStr is rebuilt from the bean's current body with a new
            // timestamp and the bean is marked in progress. It is then sent to the bean's own
            // recipient with its msgServerId as the send id.
            String messageBodyStr = MessageParseUtil.createMessage(bean.getType(), bean.getBody(), DateFormatUtil.Instance.currentTimeMillis());
            bean.setBodyStr(messageBodyStr);
            bean.setStatus(MessageStatus.INPROGRESS);
            SQLite.update(DialogueBean.class).set(DialogueBean_Table.status.is(bean.getStatus()),
                    DialogueBean_Table.bodyStr.is(messageBodyStr)).where(DialogueBean_Table.msgServerId.eq(bean.getMsgServerId())).async().execute();
            if (isAlive())
                refreshAdapter();
            appUtil.connectionManager.sendData(bean.getBodyStr(), bean.getTo().getUserId(), bean.getMsgServerId());

        }

        @Override
        public void OnUploadFailed(DialogueBean bean) {
            SQLite.update(DialogueBean.class).set(DialogueBean_Table.status.is(bean.getStatus())).where(DialogueBean_Table.msgServerId.eq(bean.getMsgServerId())).async().execute();
            if (isAlive())
                refreshAdapter();
        }


        @Override
        public void OnLocalFileNoExist(DialogueBean bean) {
            SQLite.update(DialogueBean.class).set(DialogueBean_Table.status.is(bean.getStatus())).where(DialogueBean_Table.msgServerId.eq(bean.getMsgServerId())).async().execute();
            snackShow("文件已被删除");
            if (isAlive())
                refreshAdapter();
        }

        @Override
        public void OnMessageRead(DialogueBean bean) {
            SQLite.update(DialogueBean.class).set(DialogueBean_Table.isAcked.is(bean.isAcked())).where(DialogueBean_Table.msgServerId.eq(bean.getMsgServerId())).async().execute();
            if (isAlive())
                refreshAdapter();
        }

        @Override
        public void OnGetFileType(final DialogueBean bean, String mimeType, String fileType) {

        }

        @SuppressWarnings("deprecation")
        @Override
        public void OnErrorMessageClick(final int position, final DialogueBean bean) {
            if (isAlive()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DialogueActivity.this);
                builder.setMessage("重新发送该消息？");
                builder.setPositiveButton("重发", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ContextUtil.safeDismissDialog(errorMsgDialog, DialogueActivity.this);
                        mAdapter.deleteItem(position, bean);


                        MessageType type = bean.getType();
                        DialogueBean newBean = DialogueBean.createSendMessage(type);
                        switch (type) {
                            case TEXT:
                                TextMessageBody body = new TextMessageBody(((TextMessageBody) bean.getBody()).getMessage());
                                newBean.setBody(body);
                                newBean.setBodyStr(MessageParseUtil.createMessage(type, newBean.getBody(), DateFormatUtil.Instance.currentTimeMillis()));
                                break;
                            case IMAGE:
                                ImageMessageBody preBody = (ImageMessageBody) bean.getBody();
                                ImageMessageBody cur = new ImageMessageBody(preBody.getImageId(), preBody.getWidth(), preBody.getHeight());
                                newBean.setLocalFileUri(bean.getLocalFileUri());
                                newBean.setBody(cur);
                                newBean.setBodyStr(MessageParseUtil.createMessage(type, newBean.getBody(), DateFormatUtil.Instance.currentTimeMillis()));
                                break;
                            case VOICE:
                                VoiceMessageBody preVoiceBody = (VoiceMessageBody) bean.getBody();
                                VoiceMessageBody curVoiceBody = new VoiceMessageBody(preVoiceBody.getVoiceId(), preVoiceBody.getLength());
                                newBean.setBody(curVoiceBody);
                                newBean.setLocalFileUri(bean.getLocalFileUri());
                                newBean.setBodyStr(MessageParseUtil.createMessage(type, newBean.getBody(), DateFormatUtil.Instance.currentTimeMillis()));
                                break;
                        }
                        // Deletes the stored row of the failed message so only the new copy
                        // remains in the history.
                        bean.delete();

                        newBean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
                        newBean.setFrom(loginUser);
                        newBean.setTo(DialogueContact.createClone(currentDialogueContact));
                        String fp = Protocal.genFingerPrint();
                        newBean.setMsgServerId(fp);
                        mAdapter.addDataToBottom(newBean);
                        refreshAdapter();
                        mListView.setSelection(mAdapter.getCount() - 1);

                        EventBus.getDefault().post(newBean, "Event_Send_Dialogue_Message");
                        newBean.insert();

                        // Text is marked in progress after the insert and the row is updated,
                        // because no upload callback will set that status for it.
                        if (type == MessageType.TEXT) {
                            newBean.setStatus(MessageStatus.INPROGRESS);
                            newBean.update();
                            refreshAdapter();
                            appUtil.connectionManager.sendData(newBean.getBodyStr(), currentDialogueContact.getUserId(), fp);
                        }
                    }
                });
                builder.setNegativeButton("取消", null);
                errorMsgDialog = builder.create();
                ContextUtil.safeShowDialog(errorMsgDialog, DialogueActivity.this);
            }
        }
    }


    /**
     * Handles the video and phone tabs. It returns true for every event, so the tabs never select;
     * only ACTION_UP acts.
     */
    private class DialogueTabTouch implements View.OnTouchListener {
        private boolean isPhone;

        public DialogueTabTouch(boolean isTel) {
            isPhone = isTel;

        }

        @Override
        public boolean onTouch(View view, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (isPhone) {
                        if (TextUtils.isEmpty(currentPhone)) {
                            snackShow("暂无电话信息");
                        } else {
                            try {
                                // ACTION_DIAL opens the dialer with the number filled in, without
                                // placing the call. A failure to start it, such as no dialer,
                                // shows a notice.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + currentPhone));
                                startActivity(intent);
                            } catch (Exception ex) {
                                snackShow("暂时无法打电话");
                            }
                        }
                    } else {
                        snackShow("暂未开放");
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * IMAGE messages open the image viewer. ACTIVITY messages route by their body type: 4 and 3
     * parse the data as an integer id, and 1 needs no data. Other types do nothing.
     */
    private class DialogueMsgClick implements EventObjectListener {

        @Override
        public <T> void onFinish(T object) {
            if (object != null) {
                DialogueBean bean = (DialogueBean) object;
                switch (bean.getType()) {
                    case IMAGE:
                        AppPageDispatch.startScaleImage(DialogueActivity.this, bean);
                        break;
                    case ACTIVITY:
                        try {
                            ActivityMessageBody body = (ActivityMessageBody) bean.getBody();
                            int ticketId;
                            switch (body.getType()) {
                                case 4:
                                    // Integer.valueOf throws on non-numeric data; the catch below
                                    // turns that, or a body that is not an ActivityMessageBody,
                                    // into an error message.
                                    int id = Integer.valueOf(body.getData());
                                    AppPageDispatch.startFreeTestDetail(DialogueActivity.this, id, true);
                                    break;
                                case 1:
                                    AppPageDispatch.startRedEnvelopAchievement(DialogueActivity.this);
                                    break;
                                case 3:
                                    ticketId = Integer.valueOf(body.getData());
                                    AppPageDispatch.startTicketDetail(DialogueActivity.this, ticketId, true);
                                    break;
                            }
                        } catch (Exception ex) {
                            LogUtil.e("DialogueMsgClick ACTIVITY error:" + ex.getMessage());
                            snackShow("消息内容错误！");
                        }

                        break;

                }
            }
        }
    }

    /**
     * Only TEXT messages get the action dialog, which has a single copy entry. The pressed bean is
     * stored in clipBean for actionListener.
     */
    @SuppressWarnings("deprecation")
    private class DialogueMsgLongClick implements EventObjectListener {

        @Override
        public <T> void onFinish(T object) {
            if (object != null) {
                clipBean = (DialogueBean) object;
                switch (clipBean.getType()) {
                    case TEXT:
                        if (dialogueActionDialog == null)
                            dialogueActionDialog = DialogueActionUtil.createActionDialog(DialogueActivity.this, new String[]{"复制"}, actionListener);
                        ContextUtil.safeShowDialog(dialogueActionDialog, DialogueActivity.this);
                        break;
                }
            }
        }
    }

    /**
     * Handles the action dialog's choice by index; index 0 copies the long-pressed text message to
     * the clipboard as plain text.
     */
    private EventObjectListener actionListener = new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {

            ContextUtil.safeDismissDialog(dialogueActionDialog, DialogueActivity.this);
            if (object != null) {
                switch ((Integer) object) {
                    case 0:
                        if (clipboardManager == null)
                            clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // Copies only when the clipboard service exists and the stored message is
                        // TEXT; any other case reports that copying failed.
                        if (clipboardManager != null && clipBean != null && clipBean.getType() == MessageType.TEXT) {
                            ClipData clip = ClipData.newPlainText("chatapp", ((TextMessageBody) clipBean.getBody()).getMessage());
                            clipboardManager.setPrimaryClip(clip);
                            snackShow("已复制");
                        } else {
                            snackShow("无法复制");
                        }
                        break;
                }
            }
        }


    };

    /**
     * Chooses between the photo and send buttons after each edit. Whitespace-only text counts as
     * empty: for "  " the photo button shows, while "a" shows send.
     */
    private class MessageChanged implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (messageEditText.getText() == null || messageEditText.getText().toString().trim().length() <= 0) {
                dialoguePhoto.setVisibility(View.VISIBLE);
                dialogueSend.setVisibility(View.GONE);
            } else {
                dialoguePhoto.setVisibility(View.GONE);
                dialogueSend.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When the input gains focus, the expression panel closes and the expression button returns.
     * Losing focus changes nothing.
     */
    private class MessageFocus implements View.OnFocusChangeListener {

        @SuppressWarnings("deprecation")
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            LogUtil.d("MessageFocus");

            if (hasFocus) {
                expressionLayout.setVisibility(View.GONE);
                dialogueKeyboard.setVisibility(View.GONE);
                dialogueExpression.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Any touch on the list closes the expression panel and the keyboard. The return value is true
     * while older messages are loading, so the touch is consumed and the list does not also handle
     * it.
     */
    private class DialogueListTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (expressionLayout.getVisibility() == View.VISIBLE) {
                dialogueKeyboard.setVisibility(View.GONE);
                dialogueExpression.setVisibility(View.VISIBLE);
                expressionLayout.setVisibility(View.GONE);
            }
            ContextUtil.hideKeyboard(DialogueActivity.this);
            return mListView.isLoadingMsg();
        }
    }

    /**
     * Lets refreshAdapter defer notifications during scrolling. On becoming idle, it performs any
     * refresh that was owed, once.
     */
    private class DialogueListScroll implements LoadMsgListView.LoadingMsgOnScrollListener {

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                canNotify = true;
                if (shouldNotify) {
                    shouldNotify = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                canNotify = false;
            }

        }
    }

    /**
     * The next page starts after every row already shown. Example: with 10 rows in the adapter,
     * the query skips the 10 newest and loads the next 10 older ones.
     */
    private class LoadMsgListener implements LoadMsgListView.LoadingMsgListener {

        @Override
        public void onLoadingMsg() {
            loadOffset = mAdapter.getCount();
            new LoadMsgAsync().executeThreadPool();
        }
    }

    /**
     * The adapter reads the current time through DateFormatUtil.Instance, the same clock used for
     * message times here.
     */
    private class DialogueCurrentTime implements DialogueAdapter.GetCurrentTimeListener {

        @Override
        public long getCurrentTime() {
            return DateFormatUtil.Instance.currentTimeMillis();
        }
    }

    /**
     * Switches the input bar between voice, text and expression modes by showing and hiding the
     * matching views and the keyboard. The photo and send buttons start the image and text flows.
     */
    @SuppressWarnings("deprecation")
    private class DialogueClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {


            LogUtil.d("DialogueClickListener");

            switch (view.getId()) {
                case R.id.dialogue_voice:
                    expressionLayout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.GONE);
                    voiceLayout.setVisibility(View.VISIBLE);
                    dialogueKeyboard.setVisibility(View.GONE);
                    dialogueExpression.setVisibility(View.VISIBLE);
                    dialoguePhoto.setVisibility(View.VISIBLE);
                    dialogueSend.setVisibility(View.GONE);
                    ContextUtil.hideKeyboard(DialogueActivity.this);
                    break;
                case R.id.dialogue_writing:
                    messageLayout.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.GONE);
                    messageEditText.requestFocus();
                    dialogueKeyboard.setVisibility(View.GONE);
                    dialogueExpression.setVisibility(View.VISIBLE);
                    expressionLayout.setVisibility(View.GONE);
                    // Restores the photo/send choice for the existing text with the same rule as
                    // MessageChanged, because the voice mode had forced the photo button.
                    if (messageEditText.getText() == null || messageEditText.getText().toString().trim().length() <= 0) {
                        dialoguePhoto.setVisibility(View.VISIBLE);
                        dialogueSend.setVisibility(View.GONE);
                    } else {
                        dialoguePhoto.setVisibility(View.GONE);
                        dialogueSend.setVisibility(View.VISIBLE);
                    }
                    ContextUtil.showKeyboard(DialogueActivity.this);
                    break;
                case R.id.dialogue_expression:
                    // Moving focus to emptyView takes it from the input, so MessageFocus does not
                    // close the panel that this branch opens.
                    emptyView.requestFocus();
                    ContextUtil.hideKeyboard(DialogueActivity.this);
                    expressionLayout.setVisibility(View.VISIBLE);
                    messageLayout.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.GONE);
                    dialogueKeyboard.setVisibility(View.VISIBLE);
                    dialogueExpression.setVisibility(View.GONE);
                    break;
                case R.id.dialogue_keyboard:
                    messageLayout.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.GONE);
                    messageEditText.requestFocus();
                    dialogueKeyboard.setVisibility(View.GONE);
                    dialogueExpression.setVisibility(View.VISIBLE);
                    expressionLayout.setVisibility(View.GONE);
                    ContextUtil.showKeyboard(DialogueActivity.this);
                    break;
                case R.id.dialogue_photo:
                    dialogueKeyboard.setVisibility(View.GONE);
                    dialogueExpression.setVisibility(View.VISIBLE);
                    expressionLayout.setVisibility(View.GONE);
                    ContextUtil.hideKeyboard(DialogueActivity.this);
                    // The chooser opens only with storage permission. Otherwise the request runs,
                    // and a grant reopens it in onRequestPermissionsResult.
                    if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, StorageCode)) {
                        chooseImage();
                    }
                    break;
                case R.id.dialogue_send:
                    sendTextMessage();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Loads one page of messages on a worker thread and merges it into the adapter on the main
     * thread. The first load (loadOffset 0) replaces the list and starts checkContactChanged;
     * later loads prepend older messages and keep the user's scroll position.
     */
    private class LoadMsgAsync extends ThreadPoolAsyncTask<Object, Object, List<DialogueBean>> {

        @Override
        protected List<DialogueBean> doInBackground(Object... params) {
            long time = SystemClock.elapsedRealtime();
            // Orders by msgTime descending and takes loadSize rows starting at loadOffset, so the
            // first page holds the ten newest matching rows. The from/to conditions on the two
            // user ids are chained in the order written.
            List<DialogueBean> list = SQLite.select().from(DialogueBean.class).where(DialogueBean_Table.from_userId.eq(loginUser.getUserId()))
                    .and(DialogueBean_Table.to_userId.eq(currentDialogueContact.getUserId()))
                    .or(DialogueBean_Table.from_userId.eq(currentDialogueContact.getUserId()))
                    .and(DialogueBean_Table.to_userId.eq(loginUser.getUserId()))
                    .orderBy(DialogueBean_Table.msgTime, false)
                    .offset(loadOffset).limit(loadSize).queryList();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Only bodyStr is stored, so each row's body object is rebuilt from it before
                    // display.
                    list.get(i).setBody(MessageParseUtil.parseBodyByStr(list.get(i).getBodyStr()));
                }
            }
            // Paged loads last at least loadMsgMinTime. Example: a query taking 200 ms sleeps
            // another 800 ms. The first load is never delayed.
            if (loadOffset != 0) {
                long spent = SystemClock.elapsedRealtime() - time;
                if (spent < loadMsgMinTime)
                    SystemClock.sleep(loadMsgMinTime - spent);
            }

            // Reverses to oldest-first, the order in which the adapter shows messages from top to
            // bottom.
            Collections.reverse(list);
            return list;
        }

        @Override
        protected void onPostExecute(List<DialogueBean> list) {
            // Skips everything if the screen has died while the query ran.
            if (isAlive()) {
                if (list != null && list.size() > 0) {
                    if (loadOffset == 0) {
                        mAdapter.setDataList(list);
                    } else {
                        mAdapter.addDataToTop(list);
                    }
                    // A full page means more history may exist; a short page marks the list as
                    // finished, so no further loads are offered.
                    if (list.size() >= loadSize) {
                        mListView.setLoadSuccess();
                    } else {
                        mListView.setLoadFinish();
                    }
                    refreshAdapter();
                    if (loadOffset != 0) {
                        // Keeps the row that was on top before the prepend in view. Its position
                        // is list.size() + 1, and its offset is the header height plus, if that
                        // row now hides its timestamp, the timestamp height.
                        mListView.setSelectionFromTop(list.size() + 1, mListView.getHeaderHeight() +
                                (mAdapter.isShowTime(list.size()) ? 0 : mAdapter.timeStampHeight()));
                    }
                } else {
                    mListView.setLoadFinish();
                    // An empty first page means the conversation has no history, which allows the
                    // business welcome.
                    if (loadOffset == 0) {
                        showWelcome = true;
                    }
                }
                // checkContactChanged runs only after the first load, whether or not it found
                // rows, so the welcome decision can use showWelcome.
                if (loadOffset == 0) {
                    checkContactChanged();
                }
            }
        }
    }
}
