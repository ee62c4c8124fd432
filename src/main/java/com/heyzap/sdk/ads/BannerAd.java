package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.banner.c;
import com.fyber.ads.banner.f;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.internal.Logger;
import com.heyzap.internal.RetryManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Banner view that limits fetches: one banner fetching at a time, at least 5 seconds after the
 * last close, and none while an interstitial is showing.
 */
public final class BannerAd extends c {

    private static long lastLoadTime;
    /**
     * Static and set only in fetchDelayed, so it is shared by all banners.
     */
    private static boolean fetching = false;

    private String adTag;
    private HeyzapAds.BannerListener bannerListener;

    public static boolean isFetching() {
        return fetching;
    }

    // Only the most recently loaded banner is allowed to fetch
    private static BannerAd currentBanner;

    private boolean closed;

    @Override
    public void a() {
        load(null);
    }

    public void load(String ad_tag) {
        // Recorded before the load-once guard, so even a repeated load makes this the current
        // banner and older ones stand down.
        currentBanner = this;
        // Each banner runs its load setup only once.
        if (loadStarted.compareAndSet(false, true)) {
            if (ad_tag != null) {
                adTag = ad_tag;
            }

            if (adTag != null) {
                a(adTag);
            }

            for (f key : bannerOptions.buildNetworks(activity)) {
                a(key);
            }

            // We want to wait at least 5 seconds between banner fetches - fetch now
            // if enough time has passed, otherwise schedule a fetch 5 seconds from now
            if (System.currentTimeMillis() - lastLoadTime > 5000) {
                fetchDelayed();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchDelayed();
                    }
                }, 5000);
            }
        }
    }

    private void fetchDelayed() {
        if (!fetching) {
            new RetryManager(new RetryManager.RetryableTask() {
                @Override
                public void run() {
                    // Waits on the retry schedule while an interstitial is up.
                    if (InterstitialAds.isInterstitialShowing()){
                        this.retry();
                    } else if (currentBanner != BannerAd.this || closed) {
                        BannerAd.this.b();
                    } else {
                        fetching = true;
                        BannerAd.super.a();
                    }
                }
            }, new RetryManager.ExponentialSchedule(2.0, 2, TimeUnit.SECONDS), ThreadPools.getScheduledExecutor()).start();
        } else {
            Logger.warn("Another banner is already fetching.");
        }
    }

    public void setAdTag(String adTag) {
    }

    public String getAdTag() {
        return com.heyzap.internal.Constants.DEFAULT_AD_TAG;
    }

    public void setBannerListener(HeyzapAds.BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void b() {
        // Records the close time that load uses for the 5 second gap.
        lastLoadTime = System.currentTimeMillis();
        closed = true;
        super.b();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadOnAttachedToWindow) {
            load(adTag);
        }
    }

    private Boolean loadOnAttachedToWindow;
    private HeyzapAds.BannerOptions bannerOptions;
    private Activity activity;
    private AtomicBoolean loadStarted;

    protected void setLoadOnAttachedToWindow(Boolean loadOnAttachedToWindow) {
        this.loadOnAttachedToWindow = loadOnAttachedToWindow;
    }

    public HeyzapAds.BannerOptions getBannerOptions() {
        return bannerOptions;
    }

    protected void setBannerOptions(HeyzapAds.BannerOptions bannerOptions) {
        this.bannerOptions = bannerOptions;
    }
}
