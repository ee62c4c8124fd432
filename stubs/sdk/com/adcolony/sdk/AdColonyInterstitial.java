package com.adcolony.sdk;

import android.content.Context;
import stubsdk.Placeholder;

/**
 * Stand-in for the AdColony SDK's filled interstitial (not the real SDK). show() opens it as a
 * full-screen placeholder, reports onOpened, then onClosed when it is dismissed; it shows once.
 */
public final class AdColonyInterstitial {
    private final Context context;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(final Context context, final AdColonyInterstitialListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        Placeholder.show(context, Placeholder.view(context, "Ad"), () -> listener.onClosed(this));
        listener.onOpened(this);
        return true;
    }
}
