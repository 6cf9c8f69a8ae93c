/*
 * Describes the conversation-list table: plain columns for the scalar fields, plus a foreign-key
 * column that stores the contact by reference.
 */
package com.pritelor.dialoguelibrary.bean;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Table description of NewsDataBean (in place of DBFlow's generated class): auto-increment key id;
 * contact_userId holds the contact's userId.
 */
public final class NewsDataBean_Table extends ModelAdapter<NewsDataBean> {
    public static final Property<Integer> id = new Property<>(NewsDataBean.class, "id");
    public static final Property<Integer> userId = new Property<>(NewsDataBean.class, "userId");
    public static final Property<Integer> userType = new Property<>(NewsDataBean.class, "userType");
    public static final Property<String> contact_userId = new Property<>(NewsDataBean.class, "contact_userId");
    public static final Property<String> content = new Property<>(NewsDataBean.class, "content");
    public static final Property<Long> timestamp = new Property<>(NewsDataBean.class, "timestamp");
    public static final Property<Integer> unread = new Property<>(NewsDataBean.class, "unread");

    public NewsDataBean_Table() {
        // id is the key and is marked auto-increment by true. contact_userId is left out of this
        // column list because foreignKey registers it on the next line.
        super(NewsDataBean.class, id, true, id, userId, userType, content, timestamp, unread);
        // Maps the contact_userId column to the contact field of type DialogueContact, so a row
        // keeps only the contact's key.
        foreignKey(contact_userId, "contact", DialogueContact.class);
    }
}
