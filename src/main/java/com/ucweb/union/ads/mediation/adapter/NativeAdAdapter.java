package com.ucweb.union.ads.mediation.adapter;

/**
 * A native ad adapter; show and refresh are its local-broadcast (spec mode 2) actions.
 */
public interface NativeAdAdapter {
    /**
     * Only meaningful in spec mode 2. Adapters without that mode only log here.
     */
    void show();

    void refresh();
}
