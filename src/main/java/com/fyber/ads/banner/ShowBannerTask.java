/*
 * Adds the banner view on the UI thread, either into the caller's container or into a new frame
 * layered over the activity content. It then reports an impression and calls onViewShown.
 */
package com.fyber.ads.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fyber.ads.internal.TrackingEvent;
import com.fyber.operations.ValidationReporter;
import com.fyber.utils.UiTask;

final class ShowBannerTask extends UiTask {
    final BannerAd banner;
    final Activity activity;

    ShowBannerTask(BannerAd banner, Activity activity) {
        this.banner = banner;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        if (banner.container != null) {
            banner.container.addView(banner.wrapper.getView());
        } else {
            // The frame is built from the application context, spans the full width and wraps the
            // banner's height.
            banner.frameLayout = new FrameLayout(activity.getApplicationContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, banner.gravity | Gravity
                    .CENTER_HORIZONTAL);
            View view = banner.wrapper.getView();
            banner.frameLayout.addView(view);
            activity.addContentView(banner.frameLayout, params);
        }
        // An impression is reported on every run, rotations included; onViewShown adds a rotation
        // event only after the first show.
        ValidationReporter.report(banner.placement, TrackingEvent.ShowImpression);
        banner.onViewShown(banner.wrapper.getView());
    }
}
