/*
 * Describes the DialogueContact table through a ModelAdapter: one Property per column, each naming
 * the model field it maps.
 */
package com.pritelor.dialoguelibrary.bean;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Table description of DialogueContact (in place of DBFlow's generated class): key userId.
 */
public final class DialogueContact_Table extends ModelAdapter<DialogueContact> {
    public static final Property<String> userId = new Property<>(DialogueContact.class, "userId");
    public static final Property<Integer> id = new Property<>(DialogueContact.class, "id");
    public static final Property<String> nickName = new Property<>(DialogueContact.class, "nickName");
    public static final Property<String> picId = new Property<>(DialogueContact.class, "picId");
    public static final Property<String> shopName = new Property<>(DialogueContact.class, "shopName");
    public static final Property<Integer> contactType = new Property<>(DialogueContact.class, "contactType");
    public static final Property<Integer> officialResId = new Property<>(DialogueContact.class, "officialResId");
    public static final Property<Integer> shopId = new Property<>(DialogueContact.class, "shopId");

    public DialogueContact_Table() {
        // userId is passed as the key and again in the column list. The flag is false here but
        // true in NewsDataBean_Table, whose key is described as auto-increment. id is an ordinary
        // column, so uniqueness rests on userId alone.
        super(DialogueContact.class, userId, false, userId, id, nickName, picId, shopName, contactType, officialResId, shopId);
    }
}
