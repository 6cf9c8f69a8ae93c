// Replacement for DBFlow (not served): one database (name and version from its @Database class),
// opened through the configured OpenHelper; a model's table is created the first time it is used.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.HashSet;
import java.util.Set;

public class DatabaseDefinition {
    private final Class<?> databaseClass;
    private final OpenHelper openHelper;
    private final Set<String> createdTables = new HashSet<>();

    DatabaseDefinition(DatabaseConfig config) {
        databaseClass = config.databaseClass;
        openHelper = config.openHelperCreator.createHelper(this, null);
    }

    public String getDatabaseName() {
        return databaseClass.getAnnotation(Database.class).name();
    }

    public String getDatabaseFileName() {
        return getDatabaseName() + ".db";
    }

    public int getDatabaseVersion() {
        return databaseClass.getAnnotation(Database.class).version();
    }

    /**
     * The open database, with the adapter's table created if this definition has not seen it yet.
     */
    public synchronized SQLiteDatabase getWritableDatabase(ModelAdapter<?> adapter) {
        SQLiteDatabase db = openHelper.getDatabase();
        if (adapter != null && createdTables.add(adapter.getTableName())) {
            db.execSQL(adapter.getCreationQuery());
        }
        return db;
    }
}
