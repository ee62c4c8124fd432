package com.ucweb.union.ads.union;

import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.ads.union.model.UnionNativeData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A union native ad: the fetched assets are in data; the app draws them itself.
 */
public final class UnionNative extends UnionAd {
    public UnionNativeData data;

    public UnionNative(final AdSpec spec, final UnionAdListener listener, final String testDeviceId) {
        // Only the native ad passes a test device id; banner and interstitial pass null.
        super("native", spec, listener, testDeviceId);
    }

    @Override
    void onFetched(final JSONObject ad) throws JSONException {
        id = ad.getString("id");
        // A missing id throws before data is replaced, so the previous data stays.
        data = new UnionNativeData(ad);
    }

    /** The app shows the ad: that is its impression. */
    public void show() { listener.onImpression(); }

    /** Fetches the ad again; the new load brings new data. */
    public void refresh() { loader.load(); }
}
