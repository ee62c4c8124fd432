package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import stubsdk.Placeholder;

/**
 * Stand-in for the Unity Ads SDK (not the real SDK). Like the SDK it keeps one process-wide state.
 * init() fetches an ad for the game id; the fetch completes later on the main looper and fills
 * when the game id is non-empty and does not start with "nofill". A zone can be chosen under the
 * same rule. show() plays the fetched ad as a full-screen placeholder in the current activity and
 * reports onShow, then onHide when it is dismissed; the next ad is fetched after that.
 */
public final class UnityAds {
    private static volatile Activity activity;
    private static volatile IUnityAdsListener listener;
    private static volatile String gameId;
    private static volatile boolean ready;
    private static volatile boolean showing;

    private UnityAds() { }

    public static void init(final Activity activity, final String gameId,
                            final IUnityAdsListener listener) {
        UnityAds.activity = activity;
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        fetch();
    }

    public static void changeActivity(final Activity activity) {
        UnityAds.activity = activity;
    }

    /** True when a fetched ad waits and none is on screen. */
    public static boolean canShow() {
        return ready && !showing;
    }

    /** Chooses the zone of the next show; false for a zone without ads. */
    public static boolean setZone(final String zoneId) {
        // Nothing is stored here, so show() plays the same ad whatever the zone; the Unity Ads SDK
        // uses the chosen zone.
        return Placeholder.fills(zoneId);
    }

    public static boolean show() {
        final Activity host = activity;
        if (!canShow() || host == null) {
            return false;
        }
        ready = false;
        showing = true;
        Placeholder.show(host, Placeholder.view(host, "Ad"), () -> {
            showing = false;
            listener.onHide();
            fetch();
        });
        listener.onShow();
        return true;
    }

    private static void fetch() {
        final IUnityAdsListener to = listener;
        final boolean fill = Placeholder.fills(gameId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = fill;
            if (fill) {
                to.onFetchCompleted();
            } else {
                to.onFetchFailed();
            }
        });
    }
}
