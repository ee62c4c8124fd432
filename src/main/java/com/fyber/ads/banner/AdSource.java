package com.fyber.ads.banner;

/**
 * A mediation network that may serve a banner, and the size it is asked for.
 */
public class AdSource {
    /**
     * BannerMediationAdapter.getSize compares this with adapter names, ignoring case.
     */
    private final String network;
    private final BannerSize size;

    public AdSource(String network, BannerSize size) {
        this.network = network;
        this.size = size;
    }

    public String getNetwork() {
        return network;
    }

    public BannerSize getSize() {
        return size;
    }
}
