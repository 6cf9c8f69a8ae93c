// Replacement for DBFlow (not served): a column or an expression that can be selected or ordered by.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /**
     * The SQL of this column or expression, with " AS alias" when one was given.
     */
    String getQuery();
}
