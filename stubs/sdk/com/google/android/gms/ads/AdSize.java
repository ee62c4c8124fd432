package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's banner size (not the real SDK), in dp; -1 is the full
 * width, -2 a height fitted to the screen.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
