package com.fyber.ads.interstitials.mediation;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialRequest;
import com.fyber.mediation.MediationAdapter;

import java.util.concurrent.Future;

/**
 * A network's interstitials: request one, then show the one that was filled.
 */
public abstract class InterstitialAdapter<V extends MediationAdapter> {

    /**
     * The future gives the ad, or null when the network has none.
     */
    public abstract Future<InterstitialAd> request(Context context, InterstitialRequest request);

    /**
     * Call after the request's future gave an ad.
     */
    public abstract void show(Activity activity);

    /**
     * True only while the shown ad is on screen.
     */
    public abstract boolean isShowing();
}
