/*
 * Names the columns of the DialogueBean table as Property constants for building queries. It also
 * registers the model with its key column, its plain columns and the two contact foreign keys.
 */
package com.pritelor.dialoguelibrary.bean;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Table description of DialogueBean (in place of DBFlow's generated class): auto-increment key id;
 * from_userId and to_userId hold the contacts' userIds.
 */
public final class DialogueBean_Table extends ModelAdapter<DialogueBean> {
    public static final Property<Integer> id = new Property<>(DialogueBean.class, "id");
    public static final Property<String> msgServerId = new Property<>(DialogueBean.class, "msgServerId");
    public static final Property<MessageType> type = new Property<>(DialogueBean.class, "type");
    public static final Property<MessageDirect> direct = new Property<>(DialogueBean.class, "direct");
    public static final Property<MessageStatus> status = new Property<>(DialogueBean.class, "status");
    public static final Property<Long> msgTime = new Property<>(DialogueBean.class, "msgTime");
    public static final Property<String> bodyStr = new Property<>(DialogueBean.class, "bodyStr");
    public static final Property<String> localFileUri = new Property<>(DialogueBean.class, "localFileUri");
    public static final Property<Boolean> isAcked = new Property<>(DialogueBean.class, "isAcked");
    public static final Property<String> from_userId = new Property<>(DialogueBean.class, "from_userId");
    public static final Property<String> to_userId = new Property<>(DialogueBean.class, "to_userId");

    public DialogueBean_Table() {
        // The body field has no column because only bodyStr is stored. The plain column list
        // leaves out from_userId and to_userId, which foreignKey below ties to the from and to
        // fields.
        super(DialogueBean.class, id, true, id, msgServerId, type, direct, status, msgTime, bodyStr, localFileUri, isAcked);
        foreignKey(from_userId, "from", DialogueContact.class);
        foreignKey(to_userId, "to", DialogueContact.class);
    }
}
