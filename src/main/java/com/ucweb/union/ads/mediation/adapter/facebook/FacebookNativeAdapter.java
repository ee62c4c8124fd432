/*
 * Loads a Facebook NativeAd for the spec's placement and reports the outcome through the
 * dispatcher as mediation Events. The Facebook listener here has no impression callback, so it
 * never sends 1002. An impression has to come from recordImpression, which this class inherits
 * from BaseNativeAdapter.
 */
package com.ucweb.union.ads.mediation.adapter.facebook;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.AdAdapter.Event;
import com.ucweb.union.ads.mediation.adapter.BaseNativeAdapter;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.util.StringUtils;

/**
 * Loads a Facebook NativeAd. Like Google native ads it has no local broadcast mode: show() and
 * refresh() only write an error log line.
 */
public class FacebookNativeAdapter extends BaseNativeAdapter {
    private final String testDeviceId;
    // Event codes: 1000 load failed, 1001 loaded, 1004 click
    private AdListener adListener = new AdListener() {
        // A no-fill is matched by Facebook's error code and becomes AdError.NO_FILL. Any other
        // error is reported as 1002 with Facebook's message.
        @Override
        public final void onError(final Ad ad, final com.facebook.ads.AdError error) {
            dispatcher.dispatch(new Event(FacebookNativeAdapter.this, 1000, adId,
                    error.getErrorCode() == com.facebook.ads.AdError.NO_FILL.getErrorCode()
                            ? AdError.NO_FILL : new AdError(1002, error.getErrorMessage())));
        }

        @Override
        public final void onAdLoaded(final Ad ad) {
            dispatcher.dispatch(new Event(FacebookNativeAdapter.this, 1001, adId));
        }

        @Override
        public final void onAdClicked(final Ad ad) {
            dispatcher.dispatch(new Event(FacebookNativeAdapter.this, 1004, adId));
        }
    };
    /**
     * Null before the first load(). Each load() replaces it with a new NativeAd built on the
     * application context.
     */
    private NativeAd nativeAd;

    public FacebookNativeAdapter(final String adId, final AdSpec spec, final String testDeviceId) {
        super(adId, spec);
        this.testDeviceId = testDeviceId;
    }

    @Override
    public final void show() {
        Log.e("FacebookAdapter", "Facebook does not support local broadcast mode");
    }

    @Override
    public final void refresh() {
        Log.e("FacebookAdapter", "Facebook does not support local broadcast mode");
    }

    @Override
    public final void load() {
        // A non-blank test device id is registered with AdSettings before every request.
        if (!StringUtils.isBlank(testDeviceId)) {
            AdSettings.addTestDevice(testDeviceId);
        }
        nativeAd = new NativeAd(context.getApplicationContext(), spec.getString("placement_id"));
        // The shared listener is attached before loadAd() so that the request's first callback is
        // not missed.
        nativeAd.setAdListener(adListener);
        nativeAd.loadAd();
    }
}
