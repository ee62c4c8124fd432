/*
 * Posts, delays and cancels Runnables on one handler bound to the main looper, so every task runs
 * on the main thread.
 */
package com.ucweb.union.base.component;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work later on the main thread.
 */
public final class TaskRunner {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private TaskRunner() { }

    public static void post(final Runnable task) { handler.post(task); }

    public static void schedule(final Runnable task, final long delayMs) { handler.postDelayed(task, delayMs); }

    /**
     * Removes pending runs of this same Runnable instance only.
     */
    public static void cancel(final Runnable task) { handler.removeCallbacks(task); }
}
