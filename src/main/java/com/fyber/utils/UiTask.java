package com.fyber.utils;

/**
 * A task posted to the UI thread (Sdk.uiRunner); running it calls execute().
 */
public abstract class UiTask implements Runnable {

    /**
     * Final, so subclasses can put their work only in execute.
     */
    @Override
    public final void run() {
        execute();
    }

    public abstract void execute();
}
