package com.ucweb.union.ads.mediation.config;

import java.util.Map;

/** Asks the dispatcher to resolve an ad unit's key-value params (joined into the signature). */
public final class AdRequestEvent {
    public final String adUnitId;
    public final String appId;
    public final String signature;
    /**
     * The map is stored as given, not copied, so later changes by the caller show through.
     */
    public final Map<String, String> params;

    public AdRequestEvent(final String adUnitId, final String appId, final String signature, final Map<String, String> params) {
        this.adUnitId = adUnitId;
        this.appId = appId;
        this.signature = signature;
        this.params = params;
    }
}
