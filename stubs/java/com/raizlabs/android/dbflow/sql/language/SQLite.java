// Replacement for DBFlow (not served): entry points of the query builder.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    /**
     * No properties selects every column.
     */
    public static Select select(IProperty... properties) {
        return new Select(properties);
    }

    public static <T> Where<T> update(Class<T> table) {
        return new Where<>(FlowManager.getModelAdapter(table), null);
    }

}
