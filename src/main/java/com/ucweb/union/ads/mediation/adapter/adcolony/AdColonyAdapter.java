package com.ucweb.union.ads.mediation.adapter.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.AdAdapter.Event;
import com.ucweb.union.ads.mediation.adapter.InterstitialAdapter;
import com.ucweb.union.ads.mediation.config.model.AdSpec;

/**
 * Bridges an AdColony interstitial: the spec's "app_id" configures the SDK, its "placement_id" is
 * the zone. Opened is the impression (1002), closed 1003.
 */
public class AdColonyAdapter extends InterstitialAdapter {
    /**
     * Set only by onRequestFilled and cleared by each load(). show() reads it to tell whether an
     * ad is ready.
     */
    private AdColonyInterstitial interstitial;
    // Event codes: 1000 load failed, 1001 loaded, 1002 impression, 1003 closed
    private AdColonyInterstitialListener adListener = new AdColonyInterstitialListener() {
        @Override
        public final void onRequestFilled(final AdColonyInterstitial ad) {
            // The ad is stored before loaded is dispatched, so a show() made in reaction to 1001
            // finds it.
            interstitial = ad;
            dispatcher.dispatch(new Event(AdColonyAdapter.this, 1001, adId));
        }

        @Override
        public final void onRequestNotFilled(final String zoneId) {
            // No fill is the only failure this listener reports, and zoneId is not used.
            dispatcher.dispatch(new Event(AdColonyAdapter.this, 1000, adId, AdError.NO_FILL));
        }

        @Override
        public final void onOpened(final AdColonyInterstitial ad) {
            dispatcher.dispatch(new Event(AdColonyAdapter.this, 1002, adId));
        }

        @Override
        public final void onClosed(final AdColonyInterstitial ad) {
            dispatcher.dispatch(new Event(AdColonyAdapter.this, 1003, adId));
        }
    };

    public AdColonyAdapter(final String adId, final AdSpec spec) {
        super(adId, spec);
    }

    @Override
    public final void show() {
        // As for Google: without a filled request, show() reports load failed (1000) with 1002.
        if (interstitial != null) {
            interstitial.show();
        } else {
            dispatcher.dispatch(new Event(AdColonyAdapter.this, 1000, adId,
                                          new AdError(1002, "I/Not ready")));
        }
    }

    @Override
    public final void load() {
        // Each load drops the previous interstitial and asks for a new one.
        interstitial = null;
        // configure runs on every load with the spec's app_id, before the request that depends on
        // it.
        AdColony.configure(context.getApplicationContext(), spec.getString("app_id"));
        AdColony.requestInterstitial(spec.getString("placement_id"), adListener);
    }
}
