package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's ad (not the real SDK): what the listeners get. */
public interface Ad {
    void loadAd();
}
