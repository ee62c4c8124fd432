package com.fyber.ads.banner.wrapper;

import android.view.View;

/**
 * A network's loaded banner: its view, and a handle to report later shows (a network refreshing
 * the banner) and errors to.
 */
public abstract class BannerWrapper {
    /**
     * Null until setHandle is called, so a report made before then has no receiver.
     */
    protected BannerHandle handle;

    public void setHandle(BannerHandle handle) {
        this.handle = handle;
    }

    /**
     * Returns the same view on every call.
     */
    public abstract View getView();

    public abstract void destroy();
}
