// Replacement for DBFlow (not served): SQL aggregate functions over a column.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public class Method {
    public static <T> Property<T> sum(Property<T> property) {
        return Property.expression("SUM(" + property.getExpression() + ")");
    }

}
