package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.common.web.WebEventHandler;
import com.ucweb.union.ads.common.web.WebViewComponent;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.ads.union.tracker.UnionTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * What the union network's ads share: the loader fetches one ad for the spec's placement and hands
 * it to the subclass. The ad is also the product and the listener of its creative's tracker.
 */
public abstract class UnionAd implements UnionTracker.Product, UnionTracker.Listener {
    // Reports the sizes the page has in pixels once it and its resources have loaded.
    private static final String SIZE_SCRIPT = "<script>window.addEventListener('load',function(){"
            + "var r=window.devicePixelRatio||1,e=document.documentElement;"
            + "resourcesLoadStateWatcher.onLoaded(Math.round(e.scrollWidth*r),Math.round(e.scrollHeight*r));});</script>";

    final AdSpec spec;
    final UnionAdListener listener;
    public final UnionAdLoader loader;
    // the server's id of the fetched ad
    String id;

    /**
     * The loader is built here with this ad, so every ad owns exactly one loader for its type.
     */
    UnionAd(final String type, final AdSpec spec, final UnionAdListener listener, final String testDeviceId) {
        this.spec = spec;
        this.listener = listener;
        this.loader = new UnionAdLoader(type, this, testDeviceId);
    }

    /** Takes in the fetched ad, on the main thread, before the listener hears onLoaded. */
    abstract void onFetched(JSONObject ad) throws JSONException;

    /** The loaded event has been dispatched. */
    void onComplete() { }

    /** A web component whose tracker reports to this ad. */
    final WebViewComponent newComponent() {
        // The ad is both the tracker's product, giving it getId, and its listener, receiving
        // events, impressions and clicks.
        return new WebViewComponent(new WebEventHandler(new UnionTracker(this, this)));
    }

    static void loadCreative(final WebViewComponent component, final String html) {
        // The size script is appended after the creative's markup, so every creative loaded here
        // reports its size.
        component.webView.loadDataWithBaseURL(null, html + SIZE_SCRIPT, "text/html", "utf-8", null);
    }

    @Override
    public final String getId() { return id; }

    @Override
    public final void onEvent(final String name, final Map<String, String> event) {
        // Events are logged under the spec's placement id with the network name "union".
        AdLog.stat(name, spec.getString("placement_id"), "union", event);
    }

    /** The creative's page having loaded counts as the impression. */
    @Override
    public final void onPageLoaded() { listener.onImpression(); }

    /** A tapped link, opened outside the ad, counts as the click. */
    @Override
    public final void onClick() { listener.onClick(); }
}
