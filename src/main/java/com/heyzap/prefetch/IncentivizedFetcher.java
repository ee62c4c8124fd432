/*
 * Fetches a rewarded video offer for FetchQueue. doFetch starts a RetryManager over a
 * RewardedTrial, and that trial either completes the returned future with an Intent for
 * HeyzapIncentivizedActivity or asks for a retry. The first fetch uses firstRetryDelays and every
 * later fetch uses retryDelays. When RetryManager cancels through onCancel, the future is set to
 * null, which FetchQueue treats as a failed fetch.
 */
package com.heyzap.prefetch;

import android.content.Intent;

import com.fyber.ads.AdResponse;
import com.fyber.handler.IntentListener;
import com.fyber.handler.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.heyzap.concurrent.SettableFuture;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.internal.Logger;
import com.heyzap.internal.RetryManager;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.HeyzapIncentivizedActivity;

public class IncentivizedFetcher extends FetchQueue<Intent> {

    /**
     * The first fetch's schedule lacks the leading 6 that later schedules start with;
     * RetryManager.FixedSchedule decides how the entries are used.
     */
    int[] firstRetryDelays = {20, 60, 600};
    int[] retryDelays = {6, 20, 60, 600};
    public int fetchCount = 0;

    @Override
    public SettableFuture<FetchResult<Intent>> doFetch() {
        Logger.debug(this.getClass() + " fetching");
        SettableFuture<FetchResult<Intent>> result = SettableFuture.create();
        new RetryManager(new RewardedTrial(result),
                new RetryManager.FixedSchedule(fetchCount == 0 ? firstRetryDelays : retryDelays),
                ThreadPools.getScheduledExecutor()).start();

        // Incremented after the trial starts, so only the call made while fetchCount is 0 gets
        // firstRetryDelays.
        fetchCount++;
        return result;
    }

    private class RewardedTrial extends RetryManager.CancelableTask {
        private final SettableFuture<FetchResult<Intent>> resultSink;

        private RewardedTrial(SettableFuture<FetchResult<Intent>> resultSink) {
            this.resultSink = resultSink;
        }

        @Override
        public void onCancel() {
            Logger.debug(this.getClass() + " onCancelled");
            // A null result is the failure signal that FetchQueue's listener looks for.
            resultSink.set(null);
        }

        @Override
        public void execute() {
            Logger.debug(this.getClass() + " executing rewarded request trial");


            RewardedVideoRequester.create(new IntentListener() {
                @Override
                public void onIntent(Intent intent) {
                    Logger.debug(this.getClass() + " onAdAvailable");
                    // The offer Intent's extras are copied onto an Intent aimed at
                    // HeyzapIncentivizedActivity, so display starts that activity with the offer's
                    // data.
                    Intent rewardedIntent = new Intent(HeyzapAds.applicationContext, HeyzapIncentivizedActivity.class);
                    rewardedIntent.putExtras(intent.getExtras());
                    resultSink.set(new FetchResult<Intent>(rewardedIntent));
                }

                @Override
                public void onResponse(AdResponse response) {
                    // A response without an offer and a request error both lead to retry, which
                    // leaves the future open until an offer arrives or RetryManager cancels.
                    Logger.debug(this.getClass() + "onAdNotAvailable - " + response);
                    RewardedTrial.this.retry();
                }

                @Override
                public void onError(RequestError requestError) {
                    Logger.debug(this.getClass() + "onRequestError - " + requestError.getDescription());
                    RewardedTrial.this.retry();
                }
            }).request(HeyzapAds.applicationContext);
        }

    }
}
