/*
 * The two formats an Ad reports: banner or interstitial.
 */
package com.fyber.ads;

public enum AdFormat {
    BANNER,
    INTERSTITIAL
}
