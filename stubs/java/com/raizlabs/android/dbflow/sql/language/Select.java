// Replacement for DBFlow (not served): SELECT columns, waiting for from().
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    private final IProperty[] properties;

    Select(IProperty[] properties) {
        this.properties = properties;
    }

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(FlowManager.getModelAdapter(table), properties);
    }
}
