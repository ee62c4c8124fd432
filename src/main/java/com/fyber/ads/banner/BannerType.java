package com.fyber.ads.banner;

/**
 * The kind of banner a placement serves.
 */
public enum BannerType {
    /**
     * The only kind served.
     */
    STANDARD
}
