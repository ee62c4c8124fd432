/*
 * All state is held under the future's own monitor. complete changes it once, and get waits on the
 * monitor until then. Listeners queued before completion are taken out under the lock but run
 * after it is released, each on its own executor.
 */
package com.heyzap.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Base of the futures: completes once with a value, an exception or a cancellation, and then runs
 * each listener once on its executor, also those added after completion.
 */
public abstract class AbstractFuture<V> implements ListenableFuture<V> {
    private boolean done;
    private boolean cancelled;
    private V value;
    private Throwable exception;
    /**
     * Listeners and executors are parallel lists matched by index, and both are set to null once
     * the future completes; addListener touches them only while done is false.
     */
    private List<Runnable> listeners = new ArrayList<Runnable>();
    private List<Executor> executors = new ArrayList<Executor>();

    protected AbstractFuture() {
    }

    protected boolean set(V value) {
        return complete(value, null, false);
    }

    protected boolean setException(Throwable throwable) {
        return complete(null, throwable, false);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(null, null, true);
    }

    /**
     * Only the first of set, setException or cancel takes effect and returns true; later calls
     * return false and change nothing.
     */
    private boolean complete(V value, Throwable throwable, boolean cancel) {
        List<Runnable> toRun;
        List<Executor> on;
        synchronized (this) {
            if (done) {
                return false;
            }
            this.value = value;
            this.exception = throwable;
            this.cancelled = cancel;
            done = true;
            toRun = listeners;
            on = executors;
            listeners = null;
            executors = null;
            // Wakes every thread blocked in get so it can read the result.
            notifyAll();
        }
        // Runs outside the lock, so a listener that calls get or addListener on this future does
        // not run while the monitor is held.
        for (int i = 0; i < toRun.size(); i++) {
            on.get(i).execute(toRun.get(i));
        }
        return true;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!done) {
                listeners.add(listener);
                executors.add(executor);
                return;
            }
        }
        // The future is already done, so the listener runs on its executor straight away, outside
        // the lock.
        executor.execute(listener);
    }

    /**
     * Runs the callback on the executor once this future is done: the value with a null exception,
     * or a null value with the failure (a Throwable that is not an Exception comes wrapped).
     */
    public <O> void addCallback(final FutureCallback<? super V, O> callback, Executor executor) {
        addListener(new Runnable() {
            @Override
            public void run() {
                V result;
                try {
                    result = get();
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    callback.onResult(null, cause instanceof Exception ? (Exception) cause : e);
                    return;
                } catch (Exception e) {
                    callback.onResult(null, e);
                    return;
                }
                callback.onResult(result, null);
            }
        }, executor);
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized V get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        return result();
    }

    @Override
    public synchronized V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The deadline is fixed once, so each wakeup waits only for the time left; e.g. get(5,
        // SECONDS) gives up five seconds after the call, however often it wakes.
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (!done) {
            long left = end - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return result();
    }

    private V result() throws ExecutionException {
        // Cancellation is checked first; a null value with no exception is a normal result, such
        // as no fill.
        if (cancelled) {
            throw new CancellationException();
        }
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        return value;
    }
}
