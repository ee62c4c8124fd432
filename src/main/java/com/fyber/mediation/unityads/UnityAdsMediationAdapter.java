package com.fyber.mediation.unityads;

import com.fyber.ads.banner.mediation.BannerMediationAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialAdapter;
import com.fyber.mediation.MediationAdapter;

/**
 * The Unity Ads network: rewarded video only. Unity Ads knows the app by its game id, which is the
 * app id the SDK was started with.
 */
public final class UnityAdsMediationAdapter extends MediationAdapter {

    private final UnityAdsVideoAdapter videoAdapter = new UnityAdsVideoAdapter();

    @Override
    public String getName() {
        // This is the key the adapter is registered under in the manager.
        return "UnityAds";
    }

    @Override
    public InterstitialAdapter<UnityAdsMediationAdapter> getInterstitialAdapter() {
        // Null means no interstitials.
        return null;
    }

    @Override
    public UnityAdsVideoAdapter getVideoAdapter() {
        return videoAdapter;
    }

    @Override
    public BannerMediationAdapter<UnityAdsMediationAdapter> getBannerAdapter() {
        // Null means no banners.
        return null;
    }
}
