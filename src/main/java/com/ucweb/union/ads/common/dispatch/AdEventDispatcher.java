package com.ucweb.union.ads.common.dispatch;

import com.ucweb.union.base.event.EventBus;

/**
 * Delivers events on the bus: adapters' events to their request task, and the params task's
 * requests to the main dispatcher, which answers with an Event.
 */
public class AdEventDispatcher {
    protected final EventBus eventBus;

    public AdEventDispatcher(final EventBus eventBus) { this.eventBus = eventBus; }

    public void dispatch(final Object event) { eventBus.post(event); }

    /** The answer for an ad unit; code 1000 means accepted. */
    public static final class Event {
        public final String adUnitId;
        /**
         * 1000 means accepted; EventDispatcher sends 1001 when it refuses.
         */
        public final int code;

        public Event(final String adUnitId, final int code) {
            this.adUnitId = adUnitId;
            this.code = code;
        }
    }
}
