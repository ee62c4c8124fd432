package com.fyber.ads.videos.mediation;

import com.fyber.mediation.MediationAdapter;

/**
 * The base of a network's rewarded video adapter.
 */
public abstract class VideoMediationAdapter<V extends MediationAdapter> extends RewardedVideoMediator<V> {
}
