/*
 * Translates Google Mobile Ads error codes into this stack's AdError codes. Also reports which
 * Google formats can be used by looking for their classes again on each call.
 */
package com.ucweb.union.ads;

import com.google.android.gms.ads.AdRequest;

public final class AdErrorMapper {
    private AdErrorMapper() { }

    /**
     * Google Mobile Ads error codes, and its gates: a Google format is enabled when its SDK class
     * is present.
     */
    public static final class ErrorCodes {
        private ErrorCodes() { }

        public static AdError map(final int googleErrorCode) {
            switch (googleErrorCode) {
                // No fill reuses the shared NO_FILL instance, while the other codes build a new
                // AdError on each call.
                case AdRequest.ERROR_CODE_NO_FILL: return AdError.NO_FILL;
                case AdRequest.ERROR_CODE_NETWORK_ERROR: return new AdError(1000, "admob network error");
                case AdRequest.ERROR_CODE_INVALID_REQUEST: return new AdError(1002, "admob invalid request");
                // Unknown codes also map to 1002 and keep the raw code in the message, so 9 gives
                // "admob error 9".
                default: return new AdError(1002, "admob error " + googleErrorCode);
            }
        }

        public static boolean isBannerEnabled() { return AdNetworkGate.hasClass("com.google.android.gms.ads.AdView"); }

        public static boolean isInterstitialEnabled() { return AdNetworkGate.hasClass("com.google.android.gms.ads.InterstitialAd"); }

        public static boolean isNativeEnabled() { return AdNetworkGate.hasClass("com.google.android.gms.ads.AdLoader"); }
    }
}
