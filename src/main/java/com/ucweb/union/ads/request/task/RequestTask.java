/*
 * Runs one ad request for an ad unit. A RequestParamsTask first settles the placement, and then
 * this task fetches that placement's mediation queue and tries the queued advertisers in order
 * until one loads. Each adapter comes from the host's factory, receives this task's event bus,
 * dispatcher and context, and loads under a 60-second timeout. Waiting states are resumed by
 * start() or fail() from the params task, by adapter events or by the timeout. The last state
 * unregisters the task and reports to the host either the loaded adapter or an error code with the
 * collected log.
 */
package com.ucweb.union.ads.request.task;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.common.dispatch.AdEventDispatcher;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.ads.mediation.config.model.MediationList;
import com.ucweb.union.ads.adapter.factory.AdapterFactory;
import com.ucweb.union.base.bundle.ParamBundle;
import com.ucweb.union.base.component.TaskRunner;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.state.StateChangeEvent;
import com.ucweb.union.base.service.ServiceLocator;

import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RequestTask<T extends AdAdapter> implements RequestTaskContext {

    private static final String TAG = RequestTask.class.getSimpleName();

    private static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(60);

    public final RequestTaskHost<T> host;
    private final String adUnitId;
    private final ParamBundle requestParams;
    private final Context context;
    /**
     * Runs 60 seconds after a load; entering state 6 records a timeout and moves on to the next
     * advertiser.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            state = 6;
            runStateMachine(0);
        }
    };
    private Queue<AdSpec> mediationQueue;
    private AdSpec currentAdvertiser;
    private T currentAdapter;
    private int state;
    private RequestParamsTask task;
    /**
     * Builds up bracketed reasons across advertisers, for example
     * "[admob/disable][union/Timeout]", and goes out with the final error report.
     */
    private String errorLog = "";

    public RequestTask(
            RequestTaskHost<T> host, String adUnitId, ParamBundle requestParams, Context context) {
        this.host = host;
        this.adUnitId = adUnitId;
        this.requestParams = requestParams;
        this.context = context;
    }

    /**
     * True while this task is registered on the host's event bus; state 8 unregisters it.
     */
    public final boolean isRegistered() {
        return host.getEventBus().isRegistered(this);
    }

    @Override
    public final String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public final String getAppId() {
        return host.getAppId();
    }

    @Override
    public final EventBus getEventBus() {
        return host.getEventBus();
    }

    @Override
    public final AdEventDispatcher getEventDispatcher() {
        return host.getEventDispatcher();
    }

    @Override
    public final ParamBundle getRequestParams() {
        return requestParams;
    }

    /**
     * Host option 101 chooses between placement-id and key-value requests and defaults to
     * placement_id.
     */
    @Override
    public final String getRequestMode() {
        return host.getOption(101, "placement_id");
    }

    @Override
    public final String getPlacementMode() {
        return host.getOption(100, "deny_all");
    }

    @Override
    public final Set<String> getPlacementList() {
        return host.<Set<String>>getOption(102, null);
    }

    /**
     * Called by the params task when the placement passed; it re-enters this machine at state 3
     * with result 0.
     */
    @Override
    public final void start() {
        state = 3;
        runStateMachine(0);
    }

    /**
     * Called by the params task on failure; its reason is appended before state 3 adds its own
     * tag, giving for example "[deny all][task part error(-1)]".
     */
    @Override
    public final void fail(String reason) {
        state = 3;
        errorLog += reason;
        runStateMachine(-1);
    }

    // Results: 0 ok, 1 waiting for an event, 2 advertiser failed, -1 error.
    private int runStateMachine(int result) {
        outer:
        do {
            int current = state;
            state = 0;

            switch (current) {
                // State 1 is entered through a StateChangeEvent; the app key goes in as option
                // 105, where the union native adapter reads it.
                case 1: {
                    // Prepare the request params task.
                    requestParams.putOption(105, host.getAppKey());
                    task = new RequestParamsTask(this);
                    state = 2;
                    result = 0;
                    break;
                }
                case 2: {
                    // Let the request params task run; it calls back start() or fail().
                    RequestParamsTask paramsTask = task;
                    EventBus eventBus = paramsTask.host.getEventBus();
                    // The registration check keeps a second pass from registering and starting the
                    // params task twice.
                    if (!eventBus.isRegistered(paramsTask)) {
                        eventBus.register(paramsTask);
                        eventBus.post(new StateChangeEvent(paramsTask, 1, 0));
                    }
                    result = 1;
                    break;
                }
                case 3: {
                    switch (result) {
                        case 0:
                            state = 4;
                            break;
                        default: {
                            errorLog += "[task part error(" + result + ")]";
                            state = 8;
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    host.markRequestStarted(adUnitId);

                    // Option 101 now holds the checked placement id, possibly one the params task
                    // encoded from key-value params.
                    String placementId = requestParams.getOption(101, null);
                    mediationQueue = ServiceLocator.get(MediationList.class)
                            .queueFor(placementId);
                    // An empty queue replaces the log with its own tag and ends with error code
                    // 1002.
                    if (mediationQueue.isEmpty()) {
                        result = -1;
                        errorLog = "[empty mediation]";
                        state = 8;
                    } else {
                        state = 5;
                        result = 0;
                    }
                    break;
                }
                case 5: {
                    // Try the next advertiser of the mediation.
                    currentAdvertiser = mediationQueue.poll();

                    // Only entries whose state field is 1 are tried; any other entry counts as an
                    // advertiser failure (result 2), and state 7 moves on.
                    boolean valid = currentAdvertiser.getInt("state") == 1;
                    if (!valid) {
                        state = 7;
                        result = 2;
                        errorLog += "[" + currentAdvertiser.getString(
                                "advertiser") + "/disable]";
                        break;
                    }

                    AdapterFactory<T> factory = host.getAdapterFactory();
                    AdAdapter adapter = null;
                    // An advertiser name with no case, or a factory that returns null, leaves the
                    // adapter null, and it is logged as a missing adapter.
                    switch (currentAdvertiser.getString("advertiser")) {
                        case "adcolony":
                            adapter = factory.createAdColonyAdapter(adUnitId, currentAdvertiser);
                            break;
                        case "admob":
                            adapter = factory.createAdMobAdapter(adUnitId, currentAdvertiser,
                                    requestParams);
                            break;
                        case "facebook":
                            adapter = factory.createFacebookAdapter(adUnitId, currentAdvertiser,
                                    requestParams);
                            break;
                        case "union":
                            adapter = factory.createUnionAdapter(adUnitId, currentAdvertiser,
                                    requestParams);
                            break;
                        case "unity":
                            adapter = factory.createUnityAdapter(adUnitId, currentAdvertiser);
                            break;
                        case "vungle":
                            adapter = factory.createVungleAdapter(adUnitId, currentAdvertiser);
                            break;
                        default:
                            break;
                    }
                    if (adapter != null) {
                        // Set before load() so the adapter can post events to the event bus this
                        // task listens on.
                        adapter.eventBus = host.getEventBus();
                        adapter.dispatcher = host.getEventDispatcher();
                        adapter.context = context;
                    }
                    currentAdapter = (T) adapter;
                    if (currentAdapter == null) {
                        state = 7;
                        result = 2;
                        errorLog += "[" + currentAdvertiser.getString(
                                "advertiser") + "/missing adapter]";
                        break;
                    }

                    AdLog.log("AdRequestTask", "Ad[%s] start to load ad[%s](%s/%s)",
                            new Object[]{
                                    adUnitId, currentAdvertiser.getString("advertiser"),
                                    currentAdvertiser.getString("app_id"),
                                    currentAdvertiser.getString("placement_id")
                            });
                    // The host is told before load(), and the timeout is armed after it; result 1
                    // then waits for an adapter event or the timeout.
                    host.notifyAdLoading(adUnitId, currentAdapter);
                    currentAdapter.load();
                    TaskRunner.schedule(timeoutTask, TIMEOUT_MS);
                    result = 1;
                    break;
                }
                case 6: {
                    errorLog += "["
                            + currentAdvertiser.getString("advertiser")
                            + "/Timeout]";
                    // Clearing the field means the timed-out adapter is no longer the one
                    // onEventMainThread compares events against.
                    currentAdapter = null;
                    state = 7;
                    result = 2;
                    break;
                }
                case 7: {
                    // Finish on success, else move on while advertisers are left.
                    switch (result) {
                        case 0:
                            state = 8;
                            break;
                        default:
                            state = mediationQueue.isEmpty()
                                    ? 8 : 5;
                            result = mediationQueue.isEmpty()
                                    ? result : 0;
                            break;
                    }
                    // Cancelling on every pass keeps a finished advertiser's timer from later
                    // firing into the next one.
                    TaskRunner.cancel(timeoutTask);
                    break;
                }
                case 8: {
                    // Result 2 (the last advertiser disabled, missing, timed out or reporting
                    // error 1001) maps to 1001; -1 from the params task, an empty mediation or
                    // other adapter errors maps to 1002.
                    host.getEventBus().unregister(this);
                    switch (result) {
                        case 0:
                            host.notifyAdLoaded(adUnitId, currentAdapter);
                            break;
                        default:
                            host.reportError(adUnitId, result == 2
                                    ? 1001
                                    : 1002, errorLog);
                            break;
                    }
                    break;
                }
            }

            switch (result) {
                case 1:
                    break outer;
            }
        } while (state != 0);

        return result;
    }

    /**
     * Sets the state from an event addressed to this task and runs the machine with that event's
     * result.
     */
    public void onEventMainThread(StateChangeEvent event) {
        if (event.isFor(this)) {
            state = event.state;
            runStateMachine(event.result);
        }
    }

    /**
     * Ignores events for other ad units and events from any adapter but the current one. Code 1001
     * is success. Code 1000 with AdError code 1001 becomes result 2, and anything else becomes -1.
     * Both failures move on while advertisers remain and differ only in the final report code.
     */
    public void onEventMainThread(AdAdapter.Event event) {
        if (!event.adId.equals(adUnitId) || !event.isFrom(currentAdapter)) {
            return;
        }

        int result = -1;
        switch (event.code) {
            case 1000:
                AdError error = event.error;
                if (error != null) {
                    errorLog += "["
                            + currentAdvertiser.getString("advertiser")
                            + "/" + error.getCode() + ":" + error.getMessage() + "]";
                    if (error.getCode() == 1001) {
                        result = 2;
                    }
                }
                break;
            case 1001:
                result = 0;
                break;
        }
        state = 7;
        runStateMachine(result);
    }

}
