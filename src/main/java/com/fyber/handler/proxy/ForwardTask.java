package com.fyber.handler.proxy;

import com.fyber.handler.RequestError;
import com.fyber.utils.CallbackRunnable;

/**
 * A task for callbacks methods with a {@link RequestError} parameter
 */
/*package*/ final class ForwardTask extends CallbackRunnable {

    /**
     * reference to the parent proxy object
     */
    /*package*/ final BaseHandlerProxy owner;

    /**
     * The forwarded error
     */
    /*package*/ final RequestError error;

    /**
     * Constructor
     *
     * @param anOwner   reference to the parent proxy object
     * @param anAdError The forwarded error
     */
    /*package*/ ForwardTask(final BaseHandlerProxy anOwner, final RequestError anAdError) {
        owner = anOwner;
        error = anAdError;
    }

    /**
     * Uses the target as BaseListener, so one task type serves both the ad and the intent proxies.
     */
    @Override
    public void runCallback() {
        owner.target.onError(error);
    }
}
