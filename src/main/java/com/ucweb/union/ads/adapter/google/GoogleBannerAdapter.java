/*
 * Wraps a Google Mobile Ads AdView as a mediation banner. load() builds a request, creates a
 * smart-banner AdView for the spec's placement id and starts loading it. The listener turns SDK
 * callbacks into events sent through the dispatcher. getView returns the view from the latest
 * load, so it is null before load runs.
 */
package com.ucweb.union.ads.adapter.google;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ucweb.union.ads.AdErrorMapper;
import com.ucweb.union.ads.mediation.adapter.AdAdapter.Event;
import com.ucweb.union.ads.mediation.adapter.BannerAd;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.util.StringUtils;

public class GoogleBannerAdapter extends BannerAd {
    @SuppressWarnings("unused")
    private static final String TAG = GoogleBannerAdapter.class.getSimpleName();
    private final String testDeviceId;
    // Event codes: 1000 load failed, 1001 loaded, 1002 impression, 1004 click
    private AdListener adListener = new AdListener() {
        @Override
        public final void onAdClosed() { /* empty */ }

        @Override
        public final void onAdFailedToLoad(final int errorCode) {
            // The SDK's int error code is converted to the mediation AdError, which is attached to
            // the failure event.
            dispatcher.dispatch(new Event(GoogleBannerAdapter.this, 1000, adId,
                                          AdErrorMapper.ErrorCodes.map(errorCode)));
        }

        @Override
        public final void onAdLeftApplication() { /* empty */ }

        @Override
        public final void onAdOpened() {
            // An opened ad is what this adapter reports as a click; closing and leaving the
            // application dispatch nothing.
            dispatcher.dispatch(new Event(GoogleBannerAdapter.this, 1004, adId));
        }

        @Override
        public final void onAdLoaded() {
            // Loading counts as showing: the loaded event goes out first and the impression event
            // right after, with no check that the view is on screen.
            dispatcher.dispatch(new Event(GoogleBannerAdapter.this, 1001, adId));
            dispatcher.dispatch(new Event(GoogleBannerAdapter.this, 1002, adId));
        }
    };
    private AdView adView;

    public GoogleBannerAdapter(final String adId, final AdSpec spec, final String testDeviceId) {
        super(adId, spec);
        this.testDeviceId = testDeviceId;
    }

    @Override
    public final View getView() {
        return adView;
    }

    @Override
    public final void load() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // A blank id skips test setup; otherwise both the emulator and the given device are
        // registered as test devices.
        if (!StringUtils.isBlank(testDeviceId)) {
            new StringBuilder("Test Device ID:").append(testDeviceId);
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            builder.addTestDevice(testDeviceId);
        }

        AdRequest adRequest = builder.build();
        // Every call builds a new AdView from the application context and replaces the one held in
        // adView.
        adView = new AdView(context.getApplicationContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        // The spec's placement_id is used as the Google ad unit id.
        adView.setAdUnitId(spec.getString("placement_id"));
        // The listener is attached before loadAd so that the load result reaches the dispatcher.
        adView.setAdListener(adListener);
        adView.loadAd(adRequest);
    }
}
