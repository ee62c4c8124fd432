package com.ucweb.union.ads;

import android.content.Context;

/** The application context, set by UnionAdsSdk.start. */
public final class ContextHolder {
    /**
     * Null until start; after it, this holds the application context.
     */
    public static Context context;

    private ContextHolder() { }
}
