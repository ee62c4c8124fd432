package com.heyzap.concurrent;

/**
 * Gets the result with e null on success, or a null result with e set on failure.
 */
public interface FutureCallback<V,O> {
    // Processes a result, or the exception that occurred, and returns the value wanted.
    public abstract O onResult(V result, Exception e);
}
