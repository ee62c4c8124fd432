/*
 * Adapts the Unity Ads SDK as an interstitial. load binds the static SDK to the adapter's context,
 * which must be an Activity, and initializes it with the spec's app_id. It then schedules a single
 * check after refresh_interval that reports success or failure. The SDK's show and hide callbacks
 * become impression and closed events; no click event is produced.
 */
package com.ucweb.union.ads.adapter.unity;

import android.app.Activity;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.AdAdapter.Event;
import com.ucweb.union.ads.mediation.adapter.InterstitialAdapter;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.component.TaskRunner;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdapter extends InterstitialAdapter implements IUnityAdsListener {
    @SuppressWarnings("unused")
    private static final String tagName = UnityAdapter.class.getSimpleName();
    public UnityAdapter(final String adId, final AdSpec spec) {
        super(adId, spec);
    }

    @Override
    public final void show() {
        // Calls the static SDK directly, with no check that the load succeeded.
        UnityAds.show();
    }

    @Override
    public final void load() {
        // context must be an Activity; any other type fails here with ClassCastException.
        Activity activity = (Activity) context;
        // The activity is set before init, and init registers this adapter as the listener for
        // onShow and onHide.
        UnityAds.changeActivity(activity);
        UnityAds.init(activity, spec.getString("app_id"), this);
        // Check the zone after the configured delay and report the load result
        TaskRunner.schedule(new Runnable() {

            @Override
            public void run() {
                // Any Throwable from the SDK calls, Errors included, becomes a 1000 event with
                // code 1002 whose message is the throwable's string form.
                try {
                    // Short-circuit evaluation means setZone is tried only when canShow is true;
                    // success needs both a showable SDK and a zone accepted for placement_id.
                    if (UnityAds.canShow() && UnityAds.setZone(spec.getString("placement_id"))) {
                        dispatcher.dispatch(new Event(UnityAdapter.this, 1001, adId));
                    } else {
                        // Either check failing is reported as no fill.
                        dispatcher.dispatch(new Event(UnityAdapter.this, 1000, adId,
                                                      AdError.NO_FILL));
                    }
                } catch (final Throwable tw) {
                    // an error from the SDK fails the load
                    dispatcher.dispatch(new Event(UnityAdapter.this, 1000, adId,
                                                  new AdError(1002, String.valueOf(tw))));
                }
            }
        }, spec.getInt("refresh_interval"));
    }

    @Override
    public final void onShow() {
        // Showing the ad counts as the impression.
        dispatcher.dispatch(new Event(this, 1002, adId));
    }

    @Override
    public final void onHide() {
        dispatcher.dispatch(new Event(this, 1003, adId));
    }
}
