package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's native app-install ad (not the real SDK).
 */
public class NativeAppInstallAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
