/*
 * Tracks ads by string id for one ad format, drives their loading through one request task per id,
 * and sends results and adapter events back to the ad objects and to subclass hooks. Ads are held
 * weakly in registeredAds. A request puts a task into loadingAds, a success moves the adapter into
 * loadedAds, and collected ads are swept and passed to release. Loads need start() first and are
 * only queued until startPendingLoads(). Results arrive through the RequestTaskHost callbacks and
 * through adapter events on the event bus, and each of them ends in dispatchEvent or handleError,
 * which log, record stats and notify the ad.
 */
package com.ucweb.union.ads.controller;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.common.base.BaseComponent;
import com.ucweb.union.ads.common.dispatch.EventDispatcher;
import com.ucweb.union.ads.core.ManagedAd;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.adapter.factory.AdapterFactory;
import com.ucweb.union.ads.request.task.RequestTask;
import com.ucweb.union.ads.request.task.RequestTaskHost;
import com.ucweb.union.base.component.TaskRunner;
import com.ucweb.union.base.debug.Asserts;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.task.TaskEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclasses choose the adapter type and supply release, notifyFailed and notifySuccess; the
 * request flow itself lives here in final methods.
 */
@SuppressWarnings("unchecked")
public abstract class AdController<T extends AdAdapter> extends BaseComponent implements RequestTaskHost<T> {
    private static final String TAG = AdController.class.getSimpleName();

    private final EventBus                           eventBus;
    private final EventDispatcher                    mainDispatcher;
    private final AdapterFactory<T>                  adFactory;
    /**
     * Weak references let a registered ad still be collected; a collected entry is only noticed by
     * the sweep in registerAd or by loadAd.
     */
    private final Map<String, WeakReference<ManagedAd>> registeredAds;
    /**
     * At most one task per id; a queued task is not registered on the event bus until startLoad
     * runs it.
     */
    private final Map<String, RequestTask<T>>        loadingAds;
    /**
     * Filled only by notifyAdLoaded, which rejects null adapters; an id is cleared by each new
     * loadAd and by the sweep, and subclasses read it to reach the loaded adapter.
     */
    protected final Map<String, T>                   loadedAds;
    // 0: not started, 1: started with loads queued, 2: loads run immediately
    private int                            state;

    protected AdController(final EventBus eventBus,
                           final EventDispatcher mainDispatcher,
                           final AdapterFactory<T> adFactory) {
        this.eventBus = eventBus;
        this.mainDispatcher = mainDispatcher;
        this.adFactory = adFactory;

        this.registeredAds = new HashMap<>();
        this.loadingAds = new HashMap<>();
        this.loadedAds = new HashMap<>();

        // Subscribes this controller so adapter events reach onEventMainThread.
        this.eventBus.register(this);

        this.state = 0;
    }

