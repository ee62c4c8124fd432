package com.heyzap.common.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * The shared pool of the SDK's background work; usable before start and without a Context.
 */
public class ThreadPools {
    // Several threads, as some tasks block on a future's get.
    private static final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ads-pool");
            // Daemon threads never keep the process from exiting. All four threads share the name
            // "ads-pool".
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ScheduledExecutorService getScheduledExecutor() {
        // Every caller gets the same executor.
        return scheduledExecutor;
    }
}
