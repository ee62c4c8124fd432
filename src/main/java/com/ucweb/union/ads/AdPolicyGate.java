package com.ucweb.union.ads;

import android.text.TextUtils;

import com.ucweb.union.ads.mediation.config.model.AdSpec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The union stack's policy gates, and the events its web component reports to a tracker.
 */
public final class AdPolicyGate {
    private AdPolicyGate() { }

    /** The Facebook gates: a format is allowed when its Facebook SDK class is in the app. */
    public static boolean isBannerAllowed() { return AdNetworkGate.hasClass("com.facebook.ads.AdView"); }

    public static boolean isInterstitialAllowed() { return AdNetworkGate.hasClass("com.facebook.ads.InterstitialAd"); }

    /**
     * spec is not read; only the presence of the class decides.
     */
    public static boolean isNativeAllowed(final AdSpec spec) { return AdNetworkGate.hasClass("com.facebook.ads.NativeAd"); }

    /** A navigation the user did not start; popup tells whether a popup window asked for it. */
    public static Map<String, String> buildBusinessEvent(final String productId, final String url, final boolean popup) {
        final Map<String, String> event = new HashMap<>();
        event.put("product", productId);
        event.put("url", url);
        // Stored as the text "true" or "false".
        event.put("popup", String.valueOf(popup));
        return event;
    }

    /** A page's sizes and the resource urls it loaded (joined by spaces). */
    public static Map<String, String> buildProductEvent(final String productId, final int dpW, final int dpH,
                                                        final int realW, final int realH, final List<String> loadedResources) {
        final Map<String, String> event = new HashMap<>();
        event.put("product", productId);
        // Sizes in dp and in real pixels are kept apart; w and h hold the real ones.
        event.put("dp_w", String.valueOf(dpW));
        event.put("dp_h", String.valueOf(dpH));
        event.put("w", String.valueOf(realW));
        event.put("h", String.valueOf(realH));
        // Locked on the list itself, so writers that lock it too cannot change it during the join.
        synchronized (loadedResources) {
            // An empty list gives an empty string.
            event.put("resources", TextUtils.join(" ", loadedResources));
        }
        return event;
    }
}
