/*
 * Loads an interstitial's id and HTML from the fetched ad and records the ad in a static registry
 * under a random interstitialId, so that code holding only that id can find it later. The registry
 * keeps weak references, so an ad no longer referenced anywhere else can be garbage-collected, and
 * find then gives null.
 */
package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.config.model.AdSpec;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A union interstitial: InterstitialActivity finds it by its interstitialId and shows its creative.
 */
public final class UnionInterstitial extends UnionAd {
    /**
     * Keyed by interstitialId; an entry leaves only through remove.
     */
    private static final Map<String, WeakReference<UnionInterstitial>> LOADED = new HashMap<>();

    public final String interstitialId = UUID.randomUUID().toString();
    // set when its activity opens
    public boolean shown;
    String html;

    public UnionInterstitial(final AdSpec spec, final UnionAdListener listener) {
        super("interstitial", spec, listener, null);
    }

    @Override
    void onFetched(final JSONObject ad) throws JSONException {
        id = ad.getString("id");
        html = ad.getString("html");
        LOADED.put(interstitialId, new WeakReference<>(this));
    }

    public void notifyError(final AdError error) { listener.onError(error); }

    static UnionInterstitial find(final String interstitialId) {
        final WeakReference<UnionInterstitial> reference = LOADED.get(interstitialId);
        return null == reference ? null : reference.get();
    }

    static void remove(final String interstitialId) { LOADED.remove(interstitialId); }
}
