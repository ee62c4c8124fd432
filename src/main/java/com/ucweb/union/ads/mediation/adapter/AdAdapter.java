package com.ucweb.union.ads.mediation.adapter;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.common.dispatch.AdEventDispatcher;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.event.EventBus;

/**
 * One advertiser's adapter for one ad id. The request task sets eventBus, dispatcher and context
 * before load(); the adapter reports through the dispatcher with Event codes 1000 error, 1001
 * loaded, 1002 shown, 1003 closed, 1004 clicked.
 */
public abstract class AdAdapter {
    /**
     * These fields are public and non-final so the request task can inject them after
     * construction. They are null until then.
     */
    public EventBus eventBus;
    public AdEventDispatcher dispatcher;
    public Context context;
    public final String adId;
    public final AdSpec spec;

    protected AdAdapter(final String adId, final AdSpec spec) {
        this.adId = adId;
        this.spec = spec;
    }

    public abstract void load();

    /** The advertiser's name, as the spec gives it. */
    public String getName() { return spec.getString("advertiser"); }

    public static class Event {
        private final AdAdapter source;
        public final int code;
        public final String adId;
        public final AdError error;

        public Event(final AdAdapter source, final int code, final String adId) {
            this(source, code, adId, null);
        }

        public Event(final AdAdapter source, final int code, final String adId, final AdError error) {
            this.source = source;
            this.code = code;
            this.adId = adId;
            this.error = error;
        }

        /**
         * This is an identity comparison: a distinct adapter never matches, and null never
         * matches.
         */
        public final boolean isFrom(final Object adapter) { return null != adapter && adapter == source; }
    }
}
