/*
 * Gives RequestParamsTask what it needs from its owning request: ad unit and app ids, event bus,
 * dispatcher, params and modes, plus start() and fail() to report the outcome.
 */
package com.ucweb.union.ads.request.task;

import com.ucweb.union.ads.common.dispatch.AdEventDispatcher;
import com.ucweb.union.base.bundle.ParamBundle;
import com.ucweb.union.base.event.EventBus;

import java.util.Set;

public interface RequestTaskContext {

    String getAdUnitId();

    String getAppId();

    EventBus getEventBus();

    AdEventDispatcher getEventDispatcher();

    ParamBundle getRequestParams();

    String getRequestMode();

    String getPlacementMode();

    Set<String> getPlacementList();

    void start();

    void fail(String reason);
}
