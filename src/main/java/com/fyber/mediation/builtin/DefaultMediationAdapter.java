/*
 * Built-in adapter that offers only interstitial ads. The video and banner accessors return null,
 * so the test layout disables those ad types for it.
 */
package com.fyber.mediation.builtin;

import com.fyber.Constants;
import com.fyber.ads.banner.mediation.BannerMediationAdapter;
import com.fyber.ads.interstitials.internal.DefaultInterstitialAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.VideoMediationAdapter;
import com.fyber.mediation.MediationAdapter;

public final class DefaultMediationAdapter extends MediationAdapter {

    private DefaultInterstitialAdapter interstitialAdapter;

    public DefaultMediationAdapter() {
        // Built once with a back-reference to this adapter, so every getInterstitialAdapter call
        // returns the same instance.
        interstitialAdapter = new DefaultInterstitialAdapter(this);
    }

    @Override
    public final String getName() {
        return Constants.DEFAULT_ADAPTER_NAME;
    }

    @Override
    public final VideoMediationAdapter<DefaultMediationAdapter> getVideoAdapter() {
        return null;
    }

    @Override
    public final InterstitialMediationAdapter getInterstitialAdapter() {
        return interstitialAdapter;
    }

    @Override
    public final BannerMediationAdapter<DefaultMediationAdapter> getBannerAdapter() {
        return null;
    }
}