    /**
     * Registering an id again replaces its previous weak reference. The ad passed in is held by
     * the caller during this call, so the sweep below never drops it.
     */
    public final synchronized void registerAd(final ManagedAd ad) {
        if (null != ad) {
            ad.setController(this);
            registeredAds.put(ad.getId(), new WeakReference<>(ad));
            AdLog.log(TAG, "Ad[%s] registered", ad.getId());

            // Sweep: each entry whose ad was collected loses its loading and loaded state and goes
            // to release, so subclasses can free per-id resources; iterator.remove allows removal
            // while iterating.
            final Iterator<Map.Entry<String, WeakReference<ManagedAd>>> iterator =
                    registeredAds.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, WeakReference<ManagedAd>> entry = iterator.next();
                if (null == entry.getValue().get()) {
                    final String id = entry.getKey();
                    loadingAds.remove(id);
                    loadedAds.remove(id);
                    iterator.remove();
                    release(id);
                }
            }
        }
    }

    /**
     * Checks run in order: registered, not already running, started, network, ad still alive. The
     * state-0 error is delivered synchronously, while the network and collected-ad errors are
     * posted through ErrorTask.
     */
    public final synchronized void loadAd(final String id) {
        if (!registeredAds.containsKey(id)) {
            new StringBuilder("register ad[").append(id).append("] first");
            return;
        }

        // Only a task already registered on the event bus counts as running. Example: in state 1,
        // loadAd("x") queues unregistered task A; a second loadAd("x") passes this check, removes
        // A and stores a new task B.
        if (loadingAds.containsKey(id) && loadingAds.get(id).isRegistered()) {
            AdLog.log(TAG, "Ad[%s] is loading, skip this request", id);
            return;
        }

        if (state == 0) {
            handleError(id, new AdError(1002, "Call UnionAdsSdk.start() before loadAd()"));
            return;
        }

        if (!AdLog.isNetworkAvailable(AdLog.context)) {
            TaskRunner.post(new ErrorTask(this, id, 1000, "no network"));
            return;
        }

        // Drops the previous result, so a stale adapter isn't shown or reused while the new
        // request runs.
        loadingAds.remove(id);
        loadedAds.remove(id);

        final ManagedAd ad = registeredAds.get(id).get();
        if (null == ad) {
            registeredAds.remove(id);
            release(id);
            TaskRunner.post(new ErrorTask(this, id, 1002, "ad GCed before use"));
            return;
        }

        final RequestTask<T> task = new RequestTask<>(this, id, ad.getOptions(), ad.getContext());
        loadingAds.put(id, task);

        // In state 1 the task only waits in loadingAds until startPendingLoads.
        switch(state) {
            case 1: break;
            case 2: startLoad(id, task); break;
        }
    }

    /*
     * implementation of RequestTaskHost
     */

    @Override
    public final EventBus getEventBus() { return eventBus; }

    @Override
    public final EventDispatcher getEventDispatcher() { return mainDispatcher; }

    @Override
    public final AdapterFactory<T> getAdapterFactory() { return adFactory; }

    @Override
    public final String getAppId() { return SdkConfig.getAppId(); }

    @Override
    public final String getAppKey() { return SdkConfig.options.getOption(3, null); }

    @Override
    public final <U> U getOption(final int key, final U defaultValue) { return SdkConfig.options.getOption(key, defaultValue); }

    @Override
    public final void markRequestStarted(final String id) {
        Asserts.check();

        // Only records a request statistic; ids that are unregistered or whose ad was collected
        // are ignored.
        if (!registeredAds.containsKey(id)) {
            return;
        }

        final ManagedAd ad = registeredAds.get(id).get();
        if (null == ad) {
            return;
        }

        AdLog.stat("ad_request", ad.getSlotId(), "", ad.getOptions().getOption(103, null));
    }

    @Override
    public final void notifyAdLoading(final String id, final T adapter) {
        Asserts.check();

        if (!registeredAds.containsKey(id) || null == adapter) {
            return;
        }

        final ManagedAd ad = registeredAds.get(id).get();
        if (null == ad) {
            return;
        }

        AdLog.stat("ad_send", ad.getSlotId(), adapter.getName(), ad.getOptions().getOption(103, null));
    }

    /**
     * Stores the adapter before dispatching code 1001, because dispatchEvent reads the adapter
     * back from loadedAds.
     */
    @Override
    public final void notifyAdLoaded(final String id, final T adapter) {
        Asserts.check();

        if (!registeredAds.containsKey(id) || null == adapter) {
            return;
        }

        loadingAds.remove(id);
        loadedAds.put(id, adapter);
        dispatchEvent(id, 1001, null);
    }

    /**
     * Ends the request but leaves loadedAds as it is; the error reaches handleError through
     * dispatchEvent code 1000.
     */
    @Override
    public final void reportError(final String id, final int errorCode, final String message) {
        Asserts.check();

        if (!registeredAds.containsKey(id)) {
            return;
        }

        loadingAds.remove(id);
        dispatchEvent(id, 1000, new AdError(errorCode, message));
    }

    /**
     * Registers the task on the host's event bus and posts a TaskEvent to start it; an already
     * registered task is skipped, so starting twice never posts a second start event.
     */
    private static void startLoad(final String id, final RequestTask task) {
        AdLog.log(TAG, "Ad[%s] start to load", id);

        if (!task.isRegistered()) {
            final EventBus eventBus = task.host.getEventBus();
            eventBus.register(task);
            eventBus.post(new TaskEvent(task, 1, 0));
        }
    }

    /*
     * event bus callback
     */

    public void onEventMainThread(final AdAdapter.Event event) {
        // Drops events for ids with no stored adapter, including events that arrive after a new
        // loadAd cleared the id; this is what lets dispatchEvent's adapter lookups find an entry.
        if (!loadedAds.containsKey(event.adId)){
            return;
        }

        dispatchEvent(event.adId, event.code, event.error);
    }

    /*
     * implementation of start/loadAd
     */

    public final void start() {
        // Only moves state from 0 to 1; later calls have no effect, and loads stay queued.
        switch (state) {
            case 0: state = 1; break;
        }
    }

    public final void startPendingLoads() {
        // Acts only in state 1, so it must follow start(). It switches to immediate loading and
        // starts every queued task, iterating over a copy so the loop is unaffected if loadingAds
        // changes while tasks start.
        switch (state) {
            case 1: {
                state = 2;
                for (final Map.Entry<String, RequestTask<T>> entry : new HashMap<>(loadingAds).entrySet()) {
                    startLoad(entry.getKey(), entry.getValue());
                }
            }
            break;
        }
    }

    /*
     * utilities
     */

    static final class ErrorTask implements Runnable {
        /**
         * Defers handleError to TaskRunner, so these errors reach the ad after loadAd has
         * returned, not inside the synchronized call.
         */
        private final AdController controller;

        private final String id;
        private final AdError error;

        public ErrorTask(final AdController controller,
                         final String id,
                         final int code,
                         final String message) {
            this.controller = controller;
            this.id = id;
            this.error = new AdError(code, message);
        }

        @Override
        public final void run() { controller.handleError(id, error); }
    }

    /**
     * Codes follow the log text: 1000 error, 1001 loaded, 1002 shown, 1003 closed, 1004 clicked;
     * other codes are ignored. Each non-error case logs, records a stat and notifies the ad only
     * if it is still alive, and for 1001 the subclass notifySuccess runs before ad.notifyLoaded.
     */
    private void dispatchEvent(final String id,
                               final int code,
                               final AdError error) {
        switch (code) {
            case 1000: handleError(id, error); break;
            case 1001: {
                final ManagedAd ad = registeredAds.get(id).get();
                if (null != ad) {
                    final AdAdapter adapter = loadedAds.get(id);

                    AdLog.log(TAG, "Ad[%s][%s][%s] AdLoaded", id, adapter.getName(), ad.getSlotId());
                    AdLog.stat("ad_receive", ad.getSlotId(), adapter.getName(), ad.getOptions().getOption(103, null));

                    notifySuccess(id, ad, adapter);
                    ad.notifyLoaded();
                }
            }
            break;
            case 1002: {
                final ManagedAd ad = registeredAds.get(id).get();
                if (null != ad) {
                    final AdAdapter adapter = loadedAds.get(id);

                    AdLog.log(TAG, "Ad[%s][%s][%s] AdShowed", id, adapter.getName(), ad.getSlotId());
                    AdLog.stat("ad_show", ad.getSlotId(), adapter.getName(), ad.getOptions().getOption(103, null));

                    ad.notifyShowed();
                }
            }
            break;
            case 1003: {
                final ManagedAd ad = registeredAds.get(id).get();
                if (null != ad) {
                    final AdAdapter adapter = loadedAds.get(id);

                    AdLog.log(TAG, "Ad[%s][%s][%s] AdClosed", id, adapter.getName(), ad.getSlotId());
                    AdLog.stat("ad_close", ad.getSlotId(), adapter.getName(), ad.getOptions().getOption(103, null));

                    ad.notifyClosed();
                }
            }
            break;
            case 1004: {
                final ManagedAd ad = registeredAds.get(id).get();
                if (null != ad) {
                    final AdAdapter adapter = loadedAds.get(id);

                    AdLog.log(TAG, "Ad[%s][%s][%s] AdClicked", id, adapter.getName(), ad.getSlotId());
                    AdLog.stat("user_click", ad.getSlotId(), adapter.getName(), ad.getOptions().getOption(103, null));

                    ad.notifyClicked();
                }
            }
            break;
        }
    }

    /**
     * Unlike dispatchEvent, this tolerates an id that is not registered. The adapter is absent
     * when no load had succeeded, which is logged as N/A, and the subclass notifyFailed runs
     * before the ad's own error callback.
     */
    private void handleError(final String id, final AdError error) {
        final WeakReference<ManagedAd> reference = registeredAds.get(id);
        final ManagedAd ad = null == reference ? null : reference.get();
        if (null == ad) {
            return;
        }

        final AdAdapter adapter = loadedAds.get(id);
        AdLog.log(TAG, "Ad[%s][%s][%s] AdError<%d><%s>",
                id,
                null == adapter ? "N/A" : adapter.getName(),
                ad.getSlotId(),
                error.getCode(),
                error.getMessage());

        notifyFailed(ad, adapter, error);
        ad.notifyError(error);
    }

    protected abstract void release(String id);

    protected abstract void notifyFailed(ManagedAd ad, AdAdapter adapter, AdError error);

    protected abstract void notifySuccess(String id, ManagedAd ad, AdAdapter adapter);
}
