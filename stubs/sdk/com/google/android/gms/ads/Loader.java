package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import stubsdk.Placeholder;

/**
 * Part of the Google Mobile Ads stand-in (not the real SDK): the load every ad shares. A load
 * completes later on the main looper; it fills when the ad unit id is non-empty and does not start
 * with "nofill", and fails with ERROR_CODE_NO_FILL otherwise.
 */
final class Loader {
    private Loader() { }

    static void load(final String adUnitId, final AdListener listener, final Runnable onFill) {
        final boolean fill = Placeholder.fills(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                onFill.run();
            } else if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** The placeholder creative: a solid block with the word "Ad" ("Test Ad" for a test device). */
    static TextView placeholder(final Context context, final AdRequest request) {
        final TextView view = Placeholder.view(context, request.testDevices.isEmpty() ? "Ad" : "Test Ad");
        view.setBackgroundColor(Color.rgb(66, 133, 244));
        return view;
    }
}
