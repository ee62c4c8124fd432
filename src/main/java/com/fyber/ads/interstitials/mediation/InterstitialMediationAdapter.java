package com.fyber.ads.interstitials.mediation;

import com.fyber.mediation.MediationAdapter;

/**
 * The base of a network's interstitial adapter: it knows the network adapter it belongs to.
 */
public abstract class InterstitialMediationAdapter<V extends MediationAdapter> extends InterstitialAdapter<V> {

    protected final V adapter;

    protected InterstitialMediationAdapter(V adapter) {
        this.adapter = adapter;
    }
}
