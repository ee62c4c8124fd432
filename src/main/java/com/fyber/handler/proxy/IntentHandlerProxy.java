package com.fyber.handler.proxy;

import android.content.Intent;
import android.os.Handler;

import com.fyber.ads.AdResponse;
import com.fyber.handler.IntentListener;

/**
 * A proxy for an inner {@link IntentListener} implementation: each callback is posted, through the
 * {@link Handler} if one is set, and then passed on to the inner {@link IntentListener} implementation
 */
public final class IntentHandlerProxy extends BaseHandlerProxy implements IntentListener {

    /**
     * Public constructor
     *
     * @param aListener the listener implementation to proxy
     * @param aHandler  {@link Handler} implementation for the callbacks
     */
    public IntentHandlerProxy(final IntentListener aListener, final Handler aHandler) {
        super(aListener, aHandler);
    }

    /**
     * The Intent is handed over as it is and delivered later through the handler or the SDK
     * runner.
     */
    @Override
    public void onIntent(final Intent aIntent) {
        post(new IntentListenerTask(this, aIntent));
    }

    /**
     * Uses its own task type so the response reaches onResponse on the inner IntentListener.
     */
    @Override
    public void onResponse(final AdResponse aResponse) {
        post(new CallbackListenerTask(this, aResponse));
    }
}
