/*
 * Wraps an AdMob AdView as a mediated banner. request returns a future at once and posts the
 * view's setup to the UI thread. The AdMobBanner wrapper made there owns the view and a listener,
 * and that listener completes the future on the first load or failure. Once the future is done,
 * the same listener forwards later loads and failures to the wrapper's handle, which may still be
 * unset.
 */
package com.fyber.mediation.admob;

import android.content.Context;
import android.view.View;

import com.fyber.Sdk;
import com.fyber.ads.banner.AdSource;
import com.fyber.ads.banner.BannerSize;
import com.fyber.ads.banner.mediation.BannerMediationAdapter;
import com.fyber.ads.banner.state.BannerPlacement;
import com.fyber.ads.banner.wrapper.BannerWrapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.heyzap.concurrent.SettableFuture;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;

/**
 * AdMob banners: the first load fills the future (null on no fill); later loads of the same view,
 * when the network refreshes it, are reported to the banner's handle as shows.
 */
public final class AdMobBannerAdapter extends BannerMediationAdapter<AdMobMediationAdapter> {

    AdMobBannerAdapter(AdMobMediationAdapter adapter) {
        super(adapter);
    }

    @Override
    public Future<BannerWrapper> request(final Context context, final BannerPlacement placement, List<AdSource> adSources) {
        final SettableFuture<BannerWrapper> future = SettableFuture.create();
        final BannerSize size = getSize(adSources);
        Sdk.getInstance();
        // The view is built and loaded on the UI thread.
        Sdk.uiRunner.post(new Runnable() {
            @Override
            public void run() {
                AdView adView = new AdView(context);
                // A smart size lets AdMob choose the width for the screen; any other size is
                // passed on as its exact width and height.
                adView.setAdSize(size == BannerSize.SMART_SIZE ? AdSize.SMART_BANNER
                        : new AdSize(size.getWidth(), size.getHeight()));
                // The placement's banner handle is used as the AdMob ad unit id.
                adView.setAdUnitId(placement.getBannerHandle());
                // Only the wrapper's listener is attached to the view; the wrapper itself reaches
                // callers through the future on the first load.
                adView.setAdListener(new AdMobBanner(adView, future).listener);
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
        return future;
    }

    private static final class AdMobBanner extends BannerWrapper {
        private final AdView adView;
        private final AdListener listener;

        AdMobBanner(final AdView adView, final SettableFuture<BannerWrapper> future) {
            this.adView = adView;
            this.listener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    // set returns false once the future is done, so only a later load, such as a
                    // refresh, is reported as a show, and only when a handle is set.
                    if (!future.set(AdMobBanner.this) && handle != null) {
                        handle.onViewShown(adView);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // After the first answer, a failure can only come from a later load, so it
                    // goes to the handle instead of the future.
                    if (future.isDone()) {
                        if (handle != null) {
                            handle.onViewError(adView, "AdMob error " + errorCode);
                        }
                    } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                        // No fill completes the future with null instead of an error, so callers
                        // can tell an empty answer from a failure.
                        future.set(null);
                    } else {
                        future.setException(new IOException("AdMob error " + errorCode));
                    }
                }
            };
        }

        @Override
        public View getView() {
            return adView;
        }

        @Override
        public void destroy() {
            adView.destroy();
        }
    }
}
