package com.ucweb.union.base.debug;

import android.os.Looper;

public final class Asserts {
    private Asserts() { }

    /** The caller must run on the main thread. */
    public static void check() {
        // Also throws on a thread without a looper, where myLooper is null.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }
}
