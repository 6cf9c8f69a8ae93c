package com.pritelor.common.util;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTask whose background work runs on one pool shared by all tasks (run with
 * executeThreadPool), so that tasks run in parallel instead of one after another.
 */
public abstract class ThreadPoolAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(
            Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() + 1, 5)));

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeThreadPool(Params... params) {
        return executeOnExecutor(POOL, params);
    }
}
