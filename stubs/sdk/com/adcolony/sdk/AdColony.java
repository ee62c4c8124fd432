package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import stubsdk.Placeholder;

/**
 * Stand-in for the AdColony SDK (not the real SDK). configure() sets the app up when it has an app
 * id. A request for a zone's interstitial completes later on the main looper; it fills when the
 * app is set up and the zone id is non-empty and does not start with "nofill", and reports
 * onRequestNotFilled otherwise.
 */
public final class AdColony {
    private static volatile Context context;

    private AdColony() { }

    public static void configure(final Context context, final String appId) {
        AdColony.context = appId == null || appId.isEmpty() ? null : context;
    }

    /**
     * Returns void here; the AdColony SDK's version returns a boolean.
     */
    public static void requestInterstitial(final String zoneId,
                                           final AdColonyInterstitialListener listener) {
        final Context in = context;
        final boolean fill = in != null && Placeholder.fills(zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                listener.onRequestFilled(new AdColonyInterstitial(in, listener));
            } else {
                listener.onRequestNotFilled(zoneId);
            }
        });
    }
}
