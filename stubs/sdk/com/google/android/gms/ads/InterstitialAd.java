package com.google.android.gms.ads;

import android.content.Context;
import stubsdk.Placeholder;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial (not the real SDK). show() opens the loaded
 * ad as a full-screen placeholder and reports onAdOpened; a tap on it reports onAdLeftApplication,
 * dismissing it onAdClosed. A shown ad is used up.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private AdRequest loadedRequest;

    public InterstitialAd(final Context context) { this.context = context; }

    public void setAdUnitId(final String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(final AdListener listener) { this.listener = listener; }

    /**
     * Needs no ad unit id here; the SDK throws IllegalStateException when it is unset.
     */
    public void loadAd(final AdRequest request) {
        loadedRequest = null;
        final AdListener to = listener;
        Loader.load(adUnitId, to, () -> {
            loadedRequest = request;
            if (to != null) {
                to.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() { return loadedRequest != null; }

    public void show() {
        if (loadedRequest == null) {
            return;
        }
        final AdListener to = listener;
        final android.view.View view = Loader.placeholder(context, loadedRequest);
        loadedRequest = null;
        view.setOnClickListener(v -> {
            if (to != null) {
                to.onAdLeftApplication();
            }
        });
        Placeholder.show(context, view, () -> {
            if (to != null) {
                to.onAdClosed();
            }
        });
        if (to != null) {
            to.onAdOpened();
        }
    }
}
