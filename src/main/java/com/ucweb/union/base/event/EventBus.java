package com.ucweb.union.base.event;

/**
 * The union stack's event bus: subscribers' public onEventMainThread(T) methods run on the main
 * thread, also for events of a subclass of T. A post made while an event is being delivered on the
 * same thread is queued and delivered after it.
 */
public class EventBus extends de.greenrobot.event.EventBus {
}
