package com.ucweb.union.ads.union;

import android.view.View;

import com.ucweb.union.ads.common.web.WebViewComponent;
import com.ucweb.union.ads.mediation.config.model.AdSpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A union banner: its creative is shown in a web component, whose WebView is the banner's view.
 */
public final class UnionBanner extends UnionAd {
    /**
     * Null until an ad is fetched; then it is the component's WebView.
     */
    public View view;
    private WebViewComponent component;
    private String html;

    public UnionBanner(final AdSpec spec, final UnionAdListener listener) {
        super("banner", spec, listener, null);
    }

    @Override
    void onFetched(final JSONObject ad) throws JSONException {
        // Both keys are required: getString throws JSONException when either is missing, before
        // any component is made.
        id = ad.getString("id");
        html = ad.getString("html");
        component = newComponent();
        view = component.webView;
    }

    /** The creative is loaded once the loaded event is out, so its impression comes after the load. */
    @Override
    void onComplete() { loadCreative(component, html); }
}
