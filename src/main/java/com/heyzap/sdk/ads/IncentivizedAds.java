/*
 * Static front for rewarded offers over one IncentivizedFetcher. scheduleFetchTimeout queues a
 * fetch and reports loaded or failed to the shared listener once the fetch completes or 30 seconds
 * pass. display starts the fetched offer's Intent. onDisplayCompleted resets the fetcher and,
 * unless flag 1 is set, queues the next fetch.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Intent;

import com.heyzap.concurrent.Futures;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.prefetch.FetchResult;
import com.heyzap.prefetch.IncentivizedFetcher;

import java.util.concurrent.TimeUnit;

public final class IncentivizedAds {

    private static HeyzapAds.LogListener logListener = HeyzapAds.defaultLogListener;

    private static IncentivizedFetcher incentivizedFetcher = new IncentivizedFetcher();

    static void onStart() {
        incentivizedFetcher.onStart();
    }

    public static void scheduleFetchTimeout() {
        Futures.withTimeout(
                incentivizedFetcher.ensureFetchQueued(), ThreadPools.getScheduledExecutor(), 30, TimeUnit.SECONDS
        ).addListener(new Runnable() {
            @Override
            public void run() {
                // The outcome comes from awaitResult, not from the future the listener was
                // attached to, so a result that is not ready when this runs is reported as failed
                // to load.
                if (incentivizedFetcher.awaitResult() != null) {
                    AdListenerHolder.adListener.onAdLoaded(com.heyzap.internal.Constants.DEFAULT_AD_TAG);
                } else {
                    AdListenerHolder.adListener.onAdFailedToLoad(com.heyzap.internal.Constants.DEFAULT_AD_TAG);
                }
            }
        }, ThreadPools.getScheduledExecutor());
    }

    /**
     * Starts the offer screen of the fetched offer; the screen calls onDisplayCompleted when done.
     */
    public static void display(Activity activity) {
        FetchResult result = incentivizedFetcher.awaitResult();
        if (result == null) {
            AdListenerHolder.adListener.onAdFailedToShow(com.heyzap.internal.Constants.DEFAULT_AD_TAG);
            return;
        }
        // result.value is the Intent that IncentivizedFetcher built for
        // HeyzapIncentivizedActivity.
        activity.startActivity((Intent) result.value);
    }

    static void onDisplayCompleted() {
        incentivizedFetcher.onDisplayCompleted();
        if (!HeyzapAds.hasOption(1)) scheduleFetchTimeout();
    }

    public static HeyzapAds.AdListener2 getAdListener() {
        return AdListenerHolder.adListener;
    }

    public static HeyzapAds.LogListener getLogListener() {
        return logListener;
    }
}
