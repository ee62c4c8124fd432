package com.ucweb.union.ads.mediation.adapter;

/** Sets up an ad network's SDK. */
public interface Initializer {
    /**
     * Runs one network's setup. There is no return value or failure signal.
     */
    void run();
}
