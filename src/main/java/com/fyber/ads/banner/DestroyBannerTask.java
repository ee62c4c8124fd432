/*
 * Tears a banner down on the UI thread. It detaches the view and any self-created frame, destroys
 * the wrapper, then sets the shared AdState back to READY_TO_CHECK_OFFERS so another show can go
 * ahead.
 */
package com.fyber.ads.banner;

import android.view.View;
import android.view.ViewGroup;

import com.fyber.ads.banner.state.AdState;
import com.fyber.ads.internal.AdStatus;
import com.fyber.utils.UiTask;

/**
 * A second queued destroy finds the wrapper already cleared by the first and does nothing.
 */
final class DestroyBannerTask extends UiTask {
    final BannerAd banner;

    DestroyBannerTask(BannerAd banner) {
        this.banner = banner;
    }

    @Override
    public final void execute() {
        if (banner.wrapper == null) {
            return;
        }
        View view = banner.wrapper.getView();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        if (banner.frameLayout != null) {
            parent = (ViewGroup) banner.frameLayout.getParent();
            if (parent != null) {
                parent.removeView(banner.frameLayout);
            }
            banner.frameLayout = null;
        }
        // The wrapper is destroyed only after its view is detached, and is nulled afterwards so
        // later calls treat the banner as destroyed.
        banner.wrapper.destroy();
        banner.wrapper = null;
        AdState.setState(AdStatus.READY_TO_CHECK_OFFERS);
    }
}
