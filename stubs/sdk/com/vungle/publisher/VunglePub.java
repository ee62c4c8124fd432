package com.vungle.publisher;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import stubsdk.Placeholder;

/**
 * Stand-in for the Vungle SDK (not the real SDK), a process-wide singleton. init() fetches an ad
 * for the app id; the fetch completes later on the main looper and the ad is playable when the
 * app id is non-empty and does not start with "nofill". playAd() shows it as a full-screen
 * placeholder, reports onAdStart, then onAdEnd when it is dismissed; a played ad is used up.
 */
public final class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();
    private final AdConfig globalAdConfig = new AdConfig();
    private volatile EventListener[] listeners = {};
    private volatile Context context;
    private volatile boolean playable;

    private VunglePub() { }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(final Context context, final String appId) {
        this.context = context;
        playable = false;
        final boolean fill = Placeholder.fills(appId);
        new Handler(Looper.getMainLooper()).post(() -> playable = fill);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void setEventListeners(final EventListener... listeners) {
        this.listeners = listeners;
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        if (!playable) {
            return;
        }
        playable = false;
        final EventListener[] to = listeners;
        final Dialog dialog = Placeholder.show(context, Placeholder.view(context, "Ad"), () -> {
            for (EventListener l : to) {
                l.onAdEnd();
            }
        });
        if (globalAdConfig.immersiveMode) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        for (EventListener l : to) {
            l.onAdStart();
        }
    }
}
