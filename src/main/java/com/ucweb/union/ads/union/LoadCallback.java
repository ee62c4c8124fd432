package com.ucweb.union.ads.union;

/**
 * Given with onLoaded; onComplete tells the loader that the loaded event has been dispatched.
 */
public interface LoadCallback {
    /**
     * Called once the listener's onLoaded work is done; UnionAdLoader forwards it to the ad.
     */
    void onComplete();
}
