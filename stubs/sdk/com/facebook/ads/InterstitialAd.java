package com.facebook.ads;

import android.content.Context;
import stubsdk.Placeholder;

/**
 * Stand-in for the Facebook Audience Network SDK's interstitial (not the real SDK). show() opens
 * the loaded ad as a full-screen placeholder, reports onInterstitialDisplayed, then
 * onInterstitialDismissed when it is dismissed; a shown ad is used up.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(final Context context, final String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(final InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = false;
        Loader.load(this, placementId, listener, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final InterstitialAdListener to = listener;
        Placeholder.show(context, Loader.placeholder(context), () -> to.onInterstitialDismissed(this));
        to.onInterstitialDisplayed(this);
        return true;
    }
}
