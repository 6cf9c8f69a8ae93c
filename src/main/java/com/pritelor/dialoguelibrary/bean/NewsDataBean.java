/*
 * Stores one conversation-list row through DBFlow. The contact is linked by its userId, through
 * the contact_userId column of NewsDataBean_Table, rather than having its fields copied into this
 * row.
 */
package com.pritelor.dialoguelibrary.bean;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 会话列表项: one conversation of the logged-in user (userId, userType 1) with a contact, with the
 * last message's text and time and the unread count.
 */
@Table(database = DataBaseBean.class)
public class NewsDataBean extends BaseModel {
    /**
     * Auto-increment key, filled in by the database. This class has no getter or setter for it.
     */
    private int id;
    private int userId;
    private int userType;
    /**
     * Saved only as the contact's userId. The other contact fields live in the contact's own row.
     */
    private DialogueContact contact;
    private String content;
    private long timestamp;
    /**
     * Unread message count for this conversation.
     */
    private int unread;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public DialogueContact getContact() {
        return contact;
    }

    public void setContact(DialogueContact contact) {
        this.contact = contact;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
