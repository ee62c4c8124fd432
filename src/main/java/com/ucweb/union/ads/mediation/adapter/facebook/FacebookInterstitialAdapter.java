/*
 * Loads and shows a Facebook interstitial for the spec's placement, turning the Facebook
 * listener's callbacks into mediation Events sent through the dispatcher. load() must run first,
 * after the request task has set context and dispatcher, because it creates the InterstitialAd
 * that show() checks. Every callback relies on dispatcher being set.
 */
package com.ucweb.union.ads.mediation.adapter.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.AdAdapter.Event;
import com.ucweb.union.ads.mediation.adapter.InterstitialAdapter;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.util.StringUtils;

/**
 * Bridges a Facebook InterstitialAd to the dispatcher: displayed is the impression (1002),
 * dismissed the close (1003).
 */
public class FacebookInterstitialAdapter extends InterstitialAdapter {
    /**
     * Null until the first load(), and replaced by each later load, so show() acts on the latest
     * request only.
     */
    private InterstitialAd interstitial;
    /**
     * Registered with Facebook's AdSettings before each load, when it is not blank.
     */
    private final String testDeviceId;
    // Event codes: 1000 load failed, 1001 loaded, 1002 impression, 1003 closed, 1004 click
    private InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public final void onInterstitialDisplayed(final Ad ad) {
            dispatcher.dispatch(new Event(FacebookInterstitialAdapter.this, 1002, adId));
        }

        @Override
        public final void onInterstitialDismissed(final Ad ad) {
            dispatcher.dispatch(new Event(FacebookInterstitialAdapter.this, 1003, adId));
        }

        // A Facebook no-fill is recognized by its error code and reported as AdError.NO_FILL.
        // Every other Facebook error becomes error 1002 with Facebook's message.
        @Override
        public final void onError(final Ad ad, final com.facebook.ads.AdError error) {
            dispatcher.dispatch(new Event(FacebookInterstitialAdapter.this, 1000, adId,
                    error.getErrorCode() == com.facebook.ads.AdError.NO_FILL.getErrorCode()
                            ? AdError.NO_FILL : new AdError(1002, error.getErrorMessage())));
        }

        @Override
        public final void onAdLoaded(final Ad ad) {
            dispatcher.dispatch(new Event(FacebookInterstitialAdapter.this, 1001, adId));
        }

        @Override
        public final void onAdClicked(final Ad ad) {
            dispatcher.dispatch(new Event(FacebookInterstitialAdapter.this, 1004, adId));
        }
    };

    public FacebookInterstitialAdapter(final String adId, final AdSpec spec, final String testDeviceId) {
        super(adId, spec);
        this.testDeviceId = testDeviceId;
    }

    /**
     * Both checks are needed: interstitial is null before any load, and it may exist while its
     * request is still loading.
     */
    @Override
    public final void show() {
        // As for Google: without a finished load, show() reports load failed (1000) with 1002.
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.show();
        } else {
            dispatcher.dispatch(new Event(FacebookInterstitialAdapter.this, 1000, adId,
                                          new AdError(1002, "I/Not ready")));
        }
    }

    @Override
    public final void load() {
        if (!StringUtils.isBlank(testDeviceId)) {
            AdSettings.addTestDevice(testDeviceId);
        }
        // Each load replaces the previous interstitial.
        interstitial = new InterstitialAd(context.getApplicationContext(), spec.getString("placement_id"));
        // The listener is set before loadAd() so that no callback of this request is missed.
        interstitial.setAdListener(adListener);
        interstitial.loadAd();
    }
}
