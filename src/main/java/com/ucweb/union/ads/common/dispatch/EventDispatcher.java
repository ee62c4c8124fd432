/*
 * Answers ad requests that arrive on the bus. A key-value request is first encoded into a
 * placement id by the registered ParamSerializer, and either kind is then checked against the
 * registered MediationList. An Event with the verdict is posted back on the same bus.
 */
package com.ucweb.union.ads.common.dispatch;

import com.ucweb.union.ads.mediation.config.AdRequestEvent;
import com.ucweb.union.ads.mediation.config.PlacementEvent;
import com.ucweb.union.ads.mediation.config.model.MediationList;
import com.ucweb.union.ads.mediation.config.model.ParamSerializer;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.service.ServiceLocator;

/**
 * The main dispatcher: accepts (1000) a placement, or key-value params resolved to an encoded
 * placement, when the mediation list knows it, and refuses (1001) otherwise.
 */
public final class EventDispatcher extends AdEventDispatcher {
    public EventDispatcher(final EventBus eventBus) {
        super(eventBus);
        eventBus.register(this);
    }

    public void onEventMainThread(final AdRequestEvent event) {
        answer(event.adUnitId, ServiceLocator.get(ParamSerializer.class).encode(event.signature, ""));
    }

    public void onEventMainThread(final PlacementEvent event) {
        answer(event.adUnitId, event.placementId);
    }

    private void answer(final String adUnitId, final String placementId) {
        final MediationList list = ServiceLocator.get(MediationList.class);
        // The list stays null until the mediation config is registered, so until then every
        // request gets 1001.
        dispatch(new Event(adUnitId, null != list && list.has(placementId) ? 1000 : 1001));
    }
}
