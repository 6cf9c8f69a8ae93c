// Replacement for DBFlow (not served): a column of a model's table, as the *_Table classes declare
// it, making the conditions callers build (values always bound as parameters).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class Property<T> implements IProperty {
    private final String name;
    private final String expression;
    private final String alias;

    public Property(Class<?> table, String columnName) {
        this(columnName, "`" + columnName + "`", null);
    }

    private Property(String name, String expression, String alias) {
        this.name = name;
        this.expression = expression;
        this.alias = alias;
    }

    /**
     * An expression such as SUM(`unread`); used by Method.
     */
    public static <V> Property<V> expression(String sql) {
        return new Property<>(sql, sql, null);
    }

    public Property<T> as(String aliasName) {
        return new Property<>(name, expression, aliasName);
    }

    public String getExpression() {
        return expression;
    }

    @Override
    public String getQuery() {
        return alias == null ? expression : expression + " AS `" + alias + "`";
    }

    /**
     * The plain column name, so that as(toString()) maps an aggregate back onto this column.
     */
    @Override
    public String toString() {
        return name;
    }

    public Operator eq(T value) {
        return new Operator(expression, "=", value);
    }

    public Operator is(T value) {
        return eq(value);
    }

    @SafeVarargs
    public final Operator in(T first, T... rest) {
        ArrayList<Object> values = new ArrayList<>();
        values.add(first);
        values.addAll(Arrays.asList(rest));
        return new Operator(expression, values);
    }

    public Operator in(Collection<T> values) {
        return new Operator(expression, new ArrayList<Object>(values));
    }
}
