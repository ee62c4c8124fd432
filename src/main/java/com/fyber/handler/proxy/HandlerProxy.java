package com.fyber.handler.proxy;

import android.os.Handler;

import com.fyber.ads.Ad;
import com.fyber.ads.AdResponse;
import com.fyber.handler.AdListener;

/**
 * A proxy for an inner {@link AdListener} implementation: each callback is posted, through the
 * {@link Handler} if one is set, and then passed on to the inner {@link AdListener} implementation
 */
public final class HandlerProxy extends BaseHandlerProxy implements AdListener {

    /**
     * Public constructor
     *
     * @param aInnerListener the {@link AdListener} implementation to proxy
     * @param aHandler       {@link Handler} implementation for the callbacks
     */
    public HandlerProxy(final AdListener aInnerListener, final Handler aHandler) {
        super(aInnerListener, aHandler);
    }

    /**
     * Runs later on the handler's thread or the SDK runner, never on the calling thread, so the
     * inner listener is not called before this returns.
     */
    @Override
    public void onAd(final Ad anAd) {
        post(new AdListenerTask(this, anAd));
    }

    @Override
    public void onAdResponse(final AdResponse aResponse) {
        // The response goes to a separate task type so it reaches onAdResponse on the inner
        // listener, not onAd.
        post(new BannerListenerTask(this, aResponse));
    }
}
