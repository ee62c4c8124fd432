package com.fyber.handler.proxy;

import android.content.Intent;

import com.fyber.handler.IntentListener;
import com.fyber.utils.CallbackRunnable;

/**
 * A task for callbacks methods with {@link Intent} parameter
 */
/*package*/ final class IntentListenerTask extends CallbackRunnable {

    /**
     * The parent outer proxy instance
     */
    /*package*/ final IntentHandlerProxy owner;

    /**
     * A reference to the {@link android.content.Intent} instance
     */
    /*package*/ final Intent intent;

    /**
     * Constructor
     *
     * @param anOwner the parent outer proxy instance
     * @param aIntent A reference to the {@link android.content.Intent} instance
     */
    /*package*/ IntentListenerTask(final IntentHandlerProxy anOwner, final Intent aIntent) {
        owner = anOwner;
        intent = aIntent;
    }

    /**
     * The cast holds because only IntentHandlerProxy, whose target is an IntentListener, builds
     * this task.
     */
    @Override
    public void runCallback() {
        ((IntentListener) owner.target).onIntent(intent);
    }
}
