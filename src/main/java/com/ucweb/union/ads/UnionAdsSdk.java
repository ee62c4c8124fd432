/*
 * Wires the union stack at start. It stores the application context and app credentials, registers
 * preferences and the param serializer, and starts the three controllers. It then fetches the
 * mediation list on a background thread and posts the result through TaskRunner, which fills
 * options 100 to 102, registers the MediationList and releases each controller's pending loads.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.union.ads.adapter.factory.ExtendedAdapterFactory;
import com.ucweb.union.ads.adapter.factory.LocalAdapterFactory;
import com.ucweb.union.ads.adapter.factory.PolicyAdapterFactory;
import com.ucweb.union.ads.common.dispatch.EventDispatcher;
import com.ucweb.union.ads.common.log.upload.LogUploader;
import com.ucweb.union.ads.common.prefs.IPreferences;
import com.ucweb.union.ads.controller.BannerController;
import com.ucweb.union.ads.controller.InterstitialController;
import com.ucweb.union.ads.controller.NativeAdController;
import com.ucweb.union.ads.controller.SdkConfig;
import com.ucweb.union.ads.mediation.config.model.MediationList;
import com.ucweb.union.ads.mediation.config.model.ParamSerializer;
import com.ucweb.union.base.component.TaskRunner;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.net.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * The union stack's start. Loads registered with a controller wait until the app's mediation list
 * has come from the union server (GET {union.server.url}mediation/{appId}: the placements'
 * advertisers, and the placement mode, request mode and allowed placements).
 */
public final class UnionAdsSdk {
    // The controllers exist before start, so a load before it reaches the app as error 1002.
    private static final EventBus bus = new EventBus();
    /**
     * One bus and one dispatcher are shared by all three controllers, so the dispatcher answers
     * requests from every format.
     */
    private static final EventDispatcher dispatcher = new EventDispatcher(bus);
    private static final BannerController bannerController = new BannerController(bus, dispatcher, new PolicyAdapterFactory());
    private static final InterstitialController interstitialController = new InterstitialController(bus, dispatcher, new ExtendedAdapterFactory());
    private static final NativeAdController nativeAdController = new NativeAdController(bus, dispatcher, new LocalAdapterFactory());

    private UnionAdsSdk() { }

    public static synchronized void start(final Context context, final String appId, final String appKey) {
        // Keeping getApplicationContext() in the static fields means they never hold the caller's
        // activity.
        final Context app = context.getApplicationContext();
        AdLog.context = app;
        ContextHolder.context = app;
        SdkConfig.appId = appId;
        SdkConfig.options.putOption(3, appKey);

        // Preferences live in the private "union_ads" file, and putString uses apply, so the write
        // to disk happens asynchronously.
        final SharedPreferences prefs = app.getSharedPreferences("union_ads", Context.MODE_PRIVATE);
        ServiceLocator.register(IPreferences.class, new IPreferences() {
            @Override
            public String getString(final String key, final String def) { return prefs.getString(key, def); }

            @Override
            public void putString(final String key, final String value) { prefs.edit().putString(key, value).apply(); }
        });
        // Registered before the controllers start, because EventDispatcher looks up this
        // serializer to encode key-value requests.
        ServiceLocator.register(ParamSerializer.class, new ParamSerializer());

        bannerController.start();
        interstitialController.start();
        nativeAdController.start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread because fetch blocks on network I/O. A failed fetch
                // still yields an empty object, so the pending loads are still released.
                final JSONObject config = fetch(SdkConfig.getUnionServerUrl() + "mediation/" + appId);
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // optString with a null fallback leaves an option null when its key is
                        // missing, so after a failed fetch both modes are null.
                        SdkConfig.options.putOption(100, config.optString("placement_mode", null));
                        SdkConfig.options.putOption(101, config.optString("request_mode", null));
                        final JSONArray allowed = config.optJSONArray("placement_list");
                        // A missing placement_list stores null, while a present but empty array
                        // stores an empty set, so the two cases stay apart; duplicate entries
                        // collapse in the set.
                        final Set<String> list = null == allowed ? null : new HashSet<String>();
                        for (int i = 0; null != allowed && i < allowed.length(); i++) {
                            list.add(allowed.optString(i));
                        }
                        SdkConfig.options.putOption(102, list);
                        // Until this registration the dispatcher finds no list and refuses every
                        // placement with 1001.
                        ServiceLocator.register(MediationList.class, new MediationList(config.optJSONObject("placements")));
                        bannerController.startPendingLoads();
                        interstitialController.startPendingLoads();
                        nativeAdController.startPendingLoads();
                    }
                });
                // Runs on the config thread right after posting, so it is not ordered with the
                // posted task.
                LogUploader.upload(AdLog.getStatsCache());
            }
        }, "union-config").start();
    }

    public static BannerController getBannerController() { return bannerController; }

    public static InterstitialController getInterstitialController() { return interstitialController; }

    public static NativeAdController getNativeAdController() { return nativeAdController; }

    /** The server's JSON object, or an empty one when it cannot be had. */
    private static JSONObject fetch(final String url) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status but 200, such as 404, yields an empty object without reading the
                // body.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return new JSONObject();
                }
                return new JSONObject(new HttpResponse(HttpURLConnection.HTTP_OK, connection.getInputStream()).body.string());
            } finally {
                // Runs on both returns and also when parsing throws.
                connection.disconnect();
            }
        } catch (final Exception failed) {
            // Bad URLs, I/O failures and malformed JSON are all caught here and logged, and an
            // empty object is returned.
            AdLog.log("UnionAdsSdk", "mediation list unavailable: %s", failed);
            return new JSONObject();
        }
    }
}
