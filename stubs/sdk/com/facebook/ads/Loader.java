package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import stubsdk.Placeholder;

/**
 * Part of the Facebook Audience Network stand-in (not the real SDK): the load every ad shares. A
 * load completes later on the main looper; it fills when the placement id is non-empty and does
 * not start with "nofill", and fails with {@link AdError#NO_FILL} otherwise.
 */
final class Loader {
    private Loader() { }

    static void load(final Ad ad, final String placementId, final AdListener listener,
                     final Runnable onFill) {
        final boolean fill = Placeholder.fills(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                onFill.run();
                listener.onAdLoaded(ad);
            } else {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }

    /** The placeholder creative: a solid block with the word "Ad". */
    static TextView placeholder(final Context context) {
        return Placeholder.view(context, AdSettings.testDevices.isEmpty() ? "Ad" : "Test Ad");
    }
}
