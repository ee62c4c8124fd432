package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Facebook Audience Network SDK's native ad (not the real SDK). */
public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;

    /**
     * The context is ignored here.
     */
    public NativeAd(final Context context, final String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(final AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        Loader.load(this, placementId, listener, () -> { });
    }
}
