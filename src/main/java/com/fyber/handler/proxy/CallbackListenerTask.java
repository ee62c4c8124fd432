package com.fyber.handler.proxy;

import com.fyber.ads.AdResponse;
import com.fyber.handler.IntentListener;
import com.fyber.utils.CallbackRunnable;

/*package*/ final class CallbackListenerTask extends CallbackRunnable {

    /**
     * Reference to the outer proxy instance
     */
    /*package*/ final IntentHandlerProxy owner;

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
    /*package*/ CallbackListenerTask(final IntentHandlerProxy owner, final AdResponse response) {
        // The response is bound when the callback is posted and delivered unchanged when the task
        // runs.
        this.owner = owner;
        this.response = response;
    }

    /**
     * The owner is always an IntentHandlerProxy, so the target is an IntentListener.
     */
    @Override
    public void runCallback() {
        ((IntentListener) owner.target).onResponse(response);
    }
}
