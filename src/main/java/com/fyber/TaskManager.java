/*
 * Runs background work on one process-wide cached thread pool.
 */
package com.fyber;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the SDK's background work (requests, mediation start) on a shared pool of daemon threads.
 */
public final class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    /**
     * A cached pool makes threads on demand and reuses idle ones. Daemon threads keep no JVM alive
     * once the app or test ends.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "fyber-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Exceptions thrown by the task are held in the returned Future.
     */
    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    /**
     * With no Future, an exception goes to the pool thread's uncaught handler.
     */
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
