package com.fyber.utils;

/**
 * A listener callback posted to a Handler; running it calls runCallback().
 */
public abstract class CallbackRunnable implements Runnable {

    /**
     * Final, so subclasses can put their work only in runCallback.
     */
    @Override
    public final void run() {
        runCallback();
    }

    public abstract void runCallback();
}
