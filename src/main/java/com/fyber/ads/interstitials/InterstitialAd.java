package com.fyber.ads.interstitials;

import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.mediation.InterstitialAdapter;

/**
 * An interstitial that an adapter filled; it tells whether it is showing through that adapter.
 */
public class InterstitialAd extends Ad {

    private final InterstitialAdapter<?> adapter;

    public InterstitialAd(InterstitialAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isShowing() {
        return adapter.isShowing();
    }

    @Override
    public AdFormat getFormat() {
        return AdFormat.INTERSTITIAL;
    }
}
