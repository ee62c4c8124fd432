package com.fyber.requesters;

import android.content.Context;

import com.fyber.Constants;
import com.fyber.TaskManager;
import com.fyber.ads.AdResponse;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialRequest;
import com.fyber.handler.AdListener;
import com.fyber.handler.RequestError;
import com.fyber.handler.proxy.HandlerProxy;
import com.fyber.mediation.MediationManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Asks mediation's built-in network for an interstitial. The listener, wrapped in a HandlerProxy,
 * is told on the UI thread of the ad, of NO_FILL, or of the error.
 */
public final class InterstitialRequester {

    private final AdListener listener;

    private InterstitialRequester(AdListener listener) {
        // The proxy delivers each callback on the UI thread, not the TaskManager thread.
        this.listener = new HandlerProxy(listener, null);
    }

    public static InterstitialRequester create(AdListener listener) {
        return new InterstitialRequester(listener);
    }

    /**
     * Runs on the TaskManager and waits at most five seconds for the network's answer.
     */
    public void request(final Context context) {
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Always asks the built-in adapter. The request's other two fields are null.
                    Future<InterstitialAd> future = MediationManager.INSTANCE.requestInterstitial(context,
                            new InterstitialRequest(Constants.DEFAULT_ADAPTER_NAME, null, null));
                    // A null future counts as no fill, the same as a null ad. An answer slower
                    // than five seconds throws TimeoutException, and the network's future is left
                    // running.
                    InterstitialAd ad = future == null ? null : future.get(5, TimeUnit.SECONDS);
                    if (ad != null) {
                        listener.onAd(ad);
                    } else {
                        listener.onAdResponse(AdResponse.NO_FILL);
                    }
                } catch (Exception e) {
                    // Timeouts, failures of the network's future and interruptions all end here as
                    // one error.
                    listener.onError(new RequestError("Interstitial request failed - " + e));
                }
            }
        });
    }
}
