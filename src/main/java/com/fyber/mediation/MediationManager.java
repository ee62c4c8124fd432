/*
 * Single entry point that routes ad requests and show calls to mediation adapters, keyed by
 * network name. Each request or show method first calls isFormatSupported. That check is false for
 * an unregistered network and for a network whose adapter for that format is null. Only when it
 * passes does the call go on to that format's adapter.
 */
package com.fyber.mediation;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.banner.AdSource;
import com.fyber.ads.banner.mediation.BannerMediationAdapter;
import com.fyber.ads.banner.wrapper.BannerWrapper;
import com.fyber.ads.banner.state.BannerPlacement;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialRequest;
import com.fyber.ads.interstitials.mediation.InterstitialAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediator;
import com.fyber.ads.videos.mediation.VideoAdListener;
import com.fyber.ads.videos.mediation.VideoAdRequestListener;
import com.fyber.ads.videos.mediation.VideoFetchStatus;
import com.fyber.ads.videos.mediation.VideoShowStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * The main class of the mediation module of the SDK.
 */
public final class MediationManager {

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    public final static MediationManager INSTANCE = new MediationManager();

    /**
     * AdapterMap lower-cases keys with Locale.ENGLISH on get and put, so "AdMob" and "admob" reach
     * the same entry. Because get calls toString on the key, a null network throws rather than
     * returning null.
     */
    Map<String, MediationAdapter> adapters = new AdapterMap(this);
    private boolean started = false;

    private MediationManager() {

    }

    /**
     * Start all supported mediation adapters.
     */
    public final void start(final Activity context) {
        // The flag is set before the task is queued, so a second start call returns at once.
        // Nothing resets it, so the StartRunnable is queued at most once per instance, however the
        // task turns out.
        if (!started) {
            started = true; // let's hope it succeeds!
            com.fyber.TaskManager.getInstance().execute(new StartRunnable(this, context));
        }
    }

    /**
     * A network with no registered adapter gives false; otherwise the adapter's own per-format
     * null check decides.
     */
    public final boolean isFormatSupported(String network, int format) {
        MediationAdapter adapter = adapters.get(network);
        if (adapter != null)
            return adapter.isFormatSupported(format);
        else
            return false;
    }

    public final void requestVideo(Context context, final String network, final HashMap<String, String> data, VideoAdListener listener) {
        if (isFormatSupported(network, AdFormat.VIDEO)) {
            RewardedVideoMediator adapter = adapters.get(network).getVideoAdapter();
            if (adapter != null)
                adapter.startWithContext(context, listener, data);
        }
        else {
            // A network that is unknown or lacks a video adapter is reported as
            // AdapterNotIntegrated. getAdapterName supplies an empty name when no adapter is
            // registered.
            listener.onFetchResult(network, getAdapterName(network), VideoFetchStatus.AdapterNotIntegrated, data);
        }
    }

    public final void showVideo(Activity activity, final String network, final HashMap<String, String> data, VideoAdRequestListener listener) {
        if (isFormatSupported(network, AdFormat.VIDEO)) {
            MediationAdapter adapter = adapters.get(network);
            if (adapter.getVideoAdapter() != null)
                adapter.getVideoAdapter().startWithActivity(activity, listener, data);
        }
        else {
            listener.onShowResult(network, getAdapterName(network), VideoShowStatus.AdapterNotIntegrated, data);
        }
    }

    /**
     * The placement ID is used as the network key. The result is null when the network or its
     * interstitial adapter is missing, so callers must check the future before using it.
     */
    public final Future<InterstitialAd> requestInterstitial(final Context context, final InterstitialRequest request) {
        final String network = request.getPlacementId();
        Future<InterstitialAd> future = null;
        if (isFormatSupported(network, AdFormat.INTERSTITIAL)) {
            InterstitialAdapter adapter = adapters.get(network).getInterstitialAdapter();
            if (adapter != null)
                future = adapter.request(context, request);
        }
        return future;
    }

    public final boolean showInterstitial(final Activity activity, final InterstitialRequest request) {
        final String network = request.getPlacementId();
        if (isFormatSupported(network, AdFormat.INTERSTITIAL)) {
            InterstitialAdapter adapter = adapters.get(network).getInterstitialAdapter();
            if (adapter != null)
                adapter.show(activity);
            // true only means the network supports interstitials and show was forwarded; the
            // adapter's own outcome is not reflected.
            return true;
        }
        return false;
    }

    /**
     * The placement name serves as the network key; the result is null when unsupported.
     */
    public final Future<BannerWrapper> requestBanner(final Context context, final BannerPlacement placement, List<AdSource> adSources) {
        final String network = placement.getName();
        Future<BannerWrapper> future = null;
        if (isFormatSupported(network, AdFormat.BANNER)) {
            BannerMediationAdapter adapter = adapters.get(network).getBannerAdapter();
            if (adapter != null) {
                future = adapter.request(context, placement, adSources);
            }
        }
        return future;
    }

    /**
     * Looks up the network twice through the lower-casing map, so any casing of a registered name
     * resolves.
     */
    private String getAdapterName(String network) {
        return adapters.get(network) != null ? adapters.get(network).getName() : "";
    }

}
