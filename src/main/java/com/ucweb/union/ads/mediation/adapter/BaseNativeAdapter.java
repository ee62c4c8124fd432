package com.ucweb.union.ads.mediation.adapter;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.ucweb.union.ads.mediation.config.model.AdSpec;

/**
 * Base of the native adapters. Impressions and clicks recorded from local broadcasts are reported
 * as 1002 and 1004; a Google native ad of either format reports loaded (1001).
 */
public abstract class BaseNativeAdapter extends AdAdapter implements NativeAdAdapter {
    protected BaseNativeAdapter(final String adId, final AdSpec spec) { super(adId, spec); }

    /**
     * These dispatch through dispatcher, so they must not run before the request task sets it.
     */
    public void recordImpression() { dispatcher.dispatch(new Event(this, 1002, adId)); }

    public void recordClick() { dispatcher.dispatch(new Event(this, 1004, adId)); }

    /**
     * Both Google formats are treated alike, and the loaded ad object is not kept.
     */
    public void onAppInstallAdLoaded(final NativeAppInstallAd ad) { dispatcher.dispatch(new Event(this, 1001, adId)); }

    public void onContentAdLoaded(final NativeContentAd ad) { dispatcher.dispatch(new Event(this, 1001, adId)); }
}
