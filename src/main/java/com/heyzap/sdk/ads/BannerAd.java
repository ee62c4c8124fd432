/*
 * A BannerView that loads through the ad sources built from its BannerOptions, with static state
 * that spaces banner fetches apart and keeps them away from interstitial requests. load marks this
 * banner as currentBanner, does its setup once per instance, and calls fetchDelayed either now or
 * after five seconds. fetchDelayed retries while an interstitial request is flagged, destroys a
 * banner that is no longer current or is closed, and otherwise sets the shared fetching flag and
 * loads. onAdLoaded and onAdError clear that flag.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.banner.AdSource;
import com.fyber.ads.banner.BannerView;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.internal.Logger;
import com.heyzap.internal.RetryManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BannerAd extends BannerView {

    /**
     * Stamped in destroy, so the five-second gap in load counts from the last destroyed banner; it
     * starts at 0, so the first banner fetches at once.
     */
    private static long lastLoadTime;
    /**
     * Static, so it is shared by all banners; set in fetchDelayed and cleared when the fetch ends,
     * filled or not.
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

    public BannerAd(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void load() {
        load(null);
    }

    public void load(String tag) {
        // Set even on repeat calls, so calling load again on an older banner makes it current once
        // more.
        currentBanner = this;
        // Only the first load per instance adds sources and fetches; later calls only update
        // currentBanner.
        if (loadStarted.compareAndSet(false, true)) {
            if (tag != null) {
                adTag = tag;
            }

            if (adTag != null) {
                setPlacementId(adTag);
            }

            for (AdSource adSource : bannerOptions.buildNetworks(activity)) {
                addAdSource(adSource);
            }

            // We want to wait at least 5 seconds between banner fetches - fetch now
            // if enough time has passed, otherwise schedule a fetch 5 seconds from now
            if (System.currentTimeMillis() - lastLoadTime > 5000) {
                // If a banner was destroyed 3000 ms ago, the difference of 3000 is not over 5000,
                // so the fetch is posted 5000 ms from now and the gap becomes 8 seconds in all.
                fetchDelayed();
            } else {
                // Posted to the main looper, so the delayed fetchDelayed runs on the UI thread,
                // while the immediate path runs on the thread that called load.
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
            // Each call to retry reschedules this check on the exponential schedule passed below,
            // so the banner keeps waiting until the interstitial flag clears.
            new RetryManager(new RetryManager.RetryableTask() {
                @Override
                public void run() {
                    if (InterstitialAds.isInterstitialShowing()){
                        this.retry();
                    } else if (currentBanner != BannerAd.this || closed) {
                        // A banner replaced by a newer load, or already closed, is destroyed
                        // instead of loaded, which also stamps lastLoadTime.
                        BannerAd.this.destroy();
                    } else {
                        // Set just before super.load so isFetching holds back interstitial trials
                        // until onAdLoaded or onAdError clears it.
                        fetching = true;
                        BannerAd.super.load();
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
    public void destroy() {
        lastLoadTime = System.currentTimeMillis();
        // closed makes a fetch task that is still pending destroy this banner instead of loading
        // it.
        closed = true;
        super.destroy();
    }

    @Override
    public void onAdLoaded(com.fyber.ads.banner.BannerAd ad) {
        fetching = false;
        super.onAdLoaded(ad);
    }

    @Override
    public void onAdError(String message) {
        fetching = false;
        super.onAdError(message);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A banner flagged through setLoadOnAttachedToWindow loads with its stored tag once it is
        // attached; the loadStarted guard keeps this to one fetch even if it is attached again.
        if (loadOnAttachedToWindow) {
            load(adTag);
        }
    }

    private Boolean loadOnAttachedToWindow = false;
    private HeyzapAds.BannerOptions bannerOptions = new HeyzapAds.BannerOptions();
    private Activity activity;
    /**
     * Guards load so its setup and fetch run at most once per instance.
     */
    private AtomicBoolean loadStarted = new AtomicBoolean(false);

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
