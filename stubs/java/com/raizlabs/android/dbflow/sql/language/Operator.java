// Replacement for DBFlow (not served): one condition or assignment ("col = ?", "col IN (?, ?)");
// its values are bound as parameters, never written into the SQL.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Operator {
    private final String column;
    private final String operation;
    private final List<Object> values;
    private final boolean isIn;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.values = Collections.singletonList(value);
        this.isIn = false;
    }

    public Operator(String column, List<Object> values) {
        this.column = column;
        this.operation = " IN ";
        this.values = values;
        this.isIn = true;
    }

    /**
     * As a WHERE condition; "= null" and "!= null" become IS NULL and IS NOT NULL.
     */
    void appendCondition(StringBuilder sql, List<Object> args) {
        if (isIn) {
            sql.append(column).append(" IN (");
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(toSqlValue(values.get(i)));
            }
            sql.append(")");
        } else if (values.get(0) == null && (operation.equals("=") || operation.equals("!="))) {
            sql.append(column).append(operation.equals("=") ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(column).append(operation).append("?");
            args.add(toSqlValue(values.get(0)));
        }
    }

    /**
     * As an assignment of an UPDATE's SET clause.
     */
    void appendAssignment(StringBuilder sql, List<Object> args) {
        sql.append(column).append("=?");
        args.add(toSqlValue(values.get(0)));
    }

    /**
     * Enums are stored by name and booleans as 1 or 0, as the model adapters store them.
     */
    public static Object toSqlValue(Object value) {
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value;
    }

    static String[] toStringArgs(List<Object> args) {
        List<String> result = new ArrayList<>();
        for (Object arg : args) {
            result.add(String.valueOf(arg));
        }
        return result.toArray(new String[0]);
    }
}
