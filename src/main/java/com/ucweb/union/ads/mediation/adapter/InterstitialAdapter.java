/*
 * Base of interstitial adapters: an AdAdapter whose loaded ad is put on screen by a separate
 * show() call.
 */
package com.ucweb.union.ads.mediation.adapter;

import com.ucweb.union.ads.mediation.config.model.AdSpec;

public abstract class InterstitialAdapter extends AdAdapter {
    protected InterstitialAdapter(final String adId, final AdSpec spec) { super(adId, spec); }

    /** Shows the loaded interstitial. */
    public abstract void show();
}
