// Replacement for DBFlow (not served): a SELECT or UPDATE on one model's table with its WHERE
// conditions (joined left to right by AND / OR, as written), order, offset and limit.
package com.raizlabs.android.dbflow.sql.language;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Where<T> {
    private static final ExecutorService asyncExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "dbflow-async");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final ModelAdapter<T> adapter;
    /**
     * Null for an UPDATE; empty for SELECT *.
     */
    private final IProperty[] columns;
    private Operator[] assignments = new Operator[0];
    private final StringBuilder conditions = new StringBuilder();
    private final List<Object> conditionArgs = new ArrayList<>();
    private String orderBy;
    private int limit = -1, offset = -1;
    private boolean async;

    Where(ModelAdapter<T> adapter, IProperty[] columns) {
        this.adapter = adapter;
        this.columns = columns;
    }

    /**
     * The SET clause of an UPDATE.
     */
    public Where<T> set(Operator... operators) {
        assignments = operators;
        return this;
    }

    public Where<T> where(Operator... operators) {
        for (Operator operator : operators) {
            and(operator);
        }
        return this;
    }

    public Where<T> and(Operator operator) {
        return append(" AND ", operator);
    }

    public Where<T> or(Operator operator) {
        return append(" OR ", operator);
    }

    private Where<T> append(String join, Operator operator) {
        if (conditions.length() > 0) {
            conditions.append(join);
        }
        operator.appendCondition(conditions, conditionArgs);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy = (orderBy == null ? "" : orderBy + ", ") + property.getQuery() + (ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int count) {
        offset = count;
        return this;
    }

    private String tail() {
        StringBuilder sql = new StringBuilder();
        if (conditions.length() > 0) {
            sql.append(" WHERE ").append(conditions);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        // SQLite accepts OFFSET only after a LIMIT; -1 means no limit.
        if (limit >= 0 || offset >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        if (offset >= 0) {
            sql.append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }

    private String selectSql() {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns == null || columns.length == 0) {
            sql.append("*");
        } else {
            for (int i = 0; i < columns.length; i++) {
                sql.append(i == 0 ? "" : ", ").append(columns[i].getQuery());
            }
        }
        return sql.append(" FROM `").append(adapter.getTableName()).append("`").append(tail()).toString();
    }

    public List<T> queryList() {
        SQLiteDatabase db = adapter.getDatabase();
        // Condition values go to rawQuery as string arguments bound to the ? marks, whereas DBFlow
        // writes escaped values into the SQL text itself.
        return adapter.loadAll(db.rawQuery(selectSql(), Operator.toStringArgs(conditionArgs)));
    }

    /**
     * The first row, or null when there is none.
     */
    public T querySingle() {
        limit = 1;
        List<T> list = queryList();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * After async(), execute() runs on a background thread (one thread for all, in call order).
     */
    public Where<T> async() {
        async = true;
        return this;
    }

    public void execute() {
        if (async) {
            // Nothing reports success or failure back to the caller from this thread, unlike
            // DBFlow's async queries, which take success and error callbacks.
            asyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    executeNow();
                }
            });
        } else {
            executeNow();
        }
    }

    private void executeNow() {
        if (columns != null) {
            throw new IllegalStateException("execute() runs an UPDATE; use queryList() for a SELECT");
        }
        StringBuilder sql = new StringBuilder("UPDATE `").append(adapter.getTableName()).append("` SET ");
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < assignments.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            assignments[i].appendAssignment(sql, args);
        }
        args.addAll(conditionArgs);
        adapter.getDatabase().execSQL(sql.append(tail()).toString(), args.toArray());
    }
}
