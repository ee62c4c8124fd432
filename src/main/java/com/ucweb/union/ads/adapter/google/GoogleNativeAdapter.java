/*
 * Requests Google native ads through one AdLoader that accepts both app-install and content
 * formats for the spec's placement id. It asks for multiple images, with image assets returned as
 * URLs. The listener here handles only failures and turns each one into a 1000 event carrying the
 * mapped error. show and refresh only write an error log and dispatch nothing.
 */
package com.ucweb.union.ads.adapter.google;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdErrorMapper;
import com.ucweb.union.ads.mediation.adapter.AdAdapter.Event;
import com.ucweb.union.ads.mediation.adapter.BaseNativeAdapter;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.util.StringUtils;

/**
 * Loads Google native app-install and content ads through one AdLoader. This class only reports
 * failures: the two loaded-listener callbacks come from BaseNativeAdapter or its subclasses and are not
 * defined here.
 */
public class GoogleNativeAdapter extends BaseNativeAdapter implements
        NativeAppInstallAd.OnAppInstallAdLoadedListener,
        NativeContentAd.OnContentAdLoadedListener {
    @SuppressWarnings("unused")
    private static final String TAG = GoogleNativeAdapter.class.getSimpleName();
    private final String testDeviceId;
    /**
     * Only onAdFailedToLoad is overridden, so the other AdListener callbacks keep the SDK defaults
     * and send no events from this adapter.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public final void onAdFailedToLoad(final int errorCode) {
            // The SDK's int code is translated into the mediation AdError before dispatch.
            AdError error = AdErrorMapper.ErrorCodes.map(errorCode);
            // 1000: load failed
            dispatcher.dispatch(new Event(GoogleNativeAdapter.this, 1000, adId, error));
        }
    };
    private AdLoader adLoader;

    public GoogleNativeAdapter(final String adId, final AdSpec spec, final String testDeviceId) {
        super(adId, spec);
        this.testDeviceId = testDeviceId;
    }

    @Override
    public final void show() {
        // Neither show nor refresh works for this network: each only writes an error log and
        // leaves the mediation layer without any event.
        Log.e("GoogleAdapter", "Google is not support local broadcast mode");
    }

    @Override
    public final void refresh() {
        Log.e("GoogleAdapter", "Google is not support local broadcast mode");
    }

    @Override
    public final void load() {
        AdRequest.Builder builder = new AdRequest.Builder();

        // A blank id skips test setup; otherwise the emulator and the given device are both
        // registered as test devices.
        if (!StringUtils.isBlank(testDeviceId)) {
            new StringBuilder("Test Device ID:").append(testDeviceId);
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            builder.addTestDevice(testDeviceId);
        }

        // Multiple images are requested, and image assets come back as URLs instead of being
        // downloaded by the SDK.
        NativeAdOptions options = new NativeAdOptions.Builder()
                .setRequestMultipleImages(true)
                .setReturnUrlsForImageAssets(true)
                .build();

        // The adapter registers itself for both formats, so whichever kind the server returns
        // arrives through the inherited loaded-listener methods; each load builds a new AdLoader.
        adLoader = new AdLoader.Builder(context.getApplicationContext(), spec.getString("placement_id"))
                .forAppInstallAd(this)
                .forContentAd(this)
                .withAdListener(adListener)
                .withNativeAdOptions(options)
                .build();

        // Starts one request; calling load again issues another through the new loader.
        adLoader.loadAd(builder.build());
    }

}
