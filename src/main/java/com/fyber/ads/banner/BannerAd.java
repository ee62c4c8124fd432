/*
 * Drives one banner through show and destroy by posting UI tasks to the SDK's UI runner, and
 * passes results to an optional listener. show claims the process-wide AdState by setting
 * SHOWING_OFFERS before it posts ShowBannerTask. DestroyBannerTask later sets
 * READY_TO_CHECK_OFFERS again. While the status is not ready, a show from any instance is rejected
 * with an error. A null wrapper marks the banner as destroyed, and show, setContainer and destroy
 * check for that first.
 */
package com.fyber.ads.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fyber.Sdk;
import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.ads.banner.state.AdState;
import com.fyber.ads.banner.state.BannerPlacement;
import com.fyber.ads.banner.wrapper.BannerHandle;
import com.fyber.ads.banner.wrapper.BannerWrapper;
import com.fyber.ads.internal.AdStatus;
import com.fyber.ads.internal.TrackingEvent;
import com.fyber.operations.ValidationReporter;
import com.fyber.utils.Logger;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class BannerAd extends Ad implements BannerHandle {
    /**
     * DestroyBannerTask sets this to null; from then on show, setContainer and destroy log and
     * report an error instead of acting.
     */
    BannerWrapper wrapper;
    protected ViewGroup container;
    /**
     * ShowBannerTask creates this only when no container was set, to layer the banner over the
     * activity content; destroy detaches it and clears it.
     */
    FrameLayout frameLayout;
    protected BannerListener listener;
    final BannerPlacement placement;
    /**
     * ShowBannerTask ORs this with CENTER_HORIZONTAL, so by default the self-created frame puts
     * the banner at the bottom centre.
     */
    int gravity = Gravity.BOTTOM;
    /**
     * Stays 0 until the first show; after that it holds the position to report with the next
     * rotation.
     */
    private AtomicInteger rotationCount = new AtomicInteger(0);

    public static final class BannerAdBuilder {
        public BannerPlacement placement;
        public BannerWrapper wrapper;

        public BannerAdBuilder(BannerPlacement placement, BannerWrapper wrapper) {
            this.placement = placement;
            this.wrapper = wrapper;
        }

        public final BannerAd build() {
            return new BannerAd(this);
        }
    }

    /**
     * Registers this ad as the wrapper's handle, so the builder must supply a non-null wrapper.
     */
    private BannerAd(BannerAdBuilder builder) {
        this.placement = builder.placement;
        this.wrapper = builder.wrapper;
        this.wrapper.setHandle(this);
    }

    public BannerAd setListener(BannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Takes effect only if set before the show task runs; with a container the view is added there
     * instead of into a new frame over the activity.
     */
    public BannerAd setContainer(ViewGroup container) {
        if (wrapper == null) {
            logDestroyedError("This BannerAd appears to have been already destroyed");
        } else {
            this.container = container;
        }
        return this;
    }

    public void show(Activity activity) {
        if (wrapper == null) {
            logDestroyedError("There's no BannerWrapper for this BannerAd - this banner will not be shown");
        } else if (AdState.getState().isReady()) {
            AdState.setState(AdStatus.SHOWING_OFFERS);
            Sdk.getInstance();
            Sdk.uiRunner.post(new ShowBannerTask(this, activity));
        } else {
            onViewError(null, "A banner is already being displayed");
        }
    }

    /**
     * The wrapper is cleared only when the posted task runs, so a second call before then posts
     * another destroy, which then does nothing.
     */
    public void destroy() {
        if (wrapper != null) {
            Sdk.getInstance();
            Sdk.uiRunner.post(new DestroyBannerTask(this));
            Logger.log("BannerAd", "\"destroy()\" has been called on this BannerAd instance");
        } else {
            logDestroyedError("\"destroy()\" was already called on this BannerAd instance");
        }
    }

    @Override
    public boolean isShowing() {
        return !AdState.getState().isReady() && wrapper != null;
    }

    @Override
    public AdFormat getFormat() {
        return AdFormat.BANNER;
    }

    /**
     * Trace: the first show moves the count from 0 to 1 and reports nothing; the second fails the
     * compare, reports position 1 and leaves 2; the third reports 2.
     */
    public void onViewShown(View view) {
        // Every show after the first one is reported as a rotation
        if (!rotationCount.compareAndSet(0, 1)) {
            ValidationReporter.report(placement, TrackingEvent.ShowRotation, Collections.singletonMap("position",
                    String.valueOf(rotationCount.getAndIncrement())));
        }
        if (listener != null) {
            listener.onShown(this);
        }
    }

    public void onViewError(View view, String message) {
        ValidationReporter.report(placement, TrackingEvent.ShowError);
        if (listener != null) {
            listener.onError(this, message);
        }
    }

    /**
     * Logs the specific message, then reports a ShowError and gives the listener a fixed message
     * about destroy rather than the logged one.
     */
    private void logDestroyedError(String message) {
        Logger.log("BannerAd", message);
        onViewError(null, "The \"destroy()\" method appears to have been already called");
    }
}
