/*
 * Adapts a UnionBanner to the mediation banner interface. load creates the banner with the spec
 * and this adapter as its listener, then starts its loader. The banner's callbacks come back here
 * as mediation events; closing sends nothing.
 */
package com.ucweb.union.ads.adapter.union;

import android.view.View;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.AdAdapter.Event;
import com.ucweb.union.ads.mediation.adapter.BannerAd;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.ads.union.LoadCallback;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionBanner;

public final class UnionBannerAdapter extends BannerAd implements UnionAdListener {
    private UnionBanner banner;

    public UnionBannerAdapter(final String adId, final AdSpec spec) {
        super(adId, spec);
    }

    @Override
    public final View getView() {
        // Throws NullPointerException if called before load, because banner is only assigned
        // there.
        return banner.view;
    }

    @Override
    public final void load() {
        // Each load replaces any earlier banner.
        banner = new UnionBanner(spec, this);
        banner.loader.load();
    }

    @Override
    public final void onLoaded(final LoadCallback loadCallback) {
        // 1001: loaded
        dispatcher.dispatch(new Event(this, 1001, adId));
        // The callback is completed only after the loaded event has been dispatched.
        loadCallback.onComplete();
    }

    @Override
    public final void onClick() {
        dispatcher.dispatch(new Event(this, 1004, adId));
    }

    @Override
    public final void onClose() {
        /* empty */
    }

    @Override
    public final void onImpression() {
        dispatcher.dispatch(new Event(this, 1002, adId));
    }

    @Override
    public final void onError(final AdError error) {
        dispatcher.dispatch(new Event(this, 1000, adId, error));
    }
}
