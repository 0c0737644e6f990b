/*
 * A static cached thread pool and a main-looper Handler are shared by all subclasses. Each execute
 * call starts an independent run, with no way to cancel it.
 */
package com.helper.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread, then onPostExecute with its result on the main thread.
 */
public abstract class AsyncThread<Params, Progress, Result> {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the exception ends on the pool thread and onPostExecute never
                // runs.
                final Result result = doInBackground(params);
                // Posting hands the result to the main thread, where UI work in onPostExecute is
                // allowed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
