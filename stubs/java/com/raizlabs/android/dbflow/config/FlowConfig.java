// Replacement for DBFlow (not served): the context and the database configs given to FlowManager.init.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlowConfig {
    final Context context;
    final List<DatabaseConfig> databaseConfigs;

    private FlowConfig(Builder builder) {
        context = builder.context;
        databaseConfigs = builder.databaseConfigs;
    }

    public static final class Builder {
        private final Context context;
        private final List<DatabaseConfig> databaseConfigs = new ArrayList<>();

        public Builder(Context context) {
            // Falls back to the given context when it has no application context, whereas DBFlow
            // keeps only the application context.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addDatabaseConfig(DatabaseConfig config) {
            databaseConfigs.add(config);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
