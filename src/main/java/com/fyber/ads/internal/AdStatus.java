package com.fyber.ads.internal;

/**
 * The shared banner state: ready while no banner shows.
 */
public enum AdStatus {
    READY_TO_CHECK_OFFERS,
    SHOWING_OFFERS;

    /**
     * Only READY_TO_CHECK_OFFERS counts as ready.
     */
    public boolean isReady() {
        return this == READY_TO_CHECK_OFFERS;
    }
}
