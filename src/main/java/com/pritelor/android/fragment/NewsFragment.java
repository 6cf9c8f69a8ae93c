package com.pritelor.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.activity.DialogueActivity;
import com.pritelor.android.adapter.NewsDataAdapter;
import com.pritelor.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.model.UserNickHeadBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.widget.SideSlipListView;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.dialoguelibrary.bean.ActivityMessageBody;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.DialogueBean_Table;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.DialogueContact_Table;
import com.pritelor.dialoguelibrary.bean.MessageDirect;
import com.pritelor.dialoguelibrary.bean.MessageStatus;
import com.pritelor.dialoguelibrary.bean.NewsDataBean;
import com.pritelor.dialoguelibrary.bean.NewsDataBean_Table;
import com.pritelor.dialoguelibrary.bean.TextMessageBody;
import com.pritelor.dialoguelibrary.connect.interfaces.MessageSendErrorListener;
import com.pritelor.dialoguelibrary.util.DateUtil;
import com.pritelor.dialoguelibrary.util.DialogueMsgUtil;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.ExpressionParser;
import com.pritelor.dialoguelibrary.util.MessageParseUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class NewsFragment extends PriteLorBaseFragment {

    @BindView(R.id.news_listView)
    SideSlipListView mListView;

    private NewsDataAdapter mAdapter;

    /**
     * 小约公众号ImId
     */
    public static final String officialImId = "52961702-afb9-11e6-a1ad-507b9dc7ff6c";

    /**
     * 小约公众号昵称
     */
    public static final String officialNickName = "小约";

    /**
     * 小约头部
     */
    private static final String officialContent = "本地约官方号，求各种爆料、吐槽、调戏~";

    /**
     * 小约头部控件
     */
    private TextView officialContentText;
    private TextView officialDateText;
    private TextView officialUnreadText;

    private boolean canNotify = true;
    private boolean shouldNotify = false;
    private float msgTextHeight = DisplayUtil.getFontHeight(DisplayUtil.sp2px(13));

    private Handler postHandler;

    /**
     * 登录用户
     */
    private DialogueContact loginUser;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        addHeaderView();
        mAdapter = new NewsDataAdapter(getActivity(), new ArrayList<NewsDataBean>(), mListView);
        mAdapter.setDeleteListener(new NewsDelete());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new NewsListScroll());
        mListView.setOnItemClickListener(new NewsItemClickListener());
        mListView.setCanLoadMore(false);

        //连接相关
        appUtil.connectionManager.setSendErrorListener(errorListener);
        appUtil.connectionManager.setChatTransDataEvent(chatTransDateListener);
        appUtil.connectionManager.setMessageQosEvent(messageQosListener);

        postHandler = new Handler();
        postHandler.post(setError);
        if (isLoggedIn()) {
            loginUser = getLoginUserContact();
            //连接服务器
            connectServer();

            //拉取数据
            postHandler.removeCallbacks(getDatabase);
            postHandler.post(getDatabase);
        } else {
            appUtil.connectionManager.logOut();
        }
    }

    @Override
    protected void onCommonHandleMsg(Message msg) {
        switch (msg.what) {
            case 10:
                //获取数据库数据
                onGetDatabaseData((List<NewsDataBean>) msg.obj);
                break;
        }
    }

    /**
     * 添加小约公众号头部
     */
    private void addHeaderView() {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.listitem_news, mListView, false);
        rootView.removeViewAt(1);
        FrameLayout headView = (FrameLayout) rootView.findViewById(R.id.item_news_contentLayout);
        ImageView officialImage = (ImageView) rootView.findViewById(R.id.item_news_image);
        PicassoImageUtil.loadImage(getActivity(), R.drawable.ic_client_official2, officialImage);
        TextView officialNameText = (TextView) rootView.findViewById(R.id.item_news_name);
        officialNameText.setText(officialNickName);
        officialContentText = (TextView) rootView.findViewById(R.id.item_news_content);
        officialContentText.setText(officialContent);
        officialDateText = (TextView) rootView.findViewById(R.id.item_news_date);
        officialDateText.setVisibility(View.GONE);
        officialUnreadText = (TextView) rootView.findViewById(R.id.item_news_unread);
        officialUnreadText.setVisibility(View.GONE);
        headView.setOnClickListener(new HeaderClick(rootView));
        mListView.addHeaderView(rootView, null, false);
    }

    @Subscriber(tag = "Event_DialogueList_UnreadReset")
    private void updateUnRead(DialogueContact contact) {
        if (contact.getContactType() == 3) {
            if (contact.getUserId().equals(officialImId)) {
                //小约
                NewsDataBean dataBean = SQLite.select().from(NewsDataBean.class)
                        .where(NewsDataBean_Table.userId.eq(getUserInfoId()))
                        .and(NewsDataBean_Table.userType.eq(1))
                        .and(NewsDataBean_Table.contact_userId.eq(officialImId)).querySingle();
                if (dataBean != null) {
                    dataBean.setUnread(0);
                    dataBean.update();
                    officialUnreadText.setVisibility(View.GONE);

                    //更新未读消息
                    updateUnRead();
                }
            }
        } else {
            //普通人
            NewsDataBean bean = mAdapter.setBeanNoUnRead(contact);
            if (bean != null) {
                bean.setUnread(0);
                bean.update();

                refreshAdapter(null);

                //更新未读消息
                updateUnRead();
            }
        }
    }

    private class HeaderClick implements View.OnClickListener {

        private View rootView;

        public HeaderClick(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public void onClick(View view) {
            //点击小约
            mListView.performItemClick(rootView, 0, 0);
        }
    }

    private class NewsItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < mListView.getHeaderViewsCount()) {
                //点击小约
                DialogueContact contact = new DialogueContact();
                contact.setOfficialResId(R.drawable.ic_client_official2);
                contact.setNickName(officialNickName);
                contact.setContactType(3);
                contact.setUserId(officialImId);
                AppPageDispatch.startDialogue(getActivity(), contact);
            } else {
                //非小约
                //去除header之后的position
                int realPosition = position - mListView.getHeaderViewsCount();
                NewsDataBean dataBean = mAdapter.getItem(realPosition);
                if (dataBean != null) {
                    DialogueContact contact = dataBean.getContact();
                    AppPageDispatch.startDialogue(getActivity(), contact);
                }
            }
        }
    }

    private class NewsListScroll implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                //滑动停止
                canNotify = true;
                if (shouldNotify) {
                    shouldNotify = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                //滑动改变
                canNotify = false;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    private class NewsDelete implements EventObjectListener {
        @Override
        public <T> void onFinish(T object) {
            if (object != null) {
                mListView.changeToNormal();
                new DeleteAsync((NewsDataBean) object).executeThreadPool();
            }
        }
    }

    private class DeleteAsync extends ThreadPoolAsyncTask<Object, String, Boolean> {

        private NewsDataBean dataBean;

        public DeleteAsync(NewsDataBean bean) {
            this.dataBean = bean;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                dataBean.delete();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isAlive()) {
                hideProgressDialog();
                if (result) {
                    mAdapter.deleteContact(dataBean.getContact());
                    refreshAdapter(null);

                    //更新未读消息
                    updateUnRead();
                } else {
                    snackShow("删除失败，请稍后重试");
                }
            }
        }
    }

    private Runnable setError = new Runnable() {
        @Override
        public void run() {
            setSendMsgError();
        }
    };

    private Runnable getDatabase = new Runnable() {
        @Override
        public void run() {
            List<NewsDataBean> list = SQLite.select().from(NewsDataBean.class)
                    .where(NewsDataBean_Table.userId.eq(getUserInfoId()))
                    .and(NewsDataBean_Table.userType.eq(1))
                    .orderBy(NewsDataBean_Table.timestamp, false)
                    .queryList();
            if (commonHandler == null) {
                commonHandler = new CommonHandler(NewsFragment.this);
            }
            Message msg = new Message();
            msg.what = 10;
            msg.obj = list;
            commonHandler.sendMessage(msg);
        }
    };

    /**
     * 连接服务器
     */
    private void connectServer() {
        UserBean userBean = getUserInfo();
        String NETWORK_SERVICE_UUID = PhoneInfoUtil.getUuid(getActivity());
        String password = EncryptUtils.Base64EncodeToString(EncryptUtils.MD5(userBean.getUserName() + NETWORK_SERVICE_UUID));
        //登录IM
        appUtil.connectionManager.login(userBean.getUserName(), password, 3);
        //刷新网络状态
        appUtil.netWorkChanged(getActivity());
        if (!appUtil.getNetWorkIsConnect()) {
            snackShow("网络未连接");
        }
    }

    /**
     * 将未发送成功的消息置为发送失败
     */
    private void setSendMsgError() {
        //查询未发送成功和已创建的消息列表
        List<DialogueBean> list = SQLite.select().from(DialogueBean.class)
                .where(DialogueBean_Table.status.in(MessageStatus.INPROGRESS, MessageStatus.CREATE))
                .and(DialogueBean_Table.direct.eq(MessageDirect.SEND))
                .queryList();
        if (list.size() > 0) {
            for (DialogueBean msg : list) {
                msg.setStatus(MessageStatus.FAIL);
                msg.update();
            }
        }
    }

    /**
     * 拉取数据库资料
     *
     * @param list 消息数据
     */
    private void onGetDatabaseData(List<NewsDataBean> list) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DialogueContact contact = list.get(i).getContact();
                if (contact != null && !TextUtils.isEmpty(contact.getUserId())) {
                    if (contact.getContactType() == 3) {
                        //小约
                        if (TextUtils.equals(officialImId, contact.getUserId())) {
                            if (contact.getOfficialResId() != R.drawable.ic_client_official2) {
                                contact.setOfficialResId(R.drawable.ic_client_official2);
                                contact.update();
                            }
                            updateHeaderView(list.get(i));
                        }
                        list.remove(i);
                        i--;
                    } else {
                        if ((TextUtils.isEmpty(contact.getNickName()) || TextUtils.isEmpty(contact.getPicId()))) {
                            //查询联系人
                            checkContactExist(contact.getUserId());
                        }
                    }
                }
            }
            //刷新界面
            mAdapter.setDatas(list);
            //获取未读消息
            updateUnRead();
        }
    }

    /**
     * 更新小约消息
     *
     * @param dataBean 消息数据
     */
    private void updateHeaderView(NewsDataBean dataBean) {
        if (dataBean != null) {
            if (dataBean.getTimestamp() <= 0) {
                officialDateText.setVisibility(View.GONE);
            } else {
                officialDateText.setVisibility(View.VISIBLE);
                officialDateText.setText(DateUtil.Instance.getNewsListTime(getActivity(), DateFormatUtil.Instance.currentTimeMillis(), dataBean.getTimestamp()));
            }
            officialContentText.setText(ExpressionParser.Instance.addSmileySpansByHeight(getActivity(), msgTextHeight, dataBean.getContent()));

            if (dataBean.getUnread() <= 0) {
                officialUnreadText.setVisibility(View.GONE);
            } else {
                String text;
                if (dataBean.getUnread() > 99) {
                    text = "99+";
                } else {
                    text = String.valueOf(dataBean.getUnread());
                }
                officialUnreadText.setVisibility(View.VISIBLE);
                officialUnreadText.setText(text);
            }
        }
    }

    /**
     * 消息发送成功
     *
     * @param fp 指纹
     */
    private void saveSendMsg(String fp) {
        DialogueBean dialogueBean = SQLite.select().from(DialogueBean.class)
                .where(DialogueBean_Table.msgServerId.eq(fp))
                .and(DialogueBean_Table.direct.eq(MessageDirect.SEND))
                .querySingle();
        if (dialogueBean != null) {
            //更新正在发送的消息状态
            dialogueBean.setStatus(MessageStatus.SUCCESS);
            dialogueBean.update();
            //发送结果事件
            EventBus.getDefault().post(fp, "Event_Send_Message_Success");
        } else {
            dialogueBean = DialogueMsgUtil.Instance.getSendingDialogueData(fp);
            if (dialogueBean != null) {
                dialogueBean.setStatus(MessageStatus.SUCCESS);
                dialogueBean.insert();
                //发送结果事件
                EventBus.getDefault().post(fp, "Event_Send_Message_Success");
            }
        }
    }

    /**
     * 消息发送失败
     *
     * @param list 发送失败的消息
     */
    private void sendMsgError(ArrayList<Protocal> list) {
        if (list != null && list.size() > 0) {
            List<String> fps = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                fps.add(list.get(i).getFp());
            }
            List<DialogueBean> searchList = SQLite.select().from(DialogueBean.class)
                    .where(DialogueBean_Table.msgServerId.in(fps))
                    .and(DialogueBean_Table.direct.eq(MessageDirect.SEND))
                    .queryList();
            if (searchList.size() == fps.size()) {
                //1.search已存在,获取所有fp更新状态Fail
                //更新数据库
                SQLite.update(DialogueBean.class)
                        .set(DialogueBean_Table.status.is(MessageStatus.FAIL))
                        .where(DialogueBean_Table.msgServerId.in(fps))
                        .async()
                        .execute();
                //发送结果事件
                EventBus.getDefault().post(fps, "Event_Send_Message_Fail");
            } else {
                //2.search不存在，获取所有fp,在search中不存在才插入
                for (String fp : fps) {
                    if (!TextUtils.isEmpty(fp)) {
                        boolean exist = false;
                        for (DialogueBean bean : searchList) {
                            if (TextUtils.equals(bean.getMsgServerId(), fp)) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            DialogueBean insertBean = DialogueMsgUtil.Instance.getSendingDialogueData(fp);
                            if (insertBean != null) {
                                insertBean.insert();
                            }
                        }
                    }
                }

                //更新数据库
                SQLite.update(DialogueBean.class)
                        .set(DialogueBean_Table.status.is(MessageStatus.FAIL))
                        .where(DialogueBean_Table.msgServerId.in(fps))
                        .async()
                        .execute();
                //发送结果事件
                EventBus.getDefault().post(fps, "Event_Send_Message_Fail");
            }
        }
    }

    /**
     * 尝试获取消息文本
     *
     * @param msg DialogueBean
     */
    private String getNewsContent(DialogueBean msg) {
        String content = "";
        switch (msg.getType()) {
            case TEXT:
                TextMessageBody bodyText = (TextMessageBody) msg.getBody();
                content = bodyText.getMessage();
                break;
            case IMAGE:
                content = "[图片]";
                break;
            case VOICE:
                content = "[语音消息]";
                break;
            case ACTIVITY:
                ActivityMessageBody bodyActivity = (ActivityMessageBody) msg.getBody();
                content = bodyActivity.getMessage();
                break;
        }
        return content;
    }

    /**
     * 发送Dialogue消息
     *
     * @param msg DialogueBean
     */
    @Subscriber(tag = "Event_Send_Dialogue_Message")
    private void OnSendMessage(DialogueBean msg) {
        if (msg != null) {
            updateLocalMsg(msg, msg.getTo());
        }
    }

    /**
     * 接收官方欢迎消息
     *
     * @param msg DialogueBean
     */
    @Subscriber(tag = "Event_Receive_Welcome_Message")
    private void OnReceiveWelcome(DialogueBean msg) {
        updateLocalMsg(msg, msg.getFrom());
    }

    /**
     * 更新本地消息
     *
     * @param msg     DialogueBean
     * @param current 发送的对象
     */
    private void updateLocalMsg(DialogueBean msg, DialogueContact current) {
        DialogueContact contact = checkContactExist(current.getUserId());
        NewsDataBean dataBean = SQLite.select().from(NewsDataBean.class)
                .where(NewsDataBean_Table.userId.eq(getUserInfoId()))
                .and(NewsDataBean_Table.userType.eq(1))
                .and(NewsDataBean_Table.contact_userId.eq(current.getUserId()))
                .querySingle();
        if (dataBean == null) {
            dataBean = new NewsDataBean();
            dataBean.setContact(contact);
            dataBean.setUserId(getUserInfoId());
            dataBean.setUserType(1);
            dataBean.insert();
        }
        dataBean.setContent(getNewsContent(msg));
        dataBean.setTimestamp(msg.getMsgTime());
        dataBean.setUnread(0);
        dataBean.update();

        if (TextUtils.equals(officialImId, current.getUserId())) {
            //小约
            updateHeaderView(dataBean);
        } else {
            //普通人
            mAdapter.addData(dataBean);
            refreshAdapter(contact);
        }

        //更新未读消息
        updateUnRead();
    }

    /**
     * 本地接收到的消息
     *
     * @param fp           指纹，不能为空
     * @param fromUserImId 发送者IMId，不能为空
     * @param dataContent  消息体，不能为空
     */
    private void saveReceiveMsg(String fp, String fromUserImId, String dataContent) {
        if (!TextUtils.isEmpty(fp) && !TextUtils.isEmpty(fromUserImId) && !TextUtils.isEmpty(dataContent)) {
            DialogueBean sqlBean = SQLite.select().from(DialogueBean.class)
                    .where(DialogueBean_Table.msgServerId.eq(fp))
                    .querySingle();
            if (sqlBean != null) {
                LogUtil.d("收到重复消息");
            } else {
                boolean isCurrentDialogue = false;
                //这条消息是否在正在查看的对话中
                if (DialogueActivity.getCurrentContact() != null
                        && TextUtils.equals(fromUserImId, DialogueActivity.getCurrentContact().getUserId())) {
                    isCurrentDialogue = true;
                }
                DialogueBean msgBean = MessageParseUtil.parseMessageByBody(dataContent, DateFormatUtil.Instance.currentTimeMillis());
                if (msgBean != null && !TextUtils.isEmpty(fp)) {

                    DialogueContact fromUser = checkContactExist(fromUserImId);
                    if (fromUser != null) {

                        //同步到消息列表
                        NewsDataBean dataBean = SQLite.select().from(NewsDataBean.class)
                                .where(NewsDataBean_Table.userId.eq(getUserInfoId()))
                                .and(NewsDataBean_Table.userType.eq(1))
                                .and(NewsDataBean_Table.contact_userId.eq(fromUserImId))
                                .querySingle();
                        if (dataBean != null) {
                            dataBean.setContent(getNewsContent(msgBean));
                            dataBean.setTimestamp(msgBean.getMsgTime());
                            if (isCurrentDialogue) {
                                dataBean.setUnread(0);
                            } else {
                                dataBean.setUnread(dataBean.getUnread() + 1);
                            }
                            if (fromUser.getContactType() == 3) {
                                //小约
                                updateHeaderView(dataBean);
                            } else {
                                //普通人
                                mAdapter.addData(dataBean);
                                refreshAdapter(null);
                            }
                            dataBean.update();

                            //获取未读消息
                            updateUnRead();
                        } else {
                            NewsDataBean receiveData = new NewsDataBean();
                            receiveData.setUserId(getUserInfoId());
                            receiveData.setUserType(1);
                            receiveData.setContact(fromUser);
                            receiveData.setTimestamp(msgBean.getMsgTime());
                            receiveData.setContent(getNewsContent(msgBean));
                            if (isCurrentDialogue) {
                                receiveData.setUnread(0);
                            } else {
                                receiveData.setUnread(1);
                            }
                            if (fromUser.getContactType() == 3) {
                                //小约
                                updateHeaderView(receiveData);
                            } else {
                                //普通人
                                mAdapter.addData(receiveData);
                                refreshAdapter(null);
                            }
                            receiveData.insert();

                            //获取未读消息
                            updateUnRead();
                        }

                        msgBean.setFrom(fromUser);
                        msgBean.setTo(loginUser);
                        msgBean.setMsgServerId(fp);
                        msgBean.setDirect(MessageDirect.RECEIVE);
                        if (isCurrentDialogue) {
                            EventBus.getDefault().post(msgBean, "Event_Receive_Dialogue_Message");
                        }
                        msgBean.insert();
                    }
                }
            }
        }
    }

    /**
     * 校验联系人信息
     *
     * @param userImId 联系人ImId
     */
    private DialogueContact checkContactExist(String userImId) {
        DialogueContact contact = SQLite.select().from(DialogueContact.class)
                .where(DialogueContact_Table.userId.eq(userImId))
                .querySingle();
        if (contact == null) {
            contact = new DialogueContact();
            contact.setUserId(userImId);
            if (TextUtils.equals(userImId, officialImId)) {
                //小约
                contact.setOfficialResId(R.drawable.ic_client_official2);
                contact.setNickName(officialNickName);
                contact.setContactType(3);
                contact.insert();
            } else {
                //普通人
                contact.insert();
                getContactInfo(contact);
            }
        } else {
            if (contact.getContactType() == 3) {
                //小约
                if (TextUtils.equals(userImId, officialImId)) {
                    boolean needUpdate = false;
                    if (contact.getOfficialResId() != R.drawable.ic_client_official2) {
                        contact.setOfficialResId(R.drawable.ic_client_official2);
                        needUpdate = true;
                    }
                    if (!TextUtils.equals(officialNickName, contact.getNickName())) {
                        contact.setNickName(officialNickName);
                        needUpdate = true;
                    }
                    if (needUpdate) {
                        SQLite.update(DialogueContact.class)
                                .set(DialogueContact_Table.officialResId.is(contact.getOfficialResId()),
                                        DialogueContact_Table.nickName.is(contact.getNickName()))
                                .where(DialogueContact_Table.userId.eq(contact.getUserId()))
                                .async()
                                .execute();
                        //获取用户资料事件
                        EventBus.getDefault().post(contact, "Event_Get_Dialogue_ContactInfo");
                    }
                }
            } else {
                //普通人
                if (TextUtils.isEmpty(contact.getNickName()) || TextUtils.isEmpty(contact.getShopName())) {
                    getContactInfo(contact);
                }
            }
        }
        return contact;
    }

    /**
     * 获取联系人信息
     *
     * @param contact DialogueContact
     */
    private void getContactInfo(final DialogueContact contact) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("imId", contact.getUserId());
        Post(UrlHelper.GetNickAndHeadByImId, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    UserNickHeadBean userBean = response.parseInfoToObject(UserNickHeadBean.class);
                    int userType;
                    switch (userBean.getUserType()) {
                        case 2:
                            userType = 2;
                            break;
                        case 3:
                            userType = 1;
                            break;
                        default:
                            //无用户
                            return;
                    }
                    //更新数据库
                    SQLite.update(DialogueContact.class)
                            .set(DialogueContact_Table.picId.is(userBean.getHeadImg()),
                                    DialogueContact_Table.nickName.is(userBean.getNickName()),
                                    DialogueContact_Table.shopName.is(userBean.getShopName()),
                                    DialogueContact_Table.id.is(userBean.getUserId()),
                                    DialogueContact_Table.contactType.is(userType))
                            .where(DialogueContact_Table.userId.eq(contact.getUserId()))
                            .async()
                            .execute();

                    contact.setPicId(userBean.getHeadImg());
                    contact.setNickName(userBean.getNickName());
                    contact.setShopName(userBean.getShopName());
                    contact.setContactType(userType);
                    contact.setId(userBean.getUserId());

                    //获取用户资料事件
                    EventBus.getDefault().post(contact, "Event_Get_Dialogue_ContactInfo");
                }
            }
        });
    }

    /**
     * 刷新列表
     *
     * @param contact DialogueContact
     */
    @Subscriber(tag = "Event_Get_Dialogue_ContactInfo")
    private void onGetDialogueContactInfo(DialogueContact contact) {
        if (contact != null) {
            refreshAdapter(contact);
        }
    }

    /**
     * 刷新适配器
     *
     * @param contact DialogueContact
     */
    private void refreshAdapter(DialogueContact contact) {
        mListView.changeToNormal();
        if (contact != null) {
            mAdapter.refreshContact(contact);
        }
        if (canNotify) {
            mAdapter.notifyDataSetChanged();

            shouldNotify = false;
        } else {
            shouldNotify = true;
        }
    }

    /**
     * 更新全部未读消息
     */
    private void updateUnRead() {
        NewsDataBean result = SQLite.select(Method.sum(NewsDataBean_Table.unread).as(NewsDataBean_Table.unread.toString()))
                .from(NewsDataBean.class)
                .where(NewsDataBean_Table.userId.eq(getUserInfoId()))
                .and(NewsDataBean_Table.userType.eq(1))
                .querySingle();
        if (result != null) {
            EventBus.getDefault().post(result.getUnread(), "Event_Update_UnreadCount");
        }
    }

    private MessageSendErrorListener errorListener = new MessageSendErrorListener() {
        @Override
        public void onMessageSendError(Protocal message, Integer errorCode) {
            ArrayList<Protocal> list = new ArrayList<>();
            list.add(message);
            sendMsgError(list);
        }
    };

    private MessageQoSEvent messageQosListener = new MessageQoSEvent() {

        @Override
        public void messagesBeReceived(String theFingerPrint) {
            saveSendMsg(theFingerPrint);
        }

        @Override
        public void messagesLost(ArrayList<Protocal> lostMessages) {
            sendMsgError(lostMessages);
        }
    };

    private ChatTransDataEvent chatTransDateListener = new ChatTransDataEvent() {

        @Override
        public void onTransBuffer(String fingerPrintOfProtocal, String userid, String dataContent) {
            saveReceiveMsg(fingerPrintOfProtocal, userid, dataContent);
        }

        @Override
        public void onErrorResponse(int alertCode, String msg) {
            LogUtil.d("ChatTransDataEvent, errorCode:" + alertCode + ",errorMessage:" + msg);
            if (alertCode == 301) {
                EventBus.getDefault().post(301, "Event_Chat_ServerClose");
            }
        }
    };

    @Override
    protected void onLoginSuccess(boolean login) {
        if (login) {
            loginUser = getLoginUserContact();
            //重新连接IM服务器
            connectServer();

            //拉取数据
            postHandler.removeCallbacks(getDatabase);
            postHandler.post(getDatabase);
        }
    }

    @Override
    protected void onLogOutSuccess(boolean logout) {
        if (logout) {
            //退出登录IM
            appUtil.connectionManager.logOut();
            //清空数据
            mAdapter.clearData();
            //更新未读消息数量
            EventBus.getDefault().post(0, "Event_Update_UnreadCount");
        }
    }

    @Override
    protected void onUserError(boolean error) {
        if (error) {
            //退出登录IM
            appUtil.connectionManager.logOut();
            //清空数据
            mAdapter.clearData();
            //更新未读消息数量
            EventBus.getDefault().post(0, "Event_Update_UnreadCount");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (appUtil != null && appUtil.connectionManager != null) {
            //退出登录IM
            appUtil.connectionManager.logOut();
        }
    }
}
