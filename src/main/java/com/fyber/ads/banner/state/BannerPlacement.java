/*
 * Typed AdPlacement for banners; it passes the name, banner type and handle strings straight to
 * the superclass constructor.
 */
package com.fyber.ads.banner.state;

import com.fyber.ads.internal.AdPlacement;

public final class BannerPlacement extends AdPlacement<BannerPlacement> {
    public BannerPlacement(String name, String bannerType, String bannerHandle) {
        super(name, bannerType, bannerHandle);
    }
}
