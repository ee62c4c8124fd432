package com.fyber.ads;

/**
 * An ad that was filled and can be shown.
 */
public abstract class Ad {

    /**
     * InterstitialAd answers this through its adapter.
     */
    public abstract boolean isShowing();

    public abstract AdFormat getFormat();
}
