package com.ucweb.union.ads.union.tracker;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Tracks one creative shown in a web component: the resources it loaded, and reports its events,
 * page load and tapped links to its listener.
 */
public final class UnionTracker {
    /** The ad being tracked. */
    public interface Product {
        String getId();
    }

    public interface Listener {
        void onEvent(String name, Map<String, String> event);

        void onPageLoaded();

        void onClick();
    }

    public final Product product;
    public final Listener listener;
    // filled on the main thread, read and cleared on the JavaScript bridge thread
    private final List<String> loadedResources = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile, so the flag set by markResourcesLoaded is seen by a reader on another thread.
     */
    public volatile boolean resourcesLoaded;

    public UnionTracker(final Product product, final Listener listener) {
        this.product = product;
        this.listener = listener;
    }

    /**
     * Gives the live synchronized list, not a copy; iterating it needs a lock on the list itself.
     */
    public static List<String> getLoadedResources(final UnionTracker tracker) { return tracker.loadedResources; }

    public static void markResourcesLoaded(final UnionTracker tracker) { tracker.resourcesLoaded = true; }

    public static float getDensity() { return Resources.getSystem().getDisplayMetrics().density; }

    /**
     * Uses the system display's density and rounds to the nearest: 300 px at density 2.0 gives
     * 150, 301 px gives 151.
     */
    public static int pxToDp(final int px) { return Math.round(px / getDensity()); }
}
