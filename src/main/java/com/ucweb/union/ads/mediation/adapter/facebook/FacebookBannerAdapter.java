package com.ucweb.union.ads.mediation.adapter.facebook;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.AdAdapter.Event;
import com.ucweb.union.ads.mediation.adapter.BannerAd;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.util.StringUtils;

/**
 * Bridges a Facebook AdView banner to the mediation dispatcher. The view exists only after load(),
 * so getView() returns null before the first load.
 */
public class FacebookBannerAdapter extends BannerAd {
    private final String testDeviceId;
    // Event codes: 1000 load failed, 1001 loaded, 1002 impression, 1004 click
    private AdListener adListener = new AdListener() {
        @Override
        public final void onError(final Ad ad, final com.facebook.ads.AdError error) {
            // Facebook's no-fill code maps to AdError.NO_FILL. Any other error becomes 1002 with
            // Facebook's message.
            dispatcher.dispatch(new Event(FacebookBannerAdapter.this, 1000, adId,
                    error.getErrorCode() == com.facebook.ads.AdError.NO_FILL.getErrorCode()
                            ? AdError.NO_FILL : new AdError(1002, error.getErrorMessage())));
        }

        @Override
        public final void onAdLoaded(final Ad ad) {
            // As for Google banners, a loaded banner counts as shown: loaded (1001), then 1002.
            dispatcher.dispatch(new Event(FacebookBannerAdapter.this, 1001, adId));
            dispatcher.dispatch(new Event(FacebookBannerAdapter.this, 1002, adId));
        }

        @Override
        public final void onAdClicked(final Ad ad) {
            dispatcher.dispatch(new Event(FacebookBannerAdapter.this, 1004, adId));
        }
    };
    /**
     * Replaced on every load, so a view taken earlier from getView() is no longer the current one.
     */
    private AdView adView;

    public FacebookBannerAdapter(final String adId, final AdSpec spec, final String testDeviceId) {
        super(adId, spec);
        this.testDeviceId = testDeviceId;
    }

    @Override
    public final View getView() {
        return adView;
    }

    @Override
    public final void load() {
        // A blank test device id registers nothing; a non-blank one is added again on every load.
        if (!StringUtils.isBlank(testDeviceId)) {
            AdSettings.addTestDevice(testDeviceId);
        }
        // Each load builds a new AdView for the spec's "placement_id", on the application context.
        adView = new AdView(context.getApplicationContext(), spec.getString("placement_id"));
        // The listener is attached before loadAd, so no callback of this load is missed.
        adView.setAdListener(adListener);
        adView.loadAd();
    }
}
