package com.fyber.operations;

import com.fyber.ads.internal.Placement;
import com.fyber.ads.internal.TrackingEvent;
import com.fyber.ads.internal.ValidationStatus;
import com.fyber.utils.Logger;

import java.util.Map;

/**
 * Reports validation statuses of requests and placements, and tracking events of shown ads, to
 * the log under the tag "ValidationReporter".
 */
public final class ValidationReporter {
    private static final String TAG = "ValidationReporter";

    public static void report(Placement placement, TrackingEvent event) {
        // Logs "<event> <placement name>". The placement must not be null.
        Logger.log(TAG, event + " " + placement.getName());
    }

    public static void report(Placement placement, TrackingEvent event, Map<String, String> data) {
        // The data is appended after the name, as its toString gives it.
        Logger.log(TAG, event + " " + placement.getName() + " " + data);
    }

    public static void report(Placement placement, ValidationStatus status) {
        Logger.log(TAG, status + " " + placement.getName());
    }

    public static void report(String request, ValidationStatus status) {
        // Logs the status followed by the request URI as given.
        Logger.log(TAG, status + " " + request);
    }
}
