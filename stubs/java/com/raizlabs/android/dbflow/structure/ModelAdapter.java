// Replacement for DBFlow (not served): what DBFlow's processor would generate per model, driven by
// a small description instead: each *_Table class extends this and names the table's columns (its
// Property fields), the primary key and any foreign keys. Values are read from and written to the
// model's fields of the same name by reflection; enums are stored by name, booleans as 1/0, and a
// foreign key column holds the referenced model's primary key (the model is loaded back with it).
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ModelAdapter<T> {
    private final Class<T> modelClass;
    private final String primaryKey;
    private final boolean autoIncrement;
    /**
     * Column name to model field, in declaration order.
     */
    private final Map<String, Field> fields = new LinkedHashMap<>();
    private final Map<String, Class<?>> foreignKeys = new LinkedHashMap<>();

    protected ModelAdapter(Class<T> modelClass, Property<?> primaryKey, boolean autoIncrement, Property<?>... columns) {
        this.modelClass = modelClass;
        this.primaryKey = primaryKey.toString();
        this.autoIncrement = autoIncrement;
        for (Property<?> column : columns) {
            fields.put(column.toString(), findField(column.toString()));
        }
    }

    /**
     * Declares column (also listed among the columns) as holding the primary key of the model in
     * field fieldName.
     */
    protected void foreignKey(Property<?> column, String fieldName, Class<?> referenced) {
        fields.put(column.toString(), findField(fieldName));
        foreignKeys.put(column.toString(), referenced);
    }

    private Field findField(String name) {
        for (Class<?> c = modelClass; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException(modelClass.getName() + " has no field " + name);
    }

    public String getTableName() {
        return modelClass.getSimpleName();
    }

    public SQLiteDatabase getDatabase() {
        // Each table is created with CREATE TABLE IF NOT EXISTS the first time its adapter asks
        // for the database, not all at once when DBFlow's helper creates the database; a table
        // that already exists is never altered to add new columns.
        return FlowManager.getDatabaseForTable(modelClass).getWritableDatabase(this);
    }

    public String getCreationQuery() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(getTableName()).append("`(");
        boolean first = true;
        for (Map.Entry<String, Field> entry : fields.entrySet()) {
            String name = entry.getKey();
            // A foreign key column is declared TEXT, holding the referenced key as text, with no
            // FOREIGN KEY ... REFERENCES clause, unlike DBFlow's generated tables, which declare
            // the reference.
            Class<?> type = foreignKeys.containsKey(name) ? String.class : entry.getValue().getType();
            sql.append(first ? "" : ", ").append('`').append(name).append("` ").append(sqlType(type));
            if (name.equals(primaryKey)) {
                sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            first = false;
        }
        return sql.append(")").toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    public Object getPrimaryKeyValue(T model) {
        return get(model, primaryKey);
    }

    @SuppressWarnings("unchecked")
    private Object get(Object model, String column) {
        try {
            Object value = fields.get(column).get(model);
            Class<?> referenced = foreignKeys.get(column);
            if (referenced != null && value != null) {
                value = ((ModelAdapter<Object>) FlowManager.getModelAdapter(referenced)).getPrimaryKeyValue(value);
            }
            return Operator.toSqlValue(value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues toValues(T model, boolean withPrimaryKey) {
        ContentValues values = new ContentValues();
        for (String column : fields.keySet()) {
            if (!withPrimaryKey && column.equals(primaryKey)) {
                continue;
            }
            Object value = get(model, column);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, String.valueOf(value));
            }
        }
        return values;
    }

    /**
     * Reads every column the cursor has into a new model, then closes the cursor.
     */
    public List<T> loadAll(Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Map.Entry<String, Field> entry : fields.entrySet()) {
                    int index = cursor.getColumnIndex(entry.getKey());
                    if (index >= 0 && !cursor.isNull(index)) {
                        entry.getValue().set(model, read(cursor, index, entry.getKey(), entry.getValue().getType()));
                    }
                }
                list.add(model);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object read(Cursor cursor, int index, String column, Class<?> type) throws InstantiationException, IllegalAccessException {
        Class<?> referenced = foreignKeys.get(column);
        if (referenced != null) {
            return FlowManager.getModelAdapter(referenced).loadByPrimaryKey(cursor.getString(index));
        }
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type.isEnum()) return Enum.valueOf((Class) type, cursor.getString(index));
        return cursor.getString(index);
    }

    /**
     * The stored row with this key, or a new model holding only the key when there is none.
     */
    T loadByPrimaryKey(String key) throws InstantiationException, IllegalAccessException {
        List<T> list = loadAll(getDatabase().rawQuery("SELECT * FROM `" + getTableName() + "` WHERE `" + primaryKey + "`=?", new String[]{key}));
        if (!list.isEmpty()) {
            return list.get(0);
        }
        T model = modelClass.newInstance();
        Field field = fields.get(primaryKey);
        field.set(model, field.getType() == String.class ? key : (Object) Integer.parseInt(key));
        return model;
    }

    /**
     * An auto-increment key of 0 is left to the database, and the new id is written back.
     */
    public long insert(T model) {
        boolean generated = autoIncrement && ((Number) get(model, primaryKey)).longValue() == 0;
        long id = getDatabase().insert("`" + getTableName() + "`", null, toValues(model, !generated));
        if (generated && id > 0) {
            try {
                Field field = fields.get(primaryKey);
                field.set(model, field.getType() == long.class || field.getType() == Long.class ? (Object) id : (Object) (int) id);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return id;
    }

    /**
     * No model-change notification goes out after insert, update or delete here, whereas DBFlow
     * tells its listeners about each change.
     */
    public boolean update(T model) {
        return getDatabase().update("`" + getTableName() + "`", toValues(model, false), "`" + primaryKey + "`=?",
                new String[]{String.valueOf(get(model, primaryKey))}) > 0;
    }

    public boolean delete(T model) {
        // The model keeps its auto-increment key after its row is deleted, whereas DBFlow's saver
        // sets that key back to 0.
        return getDatabase().delete("`" + getTableName() + "`", "`" + primaryKey + "`=?",
                new String[]{String.valueOf(get(model, primaryKey))}) > 0;
    }

    public boolean exists(T model) {
        Object key = get(model, primaryKey);
        return key != null && DatabaseUtils.longForQuery(getDatabase(), "SELECT COUNT(*) FROM `" + getTableName()
                + "` WHERE `" + primaryKey + "`=?", new String[]{String.valueOf(key)}) > 0;
    }

    public void save(T model) {
        // When the row exists but update changes no row, no insert follows, unlike DBFlow's saver,
        // which inserts whenever the update reports no row.
        if (exists(model)) {
            update(model);
        } else {
            insert(model);
        }
    }
}
