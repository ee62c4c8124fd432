/*
 * Loads and shows AdMob interstitials. Each request builds a new AdMob interstitial on the UI
 * thread and completes its future with an ad built around this adapter once it loads. Only then
 * does it become the one that show plays, so a failed load leaves the previous one in place. The
 * listener's open and close events drive showing.
 */
package com.fyber.mediation.admob;

import android.app.Activity;
import android.content.Context;

import com.fyber.Sdk;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialRequest;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.heyzap.concurrent.SettableFuture;

import java.io.IOException;
import java.util.concurrent.Future;

/**
 * AdMob interstitials: a request loads one for the request's ad id (null on no fill); show
 * displays the last one loaded.
 */
public final class AdMobInterstitialAdapter extends InterstitialMediationAdapter<AdMobMediationAdapter> {

    private com.google.android.gms.ads.InterstitialAd interstitial;
    /**
     * Volatile because the listener writes it on the UI thread while isShowing may be read on any
     * thread.
     */
    private volatile boolean showing;

    @Override
    public Future<InterstitialAd> request(final Context context, final InterstitialRequest request) {
        final SettableFuture<InterstitialAd> future = SettableFuture.create();
        Sdk.getInstance();
        Sdk.uiRunner.post(new Runnable() {
            @Override
            public void run() {
                final com.google.android.gms.ads.InterstitialAd loading = new com.google.android.gms.ads.InterstitialAd(context);
                loading.setAdUnitId(request.getAdId());
                loading.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Stored before the future completes, so a caller that shows right after
                        // get finds this interstitial.
                        interstitial = loading;
                        future.set(new InterstitialAd(AdMobInterstitialAdapter.this));
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // No fill completes the future with null; any other code fails it with an
                        // IOException that carries the code.
                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            future.set(null);
                        } else {
                            future.setException(new IOException("AdMob error " + errorCode));
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        showing = true;
                    }

                    @Override
                    public void onAdClosed() {
                        showing = false;
                    }
                });
                loading.loadAd(new AdRequest.Builder().build());
            }
        });
        return future;
    }

    @Override
    public void show(Activity activity) {
        Sdk.getInstance();
        Sdk.uiRunner.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown, and nothing is reported, when no interstitial has loaded.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
    }

    @Override
    public boolean isShowing() {
        // True from the moment AdMob opens the ad until it is closed.
        return showing;
    }
}
