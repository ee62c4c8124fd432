package com.ucweb.union.ads.mediation.config.model;

import org.json.JSONObject;

/**
 * One advertiser of a mediation list: advertiser, app_id, placement_id, state (1 = enabled),
 * mode (2 = local broadcast), refresh_interval. A missing key reads as "" or 0.
 */
public class AdSpec {
    private final JSONObject values;

    public AdSpec(final JSONObject values) { this.values = values; }

    /**
     * optString and optInt never throw: a missing key gives "" and 0, so an absent state reads as
     * not enabled.
     */
    public final String getString(final String key) { return values.optString(key); }

    public final int getInt(final String key) { return values.optInt(key); }
}
