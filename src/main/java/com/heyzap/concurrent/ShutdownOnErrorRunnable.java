/*
 * Runs a delegate, and if it throws anything, reports the error, shuts down the executor, disables
 * HeyzapAds and may exit the process; the throwable is not rethrown.
 */
package com.heyzap.concurrent;

import java.util.concurrent.ExecutorService;

import com.heyzap.internal.ErrorReporter;
import com.heyzap.internal.Utils;
import com.heyzap.sdk.ads.HeyzapAds;

public class ShutdownOnErrorRunnable<V> implements Runnable {

    private final Runnable delegate;
    private ExecutorService executor;

    public ShutdownOnErrorRunnable(Runnable delegate, ExecutorService executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    public void run() {
       try {
           delegate.run();
       } catch (Throwable ex) {
           ErrorReporter.report(ex, "Heyzap has encountered an error and is shutting down.");
           executor.shutdown();
           HeyzapAds.disable();

           // System.exit ends the whole process, not just the SDK.
           if (Utils.shouldExitOnError(HeyzapAds.applicationContext))
                System.exit(0);

       }
    }
}
