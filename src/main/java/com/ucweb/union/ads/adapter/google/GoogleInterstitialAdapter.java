/*
 * Wraps a Google InterstitialAd. load() creates a fresh InterstitialAd for the spec's placement
 * and starts a request. show() displays it only once the SDK reports it loaded. SDK callbacks
 * become mediation events: opening counts as the impression, leaving the application counts as the
 * click, and closing sends 1003. Calling show() before load or before loading finishes produces a
 * failure event rather than an exception.
 */
package com.ucweb.union.ads.adapter.google;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdErrorMapper;
import com.ucweb.union.ads.mediation.adapter.AdAdapter.Event;
import com.ucweb.union.ads.mediation.adapter.InterstitialAdapter;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.util.StringUtils;

public class GoogleInterstitialAdapter extends InterstitialAdapter {
    @SuppressWarnings("unused")
    private static final String TAG = GoogleInterstitialAdapter.class.getSimpleName();
    private InterstitialAd interstitial;
    private final String testDeviceId;
    // Event codes: 1000 load failed, 1001 loaded, 1002 impression, 1003 closed, 1004 click
    private AdListener adListener = new AdListener() {
        @Override
        public final void onAdClosed() {
            // Sent when the full-screen ad is dismissed, so the mediation layer learns the
            // interstitial is finished.
            dispatcher.dispatch(new Event(GoogleInterstitialAdapter.this, 1003, adId));
        }

        @Override
        public final void onAdFailedToLoad(final int errorCode) {
            dispatcher.dispatch(new Event(GoogleInterstitialAdapter.this, 1000, adId,
                                          AdErrorMapper.ErrorCodes.map(errorCode)));
        }

        @Override
        public final void onAdLeftApplication() {
            // In this adapter a click is detected only when the user leaves the application, not
            // when the ad opens.
            dispatcher.dispatch(new Event(GoogleInterstitialAdapter.this, 1004, adId));
        }

        @Override
        public final void onAdOpened() {
            // The impression is counted when the ad opens, not when it loads.
            dispatcher.dispatch(new Event(GoogleInterstitialAdapter.this, 1002, adId));
        }

        @Override
        public final void onAdLoaded() {
            dispatcher.dispatch(new Event(GoogleInterstitialAdapter.this, 1001, adId));
        }
    };

    public GoogleInterstitialAdapter(final String adId, final AdSpec spec, final String testDeviceId) {
        super(adId, spec);
        this.testDeviceId = testDeviceId;
    }

    @Override
    public final void show() {
        // A null interstitial means load was never called; isLoaded is false while a request is
        // pending or after it failed.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            // This is reported as a load failure (1000) carrying error code 1002, so callers get
            // it on the same path as SDK load errors.
            dispatcher.dispatch(new Event(GoogleInterstitialAdapter.this, 1000, adId,
                                          new AdError(1002, "I/Not ready")));
        }
    }

    @Override
    public final void load() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // A blank id skips test setup; otherwise both the emulator and the given device are marked
        // as test devices.
        if (!StringUtils.isBlank(testDeviceId)) {
            new StringBuilder("Test Device ID:").append(testDeviceId);
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            builder.addTestDevice(testDeviceId);
        }

        AdRequest adRequest = builder.build();
        // Each load replaces the previous InterstitialAd, so show() always targets the most recent
        // request.
        interstitial = new InterstitialAd(context.getApplicationContext());
        interstitial.setAdUnitId(spec.getString("placement_id"));
        interstitial.setAdListener(adListener);
        interstitial.loadAd(adRequest);
    }
}
