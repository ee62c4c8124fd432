/*
 * Static helpers that build SettableFutures from other futures. Each helper registers a listener
 * with addListener on the given executor. When the source finishes, that listener reads it with
 * get and copies the value or the exception into a SettableFuture. ResultCallback wraps that read
 * as onResult(value, exception) for toFuture. The executors must keep running until the sources
 * finish, because every result is filled in by a listener or a scheduled task.
 */
package com.heyzap.concurrent;

import com.heyzap.internal.Logger;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class Futures {
    /**
     * Never blocks, because get is only called once isDone is true; a future that finished with an
     * exception falls through to ifNotDone, just like an unfinished one.
     */
    public static <T> T getIfDone(SettableFuture<? extends T> future, T ifNotDone){
        if( future.isDone() ){
            try{
                return future.get();
            } catch( Exception e ){}
        }
        return ifNotDone;
    }

    /**
     * Completes with true once every listed future has finished, whether it succeeded or failed,
     * because the listener never reads the outcome. With three futures, the third listener to run
     * sees 3 <= 3 and sets the result.
     */
    public static SettableFuture<Boolean> allComplete(List<? extends ListenableFuture> futures, ExecutorService executor) {
        final SettableFuture<Boolean> result = SettableFuture.create();
        final AtomicInteger count = new AtomicInteger(0);
        for (ListenableFuture future : futures) {
            future.addListener(new Runnable() {
                @Override
                public void run() {
                    if (futures.size() <= count.addAndGet(1))
                        result.set(true);
                }
            }, executor);
        }
        // An empty list registers no listeners, so the result must be set here or it would never
        // complete.
        if (futures.size() == 0)
            result.set(true);
        return result;
    }

    public static <V> SettableFuture<V> withTimeout(ListenableFuture<V> future, ScheduledExecutorService executor, long time, TimeUnit unit) {
        return withTimeout(toFuture(future, executor), executor, time, unit);
    }

    /**
     * Returns the same future it was given; the scheduled task fails it with a TimeoutException
     * once time in unit has elapsed.
     */
    public static <V> SettableFuture<V> withTimeout(final SettableFuture<V> future, ScheduledExecutorService executor, long time, TimeUnit unit) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                future.setException(new TimeoutException());
            }
        }, time, unit);
        return future;
    }

    /**
     * Holds back a successful value by delay before setting it on the new future, using one
     * executor for both the listener and the timer. A failure is passed on at once, unwrapped from
     * its ExecutionException.
     */
    public static <V> SettableFuture<V> delay(final SettableFuture<V> future, final ScheduledExecutorService executor, final long delay, final TimeUnit unit) {
        final SettableFuture<V> result = SettableFuture.create();
        future.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    final V value = future.get();
                    executor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            result.set(value);
                        }
                    }, delay, unit);
                } catch (ExecutionException executionException) {
                    result.setException(executionException.getCause());
                } catch (InterruptedException interruptedException) {
                    result.setException(interruptedException);
                }
            }
        }, executor);
        return result;
    }

    /**
    *   The most basic ListenablefutureListener: It simply turns a ListenableFuture into a SettableFuture
    */
    public static <V> SettableFuture<V> toFuture(final ListenableFuture<V> future, ExecutorService executor) {
        final SettableFuture<V> result = SettableFuture.create();
        // ResultCallback hands over an ExecutionException as it is, so a failed source fails the
        // result with the wrapper rather than with its cause.
        future.addListener(new ResultCallback<V>(future) {
            @Override
            public void onResult(V value, Exception e) {
                if (e == null)
                    result.set(value);
                else
                    result.setException(e);
            }
        }, executor);
        return result;
    }

    /**
     * Sets the result of {@code operation} on {@code result} once the operation is done,
     * or the exception that occurred instead.
     *
     * @param operation  the future to be propagated
     * @param result  the future that will be modified to contain the result/exception
     * @param executor  the executor that runs the listener
     */
    public static <V> void propagate(final SettableFuture<? extends V> operation, final SettableFuture<V> result, ExecutorService executor) {
        operation.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from get, including the ExecutionException wrapper, becomes
                    // the exception of result.
                    result.set(operation.get());
                } catch (Exception e) {
                    result.setException(e);
                }
            }
        }, executor);
    }


    public static abstract class ResultCallback<V> implements Runnable {
        public final ListenableFuture<V> future;

        protected ResultCallback(ListenableFuture<V> future) {
            this.future = future;
        }

        public abstract void onResult(V result, Exception e);

        @Override
        public void run() {
            V result;
            try {
                result = future.get();
            } catch (InterruptedException e) {
                onResult(null, e);
                return;
            } catch (ExecutionException e) {
                onResult(null, e);
                return;
            }
            // Only an exception thrown by onResult on the success path is logged and rethrown
            // wrapped in a RuntimeException; one thrown from the error branches above escapes
            // unwrapped.
            try {
                onResult(result, null);
                return;
            } catch(Exception e) {
                Logger.error("found error, passing on");
                throw new RuntimeException(e);
            }
        }
    }
}
