package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's native content ad (not the real SDK).
 */
public class NativeContentAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
