package com.ucweb.union.ads.mediation.config;

/** Asks the dispatcher to accept an ad unit's placement. */
public final class PlacementEvent {
    /**
     * Holds all three ids as given, nulls included.
     */
    public final String adUnitId;
    public final String appId;
    public final String placementId;

    public PlacementEvent(final String adUnitId, final String appId, final String placementId) {
        this.adUnitId = adUnitId;
        this.appId = appId;
        this.placementId = placementId;
    }
}
