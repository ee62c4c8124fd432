package com.fyber.mediation;

/**
 * The format codes that MediationAdapter.isFormatSupported knows.
 */
public final class AdFormat {

    /**
     * Plain ints, not an enum, and distinct from com.fyber.ads.AdFormat.
     */
    public static final int VIDEO = 0;
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;

    private AdFormat() {
    }
}
