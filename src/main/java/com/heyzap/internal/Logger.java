/*
 * Sends log lines to the platform log under one tag. Debug-level lines pass a shared flag that
 * init replaces with the app's debuggable bit, while warnings and errors are always written.
 */
package com.heyzap.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The SDK's internal log. Debug lines are written until init, then only for a debuggable app.
 */
public class Logger {
    private static final String TAG = "Ads";
    /**
     * Volatile so the value that init writes on one thread is seen by threads that log.
     */
    private static volatile boolean debug = true;

    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void log(String message) {
        debug(message);
    }

    public static void log(String message, Throwable throwable) {
        if (debug) {
            Log.d(TAG, message, throwable);
        }
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
