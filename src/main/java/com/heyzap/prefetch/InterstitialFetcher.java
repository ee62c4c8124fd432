/*
 * Fetches an interstitial ad for FetchQueue with the same retry schedules as the rewarded fetcher,
 * completing the future with the InterstitialAd, or with null when retries are cancelled. Each
 * trial checks BannerAd.isFetching and retries instead of requesting while a banner fetch runs.
 * Otherwise it sets the static showing flag, which BannerAd reads through
 * InterstitialAds.isInterstitialShowing to hold back its own fetch. InterstitialListener clears
 * the flag on each outcome and then either fills the future or asks the trial to retry.
 */
package com.heyzap.prefetch;

import android.content.Intent;

import com.fyber.ads.Ad;
import com.fyber.ads.AdResponse;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.handler.AdListener;
import com.fyber.handler.IntentListener;
import com.fyber.handler.RequestError;
import com.fyber.requesters.InterstitialRequester;
import com.heyzap.concurrent.SettableFuture;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.internal.Logger;
import com.heyzap.internal.RetryManager;
import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.ads.HeyzapAds;

public class InterstitialFetcher extends FetchQueue<InterstitialAd> {

    /**
     * Static, so one flag covers every interstitial request and every banner that checks it; it
     * stays true from a request until the listener hears back.
     */
    private static boolean interstitialShowing = false;

    public static void setShowing(boolean isShowing) {
        interstitialShowing = isShowing;
    }

    public static boolean isShowing() {
        return interstitialShowing;
    }

    int[] firstRetryDelays = {20, 60, 600};
    int[] retryDelays = {6, 20, 60, 600};
    public int fetchCount = 0;

    @Override
    public SettableFuture<FetchResult<InterstitialAd>> doFetch() {
        Logger.debug(this.getClass() + " fetching");
        SettableFuture<FetchResult<InterstitialAd>> result = SettableFuture.create();
        new RetryManager(new InterstitialTrial(result),
                new RetryManager.FixedSchedule(fetchCount == 0 ? firstRetryDelays : retryDelays),
                ThreadPools.getScheduledExecutor()).start();

        fetchCount++;
        return result;
    }

    private class InterstitialTrial extends RetryManager.CancelableTask {
        private final SettableFuture<FetchResult<InterstitialAd>> resultSink;

        private InterstitialTrial(SettableFuture<FetchResult<InterstitialAd>> resultSink) {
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
                // Set before the request, so a banner retry task that runs meanwhile sees the flag
                // and waits, which keeps banner and interstitial fetches from overlapping.
                setShowing(true);
                InterstitialRequester.create(new InterstitialListener(this, resultSink)).request(HeyzapAds.applicationContext);
            } else {
                retry();
            }
        }
    }

    private class InterstitialListener implements AdListener, IntentListener {
        private InterstitialTrial trial;
        private SettableFuture<FetchResult<InterstitialAd>> result;

        public InterstitialListener(InterstitialTrial trial, SettableFuture<FetchResult<InterstitialAd>> result) {
            this.trial = trial;
            this.result = result;
        }

        /**
         * Intents are ignored; this listener completes the future only from onAd.
         */
        @Override
        public void onIntent(Intent intent) {

        }

        @Override
        public void onAd(Ad ad) {
            Logger.debug(this.getClass() + " onAdAvailable");
            // The future is filled before the flag is cleared, so a banner sees the flag as set
            // until the ad is already stored.
            result.set(new FetchResult<InterstitialAd>((InterstitialAd) ad));
            InterstitialFetcher.setShowing(false);
        }

        @Override
        public void onAdResponse(AdResponse response) {
            Logger.error(this.getClass() + "onAdNotAvailable - " + response);
            InterstitialFetcher.setShowing(false);
            trial.retry();
        }

        /**
         * Routed to onAdResponse so that both response callbacks clear the flag and retry in the
         * same way.
         */
        @Override
        public void onResponse(AdResponse response) {
            onAdResponse(response);
        }

        @Override
        public void onError(RequestError requestError) {
            Logger.error(this.getClass() + "onRequestError - " + requestError.getDescription());
            InterstitialFetcher.setShowing(false);
            trial.retry();
        }
    }
}
