package com.fyber.mediation;

import android.app.Activity;

import com.fyber.mediation.builtin.DefaultMediationAdapter;
import com.fyber.utils.Logger;

/**
 * Creates the built-in adapter and one of each adapter class that MediationInitializer found,
 * registers them with the manager by name, and then completes MediationInitializer.initFuture.
 */
final class StartRunnable implements Runnable {

    private final MediationManager manager;
    private final Activity activity;

    StartRunnable(MediationManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        // MediationInitializer.init() runs before getAdapterClasses() is read, so the loop below
        // sees the classes it found.
        MediationInitializer.init();
        // The built-in adapter is registered first, so an adapter from the list that has the same
        // name replaces it.
        register(new DefaultMediationAdapter());
        for (Class<? extends MediationAdapter> adapterClass : MediationInitializer.getAdapterClasses()) {
            try {
                // Each class needs a no-argument constructor. A class without one ends in the
                // catch and is skipped.
                register(adapterClass.getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                // One adapter that cannot be created does not keep the others from starting.
                Logger.log("StartRunnable", "Could not start " + adapterClass.getName() + ": " + e);
            }
        }
        Logger.log("StartRunnable", "Mediation started in " + activity.getClass().getSimpleName());
        // The future is completed only after every adapter that could be created is registered. It
        // is completed even when some adapters failed.
        MediationInitializer.initFuture.set(null);
    }

    private void register(MediationAdapter adapter) {
        // The map keeps one adapter per name, and a later put for the same name wins.
        manager.adapters.put(adapter.getName(), adapter);
    }
}
