package com.pritelor.dialoguelibrary.util;

import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.MessageDirect;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送中的消息: what ConnectionManager has sent and the server has not yet acknowledged, kept by
 * fingerprint, so that a result can be stored even when the message row is missing.
 */
public enum DialogueMsgUtil {
    Instance;

    private static class Sending {
        String content, fromUserId, toUserId;
        long time;
    }

    private final Map<String, Sending> sending = new HashMap<>();

    public synchronized void putSendingData(String fp, String content, String fromUserId, String toUserId, long time) {
        Sending item = new Sending();
        item.content = content;
        item.fromUserId = fromUserId;
        item.toUserId = toUserId;
        item.time = time;
        sending.put(fp, item);
    }

    public synchronized void removeSendingData(String fp) {
        sending.remove(fp);
    }

    /**
     * A new sent message (not stored) rebuilt from what was sent with this fingerprint, or null.
     */
    public synchronized DialogueBean getSendingDialogueData(String fp) {
        Sending item = sending.get(fp);
        DialogueBean bean = item == null ? null : MessageParseUtil.parseMessageByBody(item.content, item.time);
        if (bean == null) {
            return null;
        }
        bean.setDirect(MessageDirect.SEND);
        bean.setMsgServerId(fp);
        DialogueContact from = new DialogueContact();
        from.setUserId(item.fromUserId);
        DialogueContact to = new DialogueContact();
        to.setUserId(item.toUserId);
        bean.setFrom(from);
        bean.setTo(to);
        return bean;
    }
}
