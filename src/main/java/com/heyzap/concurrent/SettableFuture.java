package com.heyzap.concurrent;

/**
 * A future whose value or exception is set from outside.
 *
 * @param <V> The result type returned by this Future's {@code get} method
 */
public final class SettableFuture<V> extends AbstractFuture<V> {

    /**
     * Creates a new {@code SettableFuture}.
     */
    public static <V> SettableFuture<V> create() {
        return new SettableFuture<V>();
    }

    /**
     * Private so that instances come only from create.
     */
    private SettableFuture() {
    }

    /**
     * Sets the value of this future.
     *
     * @param value the value the future should hold
     */
    @Override
    public boolean set(V value) {
        // Made public here so that code outside the future can complete it; the return value shows
        // whether this call was the one that set it.
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        // Made public in the same way as set, so that any caller can complete the future with a
        // failure.
        return super.setException(throwable);
    }

}
