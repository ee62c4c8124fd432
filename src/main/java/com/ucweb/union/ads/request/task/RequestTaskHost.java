package com.ucweb.union.ads.request.task;

import com.ucweb.union.ads.common.dispatch.AdEventDispatcher;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.adapter.factory.AdapterFactory;
import com.ucweb.union.base.event.EventBus;

/**
 * Supplies configuration, the adapter factory and callbacks to RequestTask.
 */
public interface RequestTaskHost<T extends AdAdapter> {

    EventBus getEventBus();

    <U> U getOption(int key, U defaultValue);

    /**
     * Code is 1001 when the last advertiser failed and 1002 for any other failure. The message is
     * the accumulated log.
     */
    void reportError(String adUnitId, int code, String message);

    /**
     * This method is invoked before the adapter's load() method is called.
     * @param adUnitId the ad unit id.
     * @param adapter the ad adapter, which will run "load".
     */
    void notifyAdLoading(String adUnitId, T adapter);

    AdEventDispatcher getEventDispatcher();

    /**
     * Called once the params task succeeds, before the mediation queue is read.
     */
    void markRequestStarted(String adUnitId);

    /**
     * This method is invoked after the adapter reported a successful load.
     * @param adUnitId the ad unit id.
     * @param adapter the adapter, which called "load".
     */
    void notifyAdLoaded(String adUnitId, T adapter);

    AdapterFactory<T> getAdapterFactory();

    String getAppId();

    /**
     * Stored as request option 105 when the request starts.
     */
    String getAppKey();
}
