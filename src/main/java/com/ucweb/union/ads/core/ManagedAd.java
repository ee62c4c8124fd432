package com.ucweb.union.ads.core;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.controller.AdController;
import com.ucweb.union.base.bundle.ParamBundle;

/**
 * An ad the app registers with a controller. Its request options (101 placement id, 102 test device
 * id, 103 key-value params, 104 keep the placement id) go with each load, and the controller's
 * events reach the listener the app sets.
 */
public class ManagedAd {
    /** The app's callbacks, on the main thread. */
    public interface Listener {
        void onLoaded(ManagedAd ad);

        void onShowed(ManagedAd ad);

        void onClosed(ManagedAd ad);

        void onClicked(ManagedAd ad);

        void onError(ManagedAd ad, AdError error);
    }

    private final Context context;
    private final String id;
    private final String slotId;
    /**
     * The app fills this bundle through getOptions() and it is read at each load. The bundle
     * itself is never replaced.
     */
    private final ParamBundle options = new ParamBundle();
    /**
     * Null until setController is called.
     */
    private AdController<?> controller;
    private Listener listener;

    /** The context is given to the adapters (an Activity for networks that need one). */
    public ManagedAd(final Context context, final String id, final String slotId) {
        this.context = context;
        this.id = id;
        this.slotId = slotId;
    }

    public final void setController(final AdController<?> controller) { this.controller = controller; }

    public final void setListener(final Listener listener) { this.listener = listener; }

    public final String getId() { return id; }

    public final String getSlotId() { return slotId; }

    public final ParamBundle getOptions() { return options; }

    public final Context getContext() { return context; }

    /**
     * Each notify does nothing while no listener is set. Events before setListener are dropped,
     * not queued.
     */
    public void notifyLoaded() { if (null != listener) listener.onLoaded(this); }

    public void notifyShowed() { if (null != listener) listener.onShowed(this); }

    public void notifyClosed() { if (null != listener) listener.onClosed(this); }

    public void notifyClicked() { if (null != listener) listener.onClicked(this); }

    public void notifyError(final AdError error) { if (null != listener) listener.onError(this, error); }
}
