package com.fyber.handler.proxy;

import com.fyber.ads.AdResponse;
import com.fyber.handler.AdListener;
import com.fyber.utils.CallbackRunnable;

/*package*/ final class BannerListenerTask extends CallbackRunnable {

    /**
     * Reference to the outer proxy instance
     */
    /*package*/ final HandlerProxy owner;

    /**
     * The {@link AdResponse} instance
     */
    /*package*/ final AdResponse response;

    /**
     * Constructor
     *
     * @param owner    reference to the outer proxy instance
     * @param response {@link AdResponse} instance
     */
    /*package*/ BannerListenerTask(final HandlerProxy owner, final AdResponse response) {
        // Both fields are fixed at posting time, so the same response object is delivered even if
        // it is run much later.
        this.owner = owner;
        this.response = response;
    }

    /**
     * The cast holds because the owner is a HandlerProxy, whose target was given as an AdListener.
     */
    @Override
    public void runCallback() {
        ((AdListener) owner.target).onAdResponse(response);
    }
}
