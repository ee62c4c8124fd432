/*
 * Checks and resolves the placement for one ad request before mediation starts, as a state machine
 * driven by its owner through RequestTaskContext. A StateChangeEvent from the owner starts it. It
 * decides whether the request uses a placement id or key-value params and validates them, and for
 * key-value params it asks for a placement id over the event dispatcher. The placement is then
 * checked against the host's allow rules and announced with a PlacementEvent. Each dispatch parks
 * the machine until a dispatcher event for the same ad unit resumes it. The last state calls the
 * owner's start() or fail().
 */
package com.ucweb.union.ads.request.task;

import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.common.dispatch.AdEventDispatcher;
import com.ucweb.union.ads.mediation.config.AdRequestEvent;
import com.ucweb.union.ads.mediation.config.PlacementEvent;
import com.ucweb.union.ads.mediation.config.model.ParamSerializer;
import com.ucweb.union.base.bundle.ParamBundle;
import com.ucweb.union.base.event.state.StateChangeEvent;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class RequestParamsTask {

    final RequestTaskContext host;

    private int state;

    // 10: by placement id, 11: by key-value params, 12: mismatch.
    private int mode;

    // Joined values of the key-value request params.
    private String signature;
    private Map<String, String> paramMap;

    private String placementId;

    /**
     * Collects bracketed error tags for fail(); states 2 and 3 append to it, but the placement
     * checks in state 7 overwrite it.
     */
    private String errorMessage = "";

    public RequestParamsTask(RequestTaskContext host) {
        this.host = host;
    }

    /**
     * Runs states until one waits (result 1) or none is queued; each pass clears state first, so a
     * case that sets no next state ends the loop. The result is carried into the next state, which
     * is how states 6 and 9 see an event's outcome.
     */
    private int runStateMachine(int result) {
        outer:
        do {
            int current = state;
            state = 0;

            switch (current) {
                case 1: {
                    state = 2;
                    result = 0;
                    break;
                }
                case 2: {
                    ParamBundle requestParams = host.getRequestParams();
                    String requestMode = host.getRequestMode();

                    // Unless option 104 is true, any placement id in the params is dropped, so the
                    // request can then proceed only through key-value params.
                    boolean exclusive = ParamBundle.getOption(requestParams, 104, false);
                    if (!exclusive) {
                        requestParams.options.remove(101);
                    }

                    boolean hasId = ParamBundle.getFlag(requestParams, 101);
                    boolean hasParam = ParamBundle.getFlag(requestParams, 103);
                    int mode;
                    switch (requestMode) {
                        // Falls through to default when the key-value case does not apply.
                        // Example: mode key_value with no id flag and flag 103 set gives 11; mode
                        // placement_id with its id removed above gives 12.
                        case "key_value":
                            // Ignore key values when a placement id is given
                            if (!hasId && hasParam) {
                                mode = 11;
                                break;
                            }
                        default:
                            mode = hasId ? 10 : 12;
                            break;
                    }
                    this.mode = mode;

                    switch (this.mode) {
                        case 12: {
                            errorMessage += "[mismatch request mode]";
                            result = -1;
                            state = 10;
                            break;
                        }
                        default:
                            state = 3;
                            result = 0;
                            break;
                    }

                    break;
                }
                case 3: {
                    boolean success = false;
                    switch (mode) {
                        case 10:
                            success = !StringUtils.isEmpty(
                                    host.getRequestParams().getOption(101, null));
                            break;
                        case 11:
                            // Key-value params must be a non-empty map; its joined values form the
                            // signature that states 5 and 6 use.
                            paramMap = host.getRequestParams().getOption(103, null);
                            success = paramMap != null && !paramMap.isEmpty();
                            if (success) {
                                signature = AdLog.join(new ArrayList<>(paramMap.values()));
                            }
                            break;
                    }

                    if (!success) {
                        errorMessage += "[invalid request params]";
                    }
                    state = success ? 4 : 10;
                    result = success ? 0 : -1;
                    break;
                }
                case 4: {
                    // Only key-value requests need a placement id resolved; id requests go
                    // straight to the placement checks.
                    state = mode == 11
                            ? 5
                            : 7;
                    result = 0;
                    break;
                }
                case 5: {
                    // Resolve the placement id for the key-value params.
                    state = 6;
                    // Result 1 parks the machine in state 6 until onEventMainThread feeds back the
                    // dispatcher's answer as 0 or -1.
                    AdEventDispatcher dispatcher = host.getEventDispatcher();
                    dispatcher.dispatch(
                            new AdRequestEvent(host.getAdUnitId(), host.getAppId(), signature,
                                    paramMap));
                    result = 1;
                    break;
                }
                case 6: {
                    switch (result) {
                        case 0: {
                            // On success the placement id is made by encoding the signature and is
                            // stored as option 101, where state 7 and RequestTask read it.
                            String placementIdEncode = ServiceLocator.get(ParamSerializer.class)
                                    .encode(signature, "");
                            host.getRequestParams().putOption(101,
                                    placementIdEncode);

                            state = 7;
                            break;
                        }
                        default:
                            state = 10;
                            break;
                    }
                    break;
                }
                case 7: {
                    placementId = host.getRequestParams().getOption(101, null);
                    boolean empty = StringUtils.isEmpty(placementId);
                    if (empty) {
                        result = -1;
                        errorMessage = "[invalid placement]";
                        state = 10;
                        break;
                    }

                    // The placement mode comes from host option 100 and defaults to deny_all, so
                    // only allow_all, or a list containing the id, lets the request through. A
                    // null list fails, and an empty set fails as not containing the id.
                    switch (host.getPlacementMode()) {
                        case "allow_all":
                            result = 0;
                            state = 8;
                            break;
                        case "allow_list": {
                            Set<String> list = host.getPlacementList();
                            if (list == null) {
                                result = -1;
                                errorMessage = "[empty placement list]";
                                state = 10;
                                break;
                            } else if (!list.contains(placementId)) {
                                result = -1;
                                errorMessage = "[disallow placement]";
                                state = 10;
                                break;
                            }
                            result = 0;
                            state = 8;
                            break;
                        }
                        default:
                            result = -1;
                            errorMessage = "[deny all]";
                            state = 10;
                            break;
                    }
                    break;
                }
                case 8: {
                    state = 9;
                    AdEventDispatcher dispatcher = host.getEventDispatcher();
                    // The outcome of this event comes back through onEventMainThread and passes
                    // unchanged from state 9 into state 10.
                    dispatcher.dispatch(
                            new PlacementEvent(host.getAdUnitId(), host.getAppId(),
                                    placementId));
                    result = 1;
                    break;
                }
                case 9: {
                    state = 10;
                    break;
                }
                case 10: {
                    // Unregistering first stops dispatcher events from resuming a finished
                    // machine; start() or fail() then re-enter the owner's own state machine.
                    host.getEventBus().unregister(this);
                    switch (result) {
                        case 0:
                            host.start();
                            break;
                        default:
                            host.fail(errorMessage);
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
     * Handles only state-change events addressed to this task, taking from the event both the
     * state to start from and the result to feed into it.
     */
    public final void onEventMainThread(StateChangeEvent event) {
        if (event.isFor(this)) {
            state = event.state;
            runStateMachine(event.result);
        }
    }

    /**
     * Resumes from whatever state is saved, which is 6 after the request event and 9 after the
     * placement event. Code 1000 counts as success and any other code as failure.
     */
    public final void onEventMainThread(AdEventDispatcher.Event event) {
        // Check matching this rules:
        // 1. Ad unit is matched.
        if (event.adUnitId.equals(host.getAdUnitId())) {
            runStateMachine(event.code == 1000
                    ? 0 : -1);
        }
    }
}
