package com.fyber.ads.interstitials.mediation;

import com.fyber.mediation.MediationAdapter;

/**
 * The base of a network's interstitial adapter.
 */
public abstract class InterstitialMediationAdapter<V extends MediationAdapter> extends InterstitialAdapter<V> {
}
