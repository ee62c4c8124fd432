package com.fyber.mediation.admob;

import com.fyber.ads.videos.mediation.RewardedVideoMediator;
import com.fyber.mediation.MediationAdapter;

/**
 * The AdMob network (Google Mobile Ads): banners and interstitials, no rewarded video. The
 * network's id for an ad (its ad unit) is the placement's banner handle, or the interstitial
 * request's ad id.
 */
public final class AdMobMediationAdapter extends MediationAdapter {

    /**
     * Each network adapter owns one banner adapter and one interstitial adapter. The banner
     * adapter keeps a reference back to this one.
     */
    private final AdMobBannerAdapter bannerAdapter = new AdMobBannerAdapter(this);
    private final AdMobInterstitialAdapter interstitialAdapter = new AdMobInterstitialAdapter();

    @Override
    public String getName() {
        // This is the key StartRunnable registers the adapter under.
        return "AdMob";
    }

    @Override
    public AdMobInterstitialAdapter getInterstitialAdapter() {
        return interstitialAdapter;
    }

    @Override
    public RewardedVideoMediator<AdMobMediationAdapter> getVideoAdapter() {
        // Null means this network has no rewarded video.
        return null;
    }

    @Override
    public AdMobBannerAdapter getBannerAdapter() {
        return bannerAdapter;
    }
}
