/*
 * Base of banner adapters: an AdAdapter that loads a banner, then hands out its view through
 * getView().
 */
package com.ucweb.union.ads.mediation.adapter;

import android.view.View;

import com.ucweb.union.ads.mediation.config.model.AdSpec;

public abstract class BannerAd extends AdAdapter {
    protected BannerAd(final String adId, final AdSpec spec) { super(adId, spec); }

    /** The loaded banner's view. */
    public abstract View getView();
}
