package com.fyber.mediation;

import android.util.Log;

import com.fyber.mediation.testsuite.status.MediationStatusScanner;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.concurrent.Futures;
import com.heyzap.concurrent.SettableFuture;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Contains logic related to initializing mediation adapters:
 * - Creates futures used to indicate when mediation adapters have been initialized or they timed out.
 * - Collects the adapter classes
 */
public class MediationInitializer
{
    /**
     * Filled once by the first init() call; a HashSet drops duplicate adapter classes reported by
     * the scanner.
     */
    private static final Set<Class<? extends MediationAdapter>> adapterClasses = new HashSet<>();
    // future to indicate when initialization has completed
    public static final SettableFuture<Void> initFuture = SettableFuture.create();
    // initFuture delayed by one second
    public static SettableFuture<Void> initTimeoutFuture = Futures.delay(initFuture, ThreadPools.getScheduledExecutor(), 1, TimeUnit.SECONDS);
    // future used to indicate when init thread has completed (adapter classes discovered for mediation adapters)
    private static AtomicReference<Future> initTask = new AtomicReference<>(null);

    /**
     * Only the first caller, the one whose compareAndSet succeeds, scans adapters; later callers
     * block on that task's future until it is completed.
     */
    public static void init() {
        SettableFuture newTask = SettableFuture.create();
        if (initTask.compareAndSet(null, newTask)) {
            try {
                // Set before scanning, so the flag is already true even if the scan throws.
                MediationStatusScanner.initialized = true;
                Log.d("MediationTestActivity", "init - called");
                for (MediationStatusScanner.AdapterInfo adapterInfo : MediationStatusScanner.getAdapters()) {
                    if (adapterInfo != null && adapterInfo.adapterClass != null) {
                        adapterClasses.add(adapterInfo.adapterClass);
                    }
                }
                // With no adapters there is nothing to wait for, so initFuture is completed at once.
                if (adapterClasses.size() == 0) {
                    initFuture.set(null);
                }
            } finally {
                // Releases any callers blocked on this task in the else branch, even if the scan
                // threw.
                newTask.set(null);
            }
        } else {
            try {
                // Waits for the first caller's task; any exception is logged and swallowed, so
                // init() returns normally.
                initTask.get().get();
            } catch (Exception e) {
                Log.d("MediationAdapterStarter", "init aborted: " + e);
            }
        }
    }

    /**
     * The adapter classes the first init() call found; empty before that.
     */
    static Set<Class<? extends MediationAdapter>> getAdapterClasses() {
        return adapterClasses;
    }
}
