/*
 * Unit tests for SettableFuture and the Futures helpers, run without Robolectric. direct runs
 * listeners inline on the completing thread, so their effects are visible right after the call.
 * pool supplies the timers used by withTimeout and delay.
 */
package com.heyzap.concurrent;

import static org.junit.Assert.*;

import com.heyzap.common.concurrent.ThreadPools;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class FuturesTest {
    private final Executor direct = Runnable::run;
    private final ScheduledExecutorService pool = ThreadPools.getScheduledExecutor();

    /**
     * Returns the cause of the ExecutionException thrown by get. A success throws AssertionError
     * instead, and a future still pending after two seconds throws TimeoutException.
     */
    private static Throwable failure(SettableFuture<?> f) throws Exception {
        try {
            f.get(2, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            return e.getCause();
        }
        throw new AssertionError("no failure");
    }

    @Test
    public void settableFutureCompletesOnceAndRunsEachListenerOnce() throws Exception {
        SettableFuture<String> f = SettableFuture.create();
        AtomicInteger runs = new AtomicInteger();
        // A listener added before completion runs once on set, and one added afterwards runs at
        // once. Later set and setException calls return false and keep "a", so the count ends at
        // 2.
        f.addListener(runs::incrementAndGet, direct);
        assertFalse(f.isDone());
        assertTrue(f.set("a"));
        assertFalse(f.set("b"));
        assertFalse(f.setException(new Exception()));
        f.addListener(runs::incrementAndGet, direct);
        assertEquals(2, runs.get());
        assertEquals("a", f.get());
        AtomicReference<Object> seen = new AtomicReference<>();
        // A callback added to an already completed future runs immediately with its value.
        f.addCallback((v, e) -> { seen.set(v); return null; }, direct);
        assertEquals("a", seen.get());

        SettableFuture<String> failed = SettableFuture.create();
        failed.addCallback((v, e) -> { seen.set(e); return null; }, direct);
        IllegalStateException boom = new IllegalStateException();
        // The failure callback receives the very exception instance passed in, and get's
        // ExecutionException carries that same instance.
        failed.setException(boom);
        assertSame(boom, seen.get());
        assertSame(boom, failure(failed));
    }

    @Test
    public void futuresHelpers() throws Exception {
        SettableFuture<String> pending = SettableFuture.create();
        // getIfDone gives the fallback both for a pending future and for a failed one.
        assertEquals("x", Futures.getIfDone(pending, "x"));
        SettableFuture<String> failed = SettableFuture.create();
        failed.setException(new Exception());
        assertEquals("x", Futures.getIfDone(failed, "x"));

        // allComplete waits for every input, failed ones included. failed is already done but
        // pending is not, so the result stays open until pending is set; an empty list completes
        // at once.
        SettableFuture<Boolean> all = Futures.allComplete(Arrays.asList(pending, failed), pool);
        Thread.sleep(50);
        assertFalse(all.isDone());
        pending.set("p");
        assertEquals("p", Futures.getIfDone(pending, "x"));
        assertTrue(all.get(2, TimeUnit.SECONDS));
        assertTrue(Futures.allComplete(Collections.<ListenableFuture>emptyList(), pool).isDone());

        // An input still unfinished after 10 ms fails with TimeoutException. An input that is
        // already done keeps its value even after the timer fires.
        assertTrue(failure(Futures.withTimeout(SettableFuture.<String>create(), pool, 10, TimeUnit.MILLISECONDS)) instanceof TimeoutException);
        SettableFuture<String> done = Futures.withTimeout(pending, pool, 10, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
        assertEquals("p", done.get());

        long start = System.nanoTime();
        // A success is held back at least 200 ms. A failure passes through with its original cause
        // without waiting the hour, as failure itself gives up after two seconds.
        assertEquals("p", Futures.delay(pending, pool, 200, TimeUnit.MILLISECONDS).get(2, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));
        Exception cause = new Exception();
        SettableFuture<String> bad = SettableFuture.create();
        bad.setException(cause);
        assertSame(cause, failure(Futures.delay(bad, pool, 1, TimeUnit.HOURS)));

        assertEquals("p", Futures.toFuture(pending, pool).get(2, TimeUnit.SECONDS));
        SettableFuture<String> result = SettableFuture.create();
        // propagate wraps the failure: result's cause is an ExecutionException whose own cause is
        // the original exception, unlike delay, which passes the cause on directly.
        Futures.propagate(bad, result, pool);
        Throwable wrapped = failure(result);
        assertTrue(wrapped instanceof ExecutionException);
        assertSame(cause, wrapped.getCause());
    }
}
