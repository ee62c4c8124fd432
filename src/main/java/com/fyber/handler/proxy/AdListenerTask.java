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
    /*package*/ final Ad listener;

    /**
     * Constructor
     *
     * @param owner    the parent outer proxy instance
     * @param listener A reference to the {@link Ad} instance
     */
    /*package*/ AdListenerTask(final HandlerProxy owner, final Ad listener) {
        // The task keeps the proxy rather than the listener and reads its target only when run.
        this.owner = owner;
        this.listener = listener;
    }

    /**
     * The cast holds because only HandlerProxy, whose target came in as an AdListener, builds this
     * task.
     */
    @Override
    public void runCallback() {
        ((AdListener) owner.target).onAd(listener);
    }
}
