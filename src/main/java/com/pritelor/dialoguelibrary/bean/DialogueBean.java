/*
 * Holds one chat message, both as a database model and as a Parcelable that can pass between
 * Android components. The factory methods fix the type and direction, and status starts at CREATE,
 * which DialogueAdapter treats as a send still waiting to upload. Only bodyStr is stored and
 * parceled. The parsed body is rebuilt from bodyStr when a bean is read from a parcel, so whoever
 * sets bodyStr and body must keep the two in step.
 */
package com.pritelor.dialoguelibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritelor.dialoguelibrary.util.MessageParseUtil;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 聊天消息. bodyStr is the message as sent over IM (see MessageParseUtil) and is what the database
 * keeps; body is its parsed form (TextMessageBody, ImageMessageBody, VoiceMessageBody or
 * ActivityMessageBody), set by the caller. msgServerId is the IM fingerprint. localFileUri is the
 * image or voice file on this device.
 */
@Table(database = DataBaseBean.class)
public class DialogueBean extends BaseModel implements Parcelable {
    /**
     * The row key. createFromParcel copies it, so a parceled bean keeps its key.
     */
    private int id;
    private String msgServerId;
    private MessageType type;
    private MessageDirect direct;
    /**
     * New messages start as CREATE. A sent image or voice in this state is uploaded when its row
     * is shown.
     */
    private MessageStatus status = MessageStatus.CREATE;
    private long msgTime;
    private String bodyStr;
    private String localFileUri;
    /**
     * Whether a received voice message was played.
     */
    private boolean isAcked;
    private DialogueContact from;
    private DialogueContact to;
    /**
     * transient, and it is not written to the parcel. It is set by the caller or rebuilt in
     * createFromParcel.
     */
    private transient Object body;

    public DialogueBean() {
    }

    /**
     * type has no setter here, so it is fixed when the bean is made.
     */
    private static DialogueBean create(MessageType type, MessageDirect direct) {
        DialogueBean bean = new DialogueBean();
        bean.type = type;
        bean.direct = direct;
        return bean;
    }

    public static DialogueBean createSendMessage(MessageType type) {
        return create(type, MessageDirect.SEND);
    }

    public static DialogueBean createReceiveMessage(MessageType type) {
        return create(type, MessageDirect.RECEIVE);
    }

    public String getMsgServerId() {
        return msgServerId;
    }

    public void setMsgServerId(String msgServerId) {
        this.msgServerId = msgServerId;
    }

    public MessageType getType() {
        return type;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public void setDirect(MessageDirect direct) {
        this.direct = direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getBodyStr() {
        return bodyStr;
    }

    public void setBodyStr(String bodyStr) {
        this.bodyStr = bodyStr;
    }

    public String getLocalFileUri() {
        return localFileUri;
    }

    public void setLocalFileUri(String localFileUri) {
        this.localFileUri = localFileUri;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public void setAcked(boolean acked) {
        isAcked = acked;
    }

    public DialogueContact getFrom() {
        return from;
    }

    public void setFrom(DialogueContact from) {
        this.from = from;
    }

    public DialogueContact getTo() {
        return to;
    }

    public void setTo(DialogueContact to) {
        this.to = to;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The body travels as bodyStr and is parsed again on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in CREATOR must match this write order field by field. A new field has to
        // be added at the same place in both.
        dest.writeInt(id);
        dest.writeString(msgServerId);
        // Enums are written as their names, and null stays null, so a missing value survives the
        // round trip.
        dest.writeString(type == null ? null : type.name());
        dest.writeString(direct == null ? null : direct.name());
        dest.writeString(status == null ? null : status.name());
        dest.writeLong(msgTime);
        dest.writeString(bodyStr);
        dest.writeString(localFileUri);
        // isAcked is written as an int, 1 for true.
        dest.writeInt(isAcked ? 1 : 0);
        // Written with writeParcelable, which requires DialogueContact to implement Parcelable.
        dest.writeParcelable(from, flags);
        dest.writeParcelable(to, flags);
    }

    public static final Creator<DialogueBean> CREATOR = new Creator<DialogueBean>() {
        @Override
        public DialogueBean createFromParcel(Parcel in) {
            DialogueBean bean = new DialogueBean();
            bean.id = in.readInt();
            bean.msgServerId = in.readString();
            String value = in.readString();
            // valueOf turns the written name back into its constant, so the name must still exist
            // in the enum.
            bean.type = value == null ? null : MessageType.valueOf(value);
            value = in.readString();
            bean.direct = value == null ? null : MessageDirect.valueOf(value);
            value = in.readString();
            bean.status = value == null ? null : MessageStatus.valueOf(value);
            bean.msgTime = in.readLong();
            bean.bodyStr = in.readString();
            bean.localFileUri = in.readString();
            bean.isAcked = in.readInt() == 1;
            // The class loader of DialogueContact is passed so the contacts can be rebuilt.
            bean.from = in.readParcelable(DialogueContact.class.getClassLoader());
            bean.to = in.readParcelable(DialogueContact.class.getClassLoader());
            // Parsing comes last, after bodyStr has been read.
            bean.body = MessageParseUtil.parseBodyByStr(bean.bodyStr);
            return bean;
        }

        @Override
        public DialogueBean[] newArray(int size) {
            return new DialogueBean[size];
        }
    };
}
