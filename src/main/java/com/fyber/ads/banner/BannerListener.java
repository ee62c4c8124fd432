package com.fyber.ads.banner;

/**
 * Callbacks run on whatever thread the banner raises them from, including the caller of show() for
 * errors.
 */
public interface BannerListener {

    /**
     * Called when the Banner is shown, including each time it rotates.
     *
     * @param ad The banner that issued this event
     */
    void onShown(BannerAd ad);

    /**
     * Called when there is an error presenting this banner.
     *
     * @param ad The banner that issued this event
     * @param message The reason for this to fail
     */
    void onError(BannerAd ad, String message);
}
