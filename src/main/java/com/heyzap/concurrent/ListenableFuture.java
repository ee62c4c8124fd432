package com.heyzap.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A {@link Future} to which listeners can be added; each listener runs on the given executor.
 */
public interface ListenableFuture<V> extends Future<V> {
    /**
     * The executor decides which thread runs the listener.
     */
    public void addListener(final Runnable listener, Executor executor);
}
