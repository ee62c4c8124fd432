/*
 * Specializes the controller for interstitial adapters: it records interstitial success and
 * failure stats and lets callers show the adapter stored for an id, with no per-ad resources to
 * release.
 */
package com.ucweb.union.ads.controller;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.common.dispatch.EventDispatcher;
import com.ucweb.union.ads.core.ManagedAd;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.InterstitialAdapter;
import com.ucweb.union.ads.adapter.factory.AdapterFactory;
import com.ucweb.union.base.event.EventBus;

public final class InterstitialController extends AdController<InterstitialAdapter> {
    public InterstitialController(final EventBus eventBus,
                                  final EventDispatcher mainDispatcher,
                                  final AdapterFactory<InterstitialAdapter> adFactory) {
        super(eventBus, mainDispatcher, adFactory);
    }

    /*
     * implementation of show
     */
    public final void show(final String id) {
        final InterstitialAdapter adapter = loadedAds.get(id);
        if (null != adapter) {
            adapter.show();
        }
    }

    @Override
    protected final void release(final String id) { }

    @Override
    protected final void notifyFailed(final ManagedAd ad,
                                      final AdAdapter adapter,
                                      final AdError error) {
        // The adapter is null when the failure came before any adapter was stored, so "N/A" is
        // recorded.
        AdLog.stat("interstitial_fail", ad.getSlotId(), null == adapter ? "N/A" : adapter.getName(), error.getCode());
    }

    @Override
    protected final void notifySuccess(final String id,
                                       final ManagedAd ad,
                                       final AdAdapter adapter) {
        AdLog.stat("interstitial_success", ad.getSlotId(), adapter.getName(), 0);
    }
}
