// Replacement for DBFlow (not served): holds the configured databases and the model adapters (the
// hand-written *_Table classes, found by name next to each model class).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    /**
     * A second init replaces the databases of the first one.
     */
    public static synchronized void init(FlowConfig config) {
        context = config.context;
        databases.clear();
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            databases.put(databaseConfig.databaseClass, new DatabaseDefinition(databaseConfig));
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return context;
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        Table annotation = table.getAnnotation(Table.class);
        DatabaseDefinition definition = annotation == null ? null : databases.get(annotation.database());
        if (definition == null) {
            throw new IllegalStateException("The database of " + table.getName() + " is not initialised; call FlowManager.init first");
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<?> adapter = adapters.get(table);
        if (adapter == null) {
            try {
                // The adapter is the class named after the model plus _Table, built once by
                // reflection and then cached; a missing one throws IllegalArgumentException here,
                // where DBFlow reports an InvalidDBConfiguration.
                adapter = (ModelAdapter<?>) Class.forName(table.getName() + "_Table", true, table.getClassLoader()).newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("No table class for " + table.getName(), e);
            }
            adapters.put(table, adapter);
        }
        return (ModelAdapter<T>) adapter;
    }
}
