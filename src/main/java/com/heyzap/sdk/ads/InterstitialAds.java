package com.heyzap.sdk.ads;

import com.heyzap.concurrent.Futures;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.prefetch.InterstitialFetcher;

import java.util.concurrent.TimeUnit;

/**
 * Static facade over one interstitial fetcher shared by the whole app.
 */
public final class InterstitialAds {


    private static InterstitialFetcher interstitialFetcher = new InterstitialFetcher();

    static void onStart() {
        interstitialFetcher.onStart();
        // When flag 1 is unset, the first fetch is queued at start.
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
                if (interstitialFetcher.awaitResult() != null) {
                    AdListenerHolder.adListener.onAdLoaded(com.heyzap.internal.Constants.DEFAULT_AD_TAG);
                } else {
                    AdListenerHolder.adListener.onAdFailedToLoad(com.heyzap.internal.Constants.DEFAULT_AD_TAG);
                }
            }
        }, ThreadPools.getScheduledExecutor());
    }

    public static boolean isInterstitialShowing() {
        return InterstitialFetcher.isShowing();
    }
}
