/*
 * Specializes the controller for banner adapters: it records banner success and failure stats and
 * gives callers the loaded adapter's view, and it holds no per-ad resources, so release does
 * nothing.
 */
package com.ucweb.union.ads.controller;

import android.view.View;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.common.dispatch.EventDispatcher;
import com.ucweb.union.ads.core.ManagedAd;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.BannerAd;
import com.ucweb.union.ads.adapter.factory.AdapterFactory;
import com.ucweb.union.base.event.EventBus;

public final class BannerController extends AdController<BannerAd> {
    public BannerController(final EventBus eventBus,
                            final EventDispatcher mainDispatcher,
                            final AdapterFactory<BannerAd> adFactory) {
        super(eventBus, mainDispatcher, adFactory);
    }

    /**
     * Precondition: the id must already be in loadedAds, that is, it has reported loaded and no
     * new loadAd has cleared it; otherwise the lookup yields null.
     */
    public final View getBannerView(final String id) { return loadedAds.get(id).getView(); }

    @Override
    protected final void release(final String id) { }

    @Override
    protected final void notifyFailed(final ManagedAd ad,
                                      final AdAdapter adapter,
                                      final AdError error) {
        // The adapter is null when the failure came before any adapter was stored, so "N/A" is
        // recorded in its place.
        AdLog.stat("banner_fail", ad.getSlotId(), null == adapter ? "N/A" : adapter.getName(), error.getCode());
    }

    @Override
    protected final void notifySuccess(final String id,
                                       final ManagedAd ad,
                                       final AdAdapter adapter) {
        // Success is recorded with 0 where the failure stat carries the error code.
        AdLog.stat("banner_success", ad.getSlotId(), adapter.getName(), 0);
    }
}
