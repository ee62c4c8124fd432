/*
 * Adapts a UnionInterstitial. load builds it from the spec with this adapter as its listener and
 * starts its loader. show launches InterstitialActivity and passes it the interstitial's id.
 * Listener callbacks come back as load, click, close, impression and error events.
 */
package com.ucweb.union.ads.adapter.union;

import android.content.Context;
import android.content.Intent;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.ContextHolder;
import com.ucweb.union.ads.mediation.adapter.AdAdapter.Event;
import com.ucweb.union.ads.mediation.adapter.InterstitialAdapter;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.ads.union.LoadCallback;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionInterstitial;

public final class UnionInterstitialAdapter extends InterstitialAdapter implements UnionAdListener {
    private UnionInterstitial interstitial;

    public UnionInterstitialAdapter(final String adId, final AdSpec spec) {
        super(adId, spec);
    }

    @Override
    public final void show() {
        // Before load, show does nothing and reports nothing.
        if (interstitial != null) {
            // The field is read once into a local so that the check and the intent both use the
            // same instance.
            UnionInterstitial current = interstitial;
            if (current.shown) {
                // A repeat show is handed to the interstitial's own notifyError instead of being
                // dispatched here.
                current.notifyError(new AdError(1002, "Duplicate show"));
            } else {
                // The app-wide context from ContextHolder is used rather than the adapter's
                // context, and starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                Context appContext = ContextHolder.context;
                Intent intent = new Intent(appContext, InterstitialActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only the id is passed to the activity, under the key interstitial_id.
                intent.putExtra("interstitial_id", current.interstitialId);
                appContext.startActivity(intent);
            }
        }
    }

    @Override
    public final void load() {
        interstitial = new UnionInterstitial(spec, this);
        interstitial.loader.load();
    }

    /**
     * Unlike the banner adapter, this adapter does not complete loadCallback here.
     */
    @Override
    public final void onLoaded(final LoadCallback loadCallback) {
        // 1001: loaded
        dispatcher.dispatch(new Event(this, 1001, adId));
    }

    @Override
    public final void onClick() {
        dispatcher.dispatch(new Event(this, 1004, adId));
    }

    @Override
    public final void onClose() {
        dispatcher.dispatch(new Event(this, 1003, adId));
    }

    @Override
    public final void onImpression() {
        dispatcher.dispatch(new Event(this, 1002, adId));
    }

    @Override
    public final void onError(final AdError error) {
        dispatcher.dispatch(new Event(this, 1000, adId, error));
    }
}
