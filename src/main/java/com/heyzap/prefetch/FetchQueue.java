/*
 * Runs at most one pending ad fetch at a time for a subclass and shares its outcome through one
 * future. ensureFetchQueued arms a listener that runs once HeyzapAds.initSignal and the current
 * startSignal have both completed. That listener calls doFetch and links the returned future to
 * the shared fetchResult, which awaitResult reads without waiting. onStart completes the start
 * signal. onDisplayCompleted replaces fetchResult and completes the old signal two seconds later,
 * so each fetch after the first needs a display, or a failed fetch, to open its signal. A fetch
 * that yields null replaces fetchResult and completes the fresh signal at once, so the next
 * ensureFetchQueued can fetch again.
 */
package com.heyzap.prefetch;

import com.heyzap.concurrent.FutureCallback;
import com.heyzap.concurrent.Futures;
import com.heyzap.concurrent.ListenableFuture;
import com.heyzap.concurrent.SettableFuture;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.internal.Logger;
import com.heyzap.sdk.ads.HeyzapAds;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class FetchQueue<V> {

    /**
     * True from the moment a fetch is armed until its listener runs; compareAndSet lets only one
     * of several concurrent callers arm a listener.
     */
    private AtomicReference<Boolean> fetchQueued = new AtomicReference<>(false);
    /**
     * Replaced by a fresh, incomplete future each time a fetch starts, so every fetch waits for
     * its own onStart, onDisplayCompleted or failure signal.
     */
    private volatile SettableFuture<Void> startSignal = SettableFuture.create();

    /**
     * Replaced rather than reset when a result is used up or a fetch fails; a caller holding the
     * old future keeps seeing the old outcome.
     */
    private volatile SettableFuture<FetchResult<V>> fetchResult = SettableFuture.create();
    protected ExecutorService executor = ThreadPools.getScheduledExecutor();

    /**
     * Handed out as a ListenableFuture, so that a caller's timeout fails a copy and never the
     * shared future, which a late fetch still completes.
     */
    public ListenableFuture<FetchResult<V>> ensureFetchQueued() {
        Logger.debug(this.getClass() + " ensureFetchQueued called");
        if (fetchQueued.compareAndSet(false, true)) {
            Logger.debug(this.getClass() + " ensureFetchQueued queuing new fetch");
            // Fetch only once the SDK is initialized and the start signal has fired
            Futures.allComplete(Arrays.asList(HeyzapAds.initSignal, startSignal), ThreadPools.getScheduledExecutor()).addListener(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(FetchQueue.this.getClass() + " ensureFetchQueued fetch opportunity found, fetching");
                    // The signal is swapped and the flag cleared before doFetch, so an
                    // ensureFetchQueued call made while this fetch runs arms the next fetch
                    // against the new, still-open signal.
                    startSignal = SettableFuture.create();
                    fetchQueued.set(false);

                    SettableFuture<FetchResult<V>> trialResult = doFetch();

                    Futures.propagate(trialResult, fetchResult, ThreadPools.getScheduledExecutor());
                    trialResult.addCallback(new FutureCallback<FetchResult<V>, Void>() {
                        @Override
                        public Void onResult(FetchResult<V> value, Exception exception) {
                            // Null is how the subclasses report that retrying ended, because their
                            // onCancel sets null; the fresh start signal is completed at once so a
                            // later ensureFetchQueued can fetch without waiting for a display.
                            if (value == null) {
                                Logger.debug(FetchQueue.this.getClass() + " ensureFetchQueued fetch failed too many times, awaiting next manual fetch");
                                fetchResult = SettableFuture.create();
                                startSignal.set(null);
                            }
                            return null;
                        }
                    }, executor);
                }
            }, executor);
        }

        return fetchResult;
    }

    public FetchResult awaitResult() {
        // The read does not wait: a result that is not ready comes back as null, and callers treat
        // that the same as a failed fetch.
        return Futures.getIfDone(fetchResult, null);
    }

    /**
     * Must return a future that completes with a non-null FetchResult on success or with null when
     * fetching is given up, because the listener above tests for exactly that.
     */
    protected abstract SettableFuture<FetchResult<V>> doFetch();

    public void onStart() {
        Logger.debug(this.getClass() + " onStart");
        startSignal.set(null);
    }

    public void onDisplayCompleted() {
        Logger.debug(this.getClass() + " onDisplayCompleted");
        // The displayed result is used up: the next fetch completes a new shared future.
        fetchResult = SettableFuture.create();
        // The signal is captured now so the delayed task completes the one a pending fetch is
        // waiting on, even if startSignal is replaced in the meantime.
        final SettableFuture<Void> signal = this.startSignal;
        ThreadPools.getScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                signal.set(null);
            }
        }, 2, TimeUnit.SECONDS);
    }
}
