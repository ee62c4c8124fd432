package com.fyber.ads.banner.wrapper;

import android.view.View;

/**
 * What a banner wrapper reports to the ad it belongs to.
 */
public interface BannerHandle {
    void onViewShown(View view);

    void onViewError(View view, String message);
}
