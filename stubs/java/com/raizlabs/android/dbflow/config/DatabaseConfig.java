// Replacement for DBFlow (not served): per-database settings; only the open helper is configurable.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

public final class DatabaseConfig {

    public interface OpenHelperCreator {
        OpenHelper createHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener helperListener);
    }

    final Class<?> databaseClass;
    final OpenHelperCreator openHelperCreator;

    private DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        openHelperCreator = builder.openHelperCreator;
    }

    public static final class Builder {
        private final Class<?> databaseClass;
        /**
         * Left null unless openHelper() is called; DBFlow would then fall back to its own open
         * helper.
         */
        private OpenHelperCreator openHelperCreator;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder openHelper(OpenHelperCreator creator) {
            openHelperCreator = creator;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
