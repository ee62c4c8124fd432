package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): an ad's callbacks, all empty by
 * default; they are called on the main thread.
 */
public abstract class AdListener {
    public void onAdClosed() { }

    public void onAdFailedToLoad(final int errorCode) { }

    public void onAdLeftApplication() { }

    public void onAdOpened() { }

    public void onAdLoaded() { }
}
