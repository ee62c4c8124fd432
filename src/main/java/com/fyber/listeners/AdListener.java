package com.fyber.listeners;

import com.fyber.ads.AdFormat;
import com.fyber.ads.banner.BannerAd;

/**
 * Hears how an ad request ends.
 */
public interface AdListener {
    /**
     * BannerView shows the ad from this callback, with itself as the container.
     */
    void onAdLoaded(BannerAd ad);

    void onAdShown(AdFormat format);

    /**
     * No placement filled, or the request failed.
     */
    void onAdError(String message);
}
