package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad options (not the real SDK); the stand-in's
 * native ads have no image assets, so the options change nothing.
 */
public final class NativeAdOptions {
    private NativeAdOptions() { }

    public static final class Builder {
        public Builder setRequestMultipleImages(final boolean multiple) { return this; }

        public Builder setReturnUrlsForImageAssets(final boolean urlsOnly) { return this; }

        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
