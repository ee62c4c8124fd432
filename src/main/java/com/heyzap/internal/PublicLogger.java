package com.heyzap.internal;

import android.util.Log;

/**
 * Lines meant for the app developer; always written.
 */
public class PublicLogger {
    /**
     * Same tag as Logger, so both appear under one log filter.
     */
    private static final String TAG = "Ads";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
