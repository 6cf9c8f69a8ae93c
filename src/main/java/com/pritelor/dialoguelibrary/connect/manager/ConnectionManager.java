package com.pritelor.dialoguelibrary.connect.manager;

import android.content.Context;

import com.pritelor.dialoguelibrary.connect.interfaces.ConnectionLoginListener;
import com.pritelor.dialoguelibrary.connect.interfaces.MessageSendErrorListener;
import com.pritelor.dialoguelibrary.util.DialogueMsgUtil;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import java.util.ArrayList;

/**
 * IM 连接管理: login, sending with delivery reports, receiving, and logging in again when the
 * network comes back. One per process; listeners are called on the main thread.
 */
public class ConnectionManager {
    private static ConnectionManager instance;

    private final ClientCoreSDK sdk = ClientCoreSDK.getInstance();
    private ConnectionLoginListener loginListener;
    private MessageSendErrorListener sendErrorListener;
    private ChatTransDataEvent chatTransDataEvent;
    private MessageQoSEvent messageQosEvent;
    /**
     * The IM id of the logged-in account, from the server's login answer.
     */
    private String loginUserId;
    private int typeu;
    /**
     * The last network state reported; null before the first report.
     */
    private Boolean netConnected;
    private int netType = -1;

    public static synchronized ConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    private ConnectionManager() {
        sdk.setChatBaseEvent(new ChatBaseEvent() {
            @Override
            public void onLoginMessage(String userId, int errorCode) {
                if (errorCode == 0) {
                    loginUserId = userId;
                }
                if (loginListener != null) loginListener.onLoginMessage(userId, errorCode);
            }

            @Override
            public void onLinkCloseMessage(int errorCode) {
                if (loginListener != null) loginListener.onLinkCloseMessage(errorCode);
            }
        });
        sdk.setChatTransDataEvent(new ChatTransDataEvent() {
            @Override
            public void onTransBuffer(String fingerPrintOfProtocal, String userid, String dataContent) {
                if (chatTransDataEvent != null) chatTransDataEvent.onTransBuffer(fingerPrintOfProtocal, userid, dataContent);
            }

            @Override
            public void onErrorResponse(int errorCode, String errorMsg) {
                if (chatTransDataEvent != null) chatTransDataEvent.onErrorResponse(errorCode, errorMsg);
            }
        });
        // The sending copy is dropped only after the listener, which may still need it.
        sdk.setMessageQoSEvent(new MessageQoSEvent() {
            @Override
            public void messagesLost(ArrayList<Protocal> lostMessages) {
                if (messageQosEvent != null) messageQosEvent.messagesLost(lostMessages);
                for (Protocal message : lostMessages) {
                    DialogueMsgUtil.Instance.removeSendingData(message.getFp());
                }
            }

            @Override
            public void messagesBeReceived(String theFingerPrint) {
                if (messageQosEvent != null) messageQosEvent.messagesBeReceived(theFingerPrint);
                DialogueMsgUtil.Instance.removeSendingData(theFingerPrint);
            }
        });
    }

    /**
     * typeu is the message type this account's messages are sent with.
     */
    public void login(String userName, String password, int typeu) {
        this.typeu = typeu;
        sdk.sendLogin(userName, password);
    }

    public void logOut() {
        loginUserId = null;
        sdk.sendLoginout();
    }

    /**
     * Sends content to the IM id toUserId under the fingerprint fp. The result comes through the
     * QoS event (received or lost), or at once through the send-error listener.
     */
    public void sendData(String content, String toUserId, String fp) {
        DialogueMsgUtil.Instance.putSendingData(fp, content, loginUserId, toUserId, System.currentTimeMillis());
        int code = sdk.sendCommonData(content, toUserId, fp, typeu);
        if (code != 0) {
            if (sendErrorListener != null) {
                sendErrorListener.onMessageSendError(new Protocal("data", fp, loginUserId, toUserId, content, typeu), code);
            }
            DialogueMsgUtil.Instance.removeSendingData(fp);
        }
    }

    /**
     * A network that comes back, or changes type, logs in again with the last login (if any). The
     * first report only records the state.
     */
    public void netWorkChanged(boolean isConnected, int connectedType) {
        boolean changed = netConnected != null && isConnected && (!netConnected || connectedType != netType);
        netConnected = isConnected;
        netType = connectedType;
        if (changed) {
            sdk.reconnect();
        }
    }

    public void setLoginListener(ConnectionLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setSendErrorListener(MessageSendErrorListener sendErrorListener) {
        this.sendErrorListener = sendErrorListener;
    }

    public void setChatTransDataEvent(ChatTransDataEvent chatTransDataEvent) {
        this.chatTransDataEvent = chatTransDataEvent;
    }

    public void setMessageQosEvent(MessageQoSEvent messageQosEvent) {
        this.messageQosEvent = messageQosEvent;
    }
}
