/*
 * Holds the process-wide banner status in one static instance, starting at READY_TO_CHECK_OFFERS;
 * setState overwrites it without checks and always returns true.
 */
package com.fyber.ads.banner.state;

import com.fyber.ads.internal.AdStatus;

import java.util.concurrent.atomic.AtomicReference;

public final class AdState {
    public static AdState INSTANCE = new AdState();
    private AtomicReference<AdStatus> currentState;

    public AdState() {
        this.currentState = new AtomicReference<AdStatus>(AdStatus
                .READY_TO_CHECK_OFFERS);
    }

    /**
     * The static methods act only on INSTANCE, so other AdState objects are never consulted.
     */
    public static boolean setState(AdStatus state) {
        INSTANCE.currentState.getAndSet(state);
        return true;
    }

    public static AdStatus getState() {
        return INSTANCE.currentState.get();
    }
}
