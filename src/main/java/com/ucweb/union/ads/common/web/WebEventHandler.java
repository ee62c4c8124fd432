package com.ucweb.union.ads.common.web;

import com.ucweb.union.ads.AdPolicyGate;
import com.ucweb.union.ads.union.tracker.UnionTracker;
import com.ucweb.union.ads.union.bridge.NativeBridge;

/**
 * Here we handle browser standard related callbacks
 */

public final class WebEventHandler {

    /**
     * the tracker that owns this handler
     */
    public UnionTracker tracker;

    public final boolean dispatchUrl(boolean isUserGesture, String url) {
        // A navigation the user did not start is reported to the tracker's listener and is not
        // opened. Only a user gesture opens the url natively, which counts as a click.
        if (!isUserGesture) {
            // Url loading not initiated by a user gesture

            this.tracker.listener.onEvent("EVCoreBusinessMediation", AdPolicyGate.buildBusinessEvent(this.tracker.product.getId(), url, true));
        } else {
            NativeBridge.openUrl(url);
            this.tracker.listener.onClick();
        }
        // Always returns true, so the WebView never loads the url itself.
        return true;
    }

    public WebEventHandler(UnionTracker container) {
        this.tracker = container;
    }

}
