package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's interstitial listener (not the real SDK); called on the main looper. */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(final String zoneId) { }

    public void onOpened(final AdColonyInterstitial ad) { }

    public void onClosed(final AdColonyInterstitial ad) { }
}
