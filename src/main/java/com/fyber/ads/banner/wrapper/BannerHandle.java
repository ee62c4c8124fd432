package com.fyber.ads.banner.wrapper;

import android.view.View;

/**
 * What a banner wrapper reports to the ad it belongs to; a handle that needs no report overrides
 * nothing.
 */
public interface BannerHandle {
    /**
     * May be called again each time the network refreshes the banner.
     */
    default void onViewShown(View view) {
    }

    default void onViewError(View view, String message) {
    }
}
