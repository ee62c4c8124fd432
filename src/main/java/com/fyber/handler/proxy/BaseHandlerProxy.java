package com.fyber.handler.proxy;

import android.os.Handler;

import com.fyber.Sdk;
import com.fyber.handler.BaseListener;
import com.fyber.handler.RequestError;
import com.fyber.utils.CallbackRunnable;

/**
 * A base implementation for all the {@link com.fyber.handler.AdListener} and
 * {@link com.fyber.handler.IntentListener} proxies
 */
public abstract class BaseHandlerProxy implements BaseListener {

    /**
     * The inner {@link BaseListener} implementation to delegate the task to
     */
    protected final BaseListener target;

    /**
     * The {@link android.os.Handler} instance to forward the task to; if <code>null</code>
     * the task goes to the SDK's runner
     */
    protected final Handler handler;

    /**
     * Public constructor
     *
     * @param anInnerListener the inner implementation to forward the task to
     * @param aHandler        the Handler implementation to wrap the task in
     */
    public BaseHandlerProxy(final BaseListener anInnerListener, final Handler aHandler) {
        // Neither argument is checked; a null listener fails only when a posted task runs, not
        // here.
        target = anInnerListener;
        handler = aHandler;
    }

    /**
     * Errors are shared by every proxy subclass, so this needs no cast and calls the target as a
     * BaseListener.
     */
    @Override
    public void onError(final RequestError anError) {
        post(new ForwardTask(this, anError));
    }

    /**
     * Posts the task for execution, either to the {@link #handler} if it is defined or
     * to the SDK's runner otherwise
     *
     * @param aTask the task to post
     */
    protected final void post(final CallbackRunnable aTask) {
        // With a handler, the callback runs on that handler's looper thread; without one, it runs
        // on the SDK runner.
        if (handler != null) {
            handler.post(aTask);
        } else {
            // Initialization has to come first so that the runner exists before anything is posted
            // to it.
            Sdk.getInstance();
            Sdk.uiRunner.post(aTask);
        }
    }
}
