/*
 * Each load builds a fresh initializer and runs it, attaches this adapter as the SDK listener, and
 * checks playability once after the spec's refresh_interval. Show and the SDK start and end
 * callbacks go through the same singleton, with start mapped to code 1002 and end to 1003.
 */
package com.ucweb.union.ads.vungle;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.InterstitialAdapter;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.component.TaskRunner;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/**
 * Adapter that drives the Vungle SDK singleton and reports load results, shown and closed through
 * the adapter event bus.
 */
public class VungleAd extends InterstitialAdapter implements EventListener {
    private static final String TAG = VungleAd.class.getSimpleName();

    private VungleInitializer initializer;

    public VungleAd(final String id, final AdSpec config) {
        super(id, config);
    }

    @Override
    public final void show() {
        // Plays through the SDK singleton; neither this adapter's id nor its spec is passed.
        VunglePub.getInstance().playAd();
    }

    @Override
    public final void load() {
        // A new initializer on every load means each load repeats SDK initialization.
        initializer = new VungleInitializer(context, spec);
        initializer.run();
        VunglePub.getInstance().setEventListeners(this);
        // Captured so the anonymous Runnable can post events with this adapter, since this inside
        // it refers to the Runnable.
        final VungleAd adapter = this;
        // after the refresh interval, report loaded (1001) or error (1000) depending on ad availability
        TaskRunner.schedule(new Runnable() {
            @Override
            public final void run() {
                // Availability is checked only once, when the delay expires, with no retry.
                if (VunglePub.getInstance().isAdPlayable()) {
                    eventBus.post(new AdAdapter.Event(adapter, 1001, adId));
                } else {
                    eventBus.post(new AdAdapter.Event(adapter, 1000, adId, AdError.NO_FILL));
                }
            }
        }, spec.getInt("refresh_interval"));
    }

    @Override
    public final void onAdStart() {
        eventBus.post(new AdAdapter.Event(this, 1002, adId));
    }

    @Override
    public final void onAdEnd() {
        eventBus.post(new AdAdapter.Event(this, 1003, adId));
    }
}
