package com.fyber.ads.banner;

/**
 * A banner's size in dp; -1 stands for the full width or height of the parent, -2 for as much as
 * the ad needs.
 */
public class BannerSize {
    /**
     * Full width, as high as the ad needs.
     */
    public static final BannerSize SMART_SIZE = new BannerSize(-1, -2);
    /**
     * As wide and as high as the ad needs.
     */
    public static final BannerSize FLUID_SIZE = new BannerSize(-2, -2);
    /**
     * Full width, 50 dp high.
     */
    public static final BannerSize FULL_WIDTH_SIZE = new BannerSize(-1, 50);
    /**
     * The parent's full width and height.
     */
    public static final BannerSize FULL_SCREEN_SIZE = new BannerSize(-1, -1);

    private final int width;
    private final int height;

    /**
     * Sizes come only from these constants or the Builder. Values are not checked, so 0 or -5 pass
     * through.
     */
    private BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The width defaults to the full width, the height to what the ad needs.
     */
    public static class Builder {
        /**
         * -1 means full width; -2 means as much as the ad needs.
         */
        private int width = -1;
        private int height = -2;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder withWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder withHeight(int height) {
            this.height = height;
            return this;
        }

        public BannerSize build() {
            return new BannerSize(width, height);
        }
    }
}
