package com.ucweb.union.ads;

import com.ucweb.union.base.bundle.ParamBundle;

/**
 * A native ad's assets and refresh interval, read from the bundle's keys: 201 main ad item,
 * 301 title, 101 icon, 100 description, 102 image, 104 star rating, 1001 refresh interval.
 */
public final class RefreshConfig {
    public final RefreshItem item;
    public final String title;
    public final String icon;
    public final String description;
    public final String image;
    public final double starRating;
    public final int refreshInterval;

    public RefreshConfig(final ParamBundle params) {
        // Every asset defaults to null, so any of them may be absent.
        item = params.getOption(201, null);
        title = params.getOption(301, null);
        icon = params.getOption(101, null);
        description = params.getOption(100, null);
        image = params.getOption(102, null);
        // 0 when the bundle has no rating.
        starRating = params.getOption(104, 0d);
        // 0 when the bundle has no interval.
        refreshInterval = params.getOption(1001, 0);
    }

    /** One ad of a native ad list. */
    public static final class RefreshItem {
        public final String id;
        public final String url;

        public RefreshItem(final String id, final String url) {
            this.id = id;
            this.url = url;
        }
    }
}
