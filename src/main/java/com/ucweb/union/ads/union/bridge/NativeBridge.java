package com.ucweb.union.ads.union.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ucweb.union.ads.ContextHolder;

/**
 * Opens urls outside the ad, in whatever app handles them.
 */
public final class NativeBridge {
    private NativeBridge() { }

    public static void openUrl(final String url) {
        // Uri.parse does not validate; a url nothing can open is caught below.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because starting an activity from a context that is not an activity throws
        // without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ContextHolder.context.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
            // nothing on the device opens this url
        }
    }
}
