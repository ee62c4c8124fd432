package com.fyber.ads.videos.mediation;

import com.fyber.mediation.MediationAdapter;

/**
 * The base of a network's rewarded video adapter: it knows the network adapter it belongs to.
 */
public abstract class VideoMediationAdapter<V extends MediationAdapter> extends RewardedVideoMediator<V> {

    protected final V adapter;

    protected VideoMediationAdapter(V adapter) {
        this.adapter = adapter;
    }
}
