package com.fyber.ads.internal;

/**
 * A placement as the ad server lists it: the network name, the banner type and the network's
 * handle for it.
 */
public abstract class AdPlacement<T extends AdPlacement<T>> implements Placement<T> {
    /**
     * The mediation network name, which getName returns.
     */
    private final String name;
    /**
     * The network's own id for the placement; banner adapters load with it.
     */
    private final String bannerHandle;

    protected AdPlacement(String name, String bannerType, String bannerHandle) {
        this.name = name;
        this.bannerHandle = bannerHandle;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getBannerHandle() {
        return bannerHandle;
    }
}
