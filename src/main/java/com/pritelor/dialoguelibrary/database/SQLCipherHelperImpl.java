package com.pritelor.dialoguelibrary.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

/**
 * Opens the chat database. The secret is taken as the caller passes it (EncryptUtils.getSecret) but
 * NOT used for encryption: SQLCipher ships only with Android native libraries and has no JVM build,
 * so the database is plain android.database.sqlite.
 */
public class SQLCipherHelperImpl extends SQLiteOpenHelper implements OpenHelper {
    private final DatabaseHelperListener listener;

    public SQLCipherHelperImpl(DatabaseDefinition definition, DatabaseHelperListener listener, String secret) {
        super(FlowManager.getContext(), definition.getDatabaseFileName(), null, definition.getDatabaseVersion());
        this.listener = listener;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (listener != null) listener.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (listener != null) listener.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (listener != null) listener.onUpgrade(db, oldVersion, newVersion);
    }
}
