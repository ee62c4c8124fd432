/*
 * Immutable holder for a fetched value; a non-null wrapper marks a successful fetch.
 */
package com.heyzap.prefetch;

public class FetchResult<V> {
    public final V value;

    protected FetchResult(V value) {
        this.value = value;
    }
}
