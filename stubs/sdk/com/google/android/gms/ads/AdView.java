package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view (not the real SDK). A filled load puts the
 * placeholder creative in the view and reports onAdLoaded; a tap on it reports onAdOpened, then
 * onAdLeftApplication.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(final Context context) { super(context); }

    public void setAdSize(final AdSize adSize) { this.adSize = adSize; }

    public void setAdUnitId(final String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(final AdListener listener) { this.listener = listener; }

    /** Drops the creative and the listener. */
    public void destroy() {
        removeAllViews();
        listener = null;
    }

    /**
     * No check that size and unit id are set; the SDK throws IllegalStateException then.
     */
    public void loadAd(final AdRequest request) {
        final AdListener to = listener;
        Loader.load(adUnitId, to, () -> {
            removeAllViews();
            addView(Loader.placeholder(getContext(), request));
            getChildAt(0).setOnClickListener(v -> {
                if (to != null) {
                    to.onAdOpened();
                    to.onAdLeftApplication();
                }
            });
            if (to != null) {
                to.onAdLoaded();
            }
        });
    }
}
