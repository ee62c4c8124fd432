package com.heyzap.prefetch;

import android.content.Intent;

import com.fyber.ads.b_2;
import com.fyber.ads.interstitials.a_2;
import com.fyber.h.f;
import com.heyzap.concurrent.SettableFuture;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.internal.Logger;
import com.heyzap.internal.RetryManager;
import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.ads.HeyzapAds;

/**
 * Fetches interstitials and keeps a static flag that banners check so they do not fetch at the
 * same time.
 */
public class InterstitialFetcher extends FetchQueue<a_2> {

    /**
     * A plain static field with no synchronization, read by banner fetch tasks on other threads.
     */
    private static boolean interstitialShowing = false;

    public static void setShowing(boolean isShowing) {
        interstitialShowing = isShowing;
    }

    public static boolean isShowing() {
        return interstitialShowing;
    }

    /**
     * Same schedules as the rewarded fetcher: the first fetch skips the 6 entry.
     */
    int[] firstRetryDelays = {20, 60, 600};
    int[] retryDelays = {6, 20, 60, 600};
    public int fetchCount = 0;

    @Override
    public SettableFuture<FetchResult<a_2>> doFetch() {
        Logger.debug(this.getClass() + " fetching");
        SettableFuture<FetchResult<a_2>> result = SettableFuture.create();
        new RetryManager(new InterstitialTrial(result),
                new RetryManager.FixedSchedule(fetchCount == 0 ? firstRetryDelays : retryDelays),
                ThreadPools.getScheduledExecutor()).start();

        fetchCount++;
        return result;
    }

    private class InterstitialTrial extends RetryManager.CancelableTask {
        private final SettableFuture<FetchResult<a_2>> resultSink;

        private InterstitialTrial(SettableFuture<FetchResult<a_2>> resultSink) {
            this.resultSink = resultSink;
        }

        @Override
        public void onCancel() {
            Logger.debug(this.getClass() + " onCancelled");
            resultSink.set(null);
        }

        @Override
        public void execute() {
            Logger.debug(this.getClass() + " executing interstitial request trial");

            // Don't request an interstitial while a banner is fetching
            if (!BannerAd.isFetching()) {
                // The flag is set before the request so banners back off while it is in flight.
                // Each listener outcome clears it again.
                setShowing(true);
                com.fyber.h.d.a(new InterstitialListener(this, resultSink)).a(HeyzapAds.applicationContext);
            } else {
                // While a banner is fetching, the request is deferred to the next slot in the
                // retry schedule rather than dropped.
                retry();
            }
        }
    }

    private class InterstitialListener implements com.fyber.h.a_2, f {
        private InterstitialTrial trial;
        private SettableFuture<FetchResult<a_2>> result;

        public InterstitialListener(InterstitialTrial trial, SettableFuture<FetchResult<a_2>> result) {
            this.trial = trial;
            this.result = result;
        }

        /**
         * Intent callbacks are ignored; only the ad object callback delivers a result.
         */
        @Override
        public void a(Intent intent) {

        }

        @Override
        public void a(com.fyber.ads.a_2 ad) {
            Logger.debug(this.getClass() + " onAdAvailable");
            // The result is set before the showing flag is cleared.
            result.set(new FetchResult<a_2>((a_2) ad));
            InterstitialFetcher.setShowing(false);
        }

        @Override
        public void a(b_2 error) {
            Logger.error(this.getClass() + "onAdNotAvailable - " + error);
            InterstitialFetcher.setShowing(false);
            trial.retry();
        }

        @Override
        public void a(com.fyber.h.g requestError) {
            Logger.error(this.getClass() + "onRequestError - " + requestError.a());
            InterstitialFetcher.setShowing(false);
            trial.retry();
        }
    }
}
