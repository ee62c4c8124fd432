package com.fyber.ads.interstitials;

import android.app.Activity;

import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.mediation.InterstitialAdapter;

/**
 * An interstitial that an adapter filled; it is shown, and tells whether it is showing, through
 * that adapter.
 */
public class InterstitialAd extends Ad {

    /**
     * The ad holds no state of its own, so the adapter's state decides what show() and isShowing()
     * do.
     */
    private final InterstitialAdapter<?> adapter;

    public InterstitialAd(InterstitialAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * With the default adapter, a second show finds no HTML and shows nothing.
     */
    public void show(Activity activity) {
        adapter.show(activity);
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
