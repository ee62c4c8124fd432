/*
 * Static front for interstitials over one InterstitialFetcher. onStart gives the fetcher its first
 * start signal and, unless flag 1 is set, queues a fetch. scheduleFetchTimeout reports loaded or
 * failed to the shared listener once the fetch completes or 30 seconds pass. display shows the
 * fetched ad and resets the fetcher for the next one.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

import com.fyber.ads.interstitials.InterstitialAd;
import com.heyzap.concurrent.Futures;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.prefetch.FetchResult;
import com.heyzap.prefetch.InterstitialFetcher;

import java.util.concurrent.TimeUnit;

public final class InterstitialAds {


    private static InterstitialFetcher interstitialFetcher = new InterstitialFetcher();

    static void onStart() {
        interstitialFetcher.onStart();
        if (!HeyzapAds.hasOption(1)) {
            scheduleFetchTimeout();
        }
    }

    public static void scheduleFetchTimeout() {
        Futures.withTimeout(
                interstitialFetcher.ensureFetchQueued(), ThreadPools.getScheduledExecutor(), 30, TimeUnit.SECONDS
        ).addListener(new Runnable() {
            @Override
            public void run() {
                // A fetch still pending when this runs is reported as failed to load; a later
                // success is seen only by display.
                if (interstitialFetcher.awaitResult() != null) {
                    AdListenerHolder.adListener.onAdLoaded(com.heyzap.internal.Constants.DEFAULT_AD_TAG);
                } else {
                    AdListenerHolder.adListener.onAdFailedToLoad(com.heyzap.internal.Constants.DEFAULT_AD_TAG);
                }
            }
        }, ThreadPools.getScheduledExecutor());
    }

    /**
     * Shows the fetched interstitial through the adapter that filled it, then lets the fetcher go
     * on as IncentivizedAds.onDisplayCompleted does.
     */
    public static void display(Activity activity) {
        FetchResult result = interstitialFetcher.awaitResult();
        if (result == null) {
            AdListenerHolder.adListener.onAdFailedToShow(com.heyzap.internal.Constants.DEFAULT_AD_TAG);
            return;
        }
        ((InterstitialAd) result.value).show(activity);
        // Called straight after show, so the shown result is dropped at once and a queued fetch
        // can begin about two seconds later.
        interstitialFetcher.onDisplayCompleted();
        if (!HeyzapAds.hasOption(1)) scheduleFetchTimeout();
    }

    public static boolean isInterstitialShowing() {
        // Reports InterstitialFetcher's showing flag, which stays set while a request is in flight
        // and which BannerAd polls before loading.
        return InterstitialFetcher.isShowing();
    }
}
