/*
 * Writes a message and its throwable's stack trace to the error log.
 */
package com.heyzap.internal;

import android.util.Log;

public class ErrorReporter {
    private static final String TAG = "Ads";

    public static void report(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }
}
