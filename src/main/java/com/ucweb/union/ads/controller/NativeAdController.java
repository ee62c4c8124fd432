/*
 * Specializes the controller for native adapters and adds broadcast-based event reporting. On the
 * first successful load of an id it creates a receiver, obtains the support-library local
 * broadcast manager by reflection, and registers for impression and click actions suffixed with
 * that id. Incoming broadcasts are turned into recordImpression or recordClick on the loaded
 * adapter, but only when its spec mode is 2. When the base class sweeps a collected ad, release
 * unregisters and forgets that id's receiver.
 */
package com.ucweb.union.ads.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.common.dispatch.EventDispatcher;
import com.ucweb.union.ads.core.ManagedAd;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.BaseNativeAdapter;
import com.ucweb.union.ads.adapter.factory.AdapterFactory;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class NativeAdController extends AdController<BaseNativeAdapter> {
    /**
     * One receiver per id, created on the first success and removed only by release.
     */
    private final Map<String, AdEventReceiver> receivers = new HashMap<>();

    public NativeAdController(final EventBus eventBus,
                              final EventDispatcher mainDispatcher,
                              final AdapterFactory<BaseNativeAdapter> adFactory){
        super(eventBus, mainDispatcher, adFactory);
    }

    /**
     * The entry is removed before unregistering and any exception from the reflective call is
     * swallowed, so even a failed unregister leaves the id out of the map. A receiver whose
     * manager lookup gave null was never registered and is skipped.
     */
    @Override
    protected final void release(final String id) {
        final AdEventReceiver receiver = receivers.remove(id);
        if (null == receiver || null == receiver.broadcastManager) {
            return;
        }

        try {
            AdLog.invoke(receiver.broadcastManager,
                    receiver.broadcastManager.getClass(),
                    "unregisterReceiver",
                    new Class[] { android.content.BroadcastReceiver.class },
                    receiver);
        } catch (final Throwable ignore) { }
    }

    @Override
    protected final void notifyFailed(final ManagedAd ad,
                                      final AdAdapter adapter,
                                      final AdError error){
        AdLog.stat("native_fail", ad.getSlotId(), null == adapter ? "N/A" : adapter.getName(), error.getCode());
    }

    @Override
    protected final void notifySuccess(final String id,
                                       final ManagedAd ad,
                                       final AdAdapter adapter){
        AdLog.stat("native_success", ad.getSlotId(), adapter.getName(), 0);
        // A receiver is created only on an id's first success, and later reloads reuse it. It is
        // stored even when the manager was null or registration threw, so registration is not
        // retried.
        if (!receivers.containsKey(id)) {
            final AdEventReceiver receiver = new AdEventReceiver(id, this);
            if (null != receiver.broadcastManager) {
                try {
                    final IntentFilter filter = new IntentFilter();
                    {
                        // Both actions end with a colon and the id; for id "ad1" the click action
                        // is "com.ucweb.union.ads.native.click:ad1", which onReceive splits back
                        // apart.
                        filter.addAction("com.ucweb.union.ads.native.impression:" + receiver.adId);
                        filter.addAction("com.ucweb.union.ads.native.click:" + receiver.adId);
                    }
                    AdLog.invoke(receiver.broadcastManager,
                            receiver.broadcastManager.getClass(),
                            "registerReceiver",
                            new Class[] {
                                    android.content.BroadcastReceiver.class,
                                    android.content.IntentFilter.class
                            },
                            receiver,
                            filter);
                } catch (final Throwable ignore) { }
            }
            this.receivers.put(id, receiver);
        }
    }

    /**
     * Receives one ad's impression and click broadcasts and forwards them to the loaded adapter of
     * the id named in the action.
     */
    static final class AdEventReceiver extends BroadcastReceiver {
        final String adId;
        private final NativeAdController owner;
        final Object broadcastManager;

        public AdEventReceiver(final String id, final NativeAdController owner) {
            this.adId = id;
            this.owner = owner;
            // Resolved by reflection when the receiver is built; notifySuccess and release both
            // skip a receiver whose lookup result is null.
            this.broadcastManager = AdLog.invokeStatic("android.support.v4.content.LocalBroadcastManager",
                    "getInstance",
                    new Class[] { Context.class },
                    new Object[] { AdLog.context });
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (null == intent) {
                return;
            }

            final String action = intent.getAction();
            if (StringUtils.isEmpty(action)) {
                return;
            }

            // action format: "<broadcast action>:<ad id>"
            final String[] segments = action.split(":");
            // Exactly two parts are required, so an action whose id contains a colon is ignored.
            if (segments.length != 2) {
                return;
            }

            // The adapter is found by the id parsed from the action, not by adId, and only while
            // that id is loaded.
            final BaseNativeAdapter adapter = owner.loadedAds.get(segments[1]);
            if (null == adapter) {
                return;
            }

            // Broadcast reporting applies only when the adapter's spec mode is 2; otherwise the
            // event is logged and dropped.
            if (adapter.spec.getInt("mode") != 2) {
                Log.w("Native", "local broadcast not allow.");
            } else {

                final int event;
                switch (segments[0]) {
                    case "com.ucweb.union.ads.native.impression":  event = 0; break;
                    case "com.ucweb.union.ads.native.click": event = 1; break;
                    // An unknown prefix maps to -1, which the next switch ignores.
                    default: event = -1; break;
                }
                switch (event) {
                    case 0: adapter.recordImpression(); break;
                    case 1: adapter.recordClick(); break;
                }
            }
        }
    }
}
