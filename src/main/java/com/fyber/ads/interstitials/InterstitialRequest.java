package com.fyber.ads.interstitials;

/**
 * What an interstitial is asked for: the placement id names the network that is asked.
 */
public final class InterstitialRequest {

    private final String placementId;
    private final String adId;

    /**
     * No checks are made, so nulls are kept as given.
     */
    public InterstitialRequest(String placementId, String adId, String requestId) {
        this.placementId = placementId;
        this.adId = adId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdId() {
        return adId;
    }
}
