// Replacement for DBFlow (not served): what a DatabaseDefinition needs from its open helper.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

public interface OpenHelper {
    SQLiteDatabase getDatabase();
}
