package com.ucweb.union.ads.mediation.config.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The union server's mediation list of the app: for each placement id, its advertisers in order.
 */
public final class MediationList {
    private final JSONObject placements;

    public MediationList(final JSONObject placements) {
        // A null list behaves as one with no placements: has() is false and every queue is empty.
        this.placements = null == placements ? new JSONObject() : placements;
    }

    public boolean has(final String placementId) { return null != placementId && placements.has(placementId); }

    /** A new queue each call; empty for an unknown placement. */
    public Queue<AdSpec> queueFor(final String placementId) {
        final Queue<AdSpec> queue = new LinkedList<>();
        final JSONArray advertisers = null == placementId ? null : placements.optJSONArray(placementId);
        for (int i = 0; null != advertisers && i < advertisers.length(); i++) {
            // Queue order follows the server's array order, so the first advertiser listed is
            // polled first.
            queue.add(new AdSpec(advertisers.optJSONObject(i)));
        }
        return queue;
    }
}
