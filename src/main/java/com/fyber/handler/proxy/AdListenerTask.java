package com.fyber.handler.proxy;

import com.fyber.ads.Ad;
import com.fyber.handler.AdListener;
import com.fyber.utils.CallbackRunnable;

/**
 * A task for callbacks methods with {@link Ad} parameter
 */
/*package*/ final class AdListenerTask extends CallbackRunnable {

    /**
     * The parent outer proxy instance
     */
    /*package*/ final HandlerProxy owner;

    /**
     * A reference to the {@link Ad} instance
     */
    /*package*/ final Ad ad;

    /**
     * Constructor
     *
     * @param owner    the parent outer proxy instance
     * @param ad       A reference to the {@link Ad} instance
     */
    /*package*/ AdListenerTask(final HandlerProxy owner, final Ad ad) {
        // The task keeps the proxy rather than the listener and reads its target only when run.
        this.owner = owner;
        this.ad = ad;
    }

    /**
     * The cast holds because only HandlerProxy, whose target came in as an AdListener, builds this
     * task.
     */
    @Override
    public void runCallback() {
        ((AdListener) owner.target).onAd(ad);
    }
}
