package com.fyber.operations;

import android.content.Context;
import android.net.Uri;

import com.fyber.Constants;
import com.fyber.Sdk;
import com.fyber.TaskManager;
import com.fyber.ads.Ad;
import com.fyber.ads.internal.AdStatus;
import com.fyber.ads.internal.ValidationStatus;
import com.fyber.listeners.AdListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Requests an ad of one type for the app: loads the app's placements of that type from the ad
 * server, has them processed, and tells the listener of the ad or that there is none.
 */
public abstract class AdRequestOperation implements Runnable {
    protected final Context context;
    /**
     * context keeps the Context alive as long as this operation lives; contextRef does not.
     */
    protected final WeakReference<Context> contextRef;
    protected final AdListener listener;
    private final String requestUri;

    protected AdRequestOperation(RequestBuilder builder) {
        this.context = builder.context;
        this.contextRef = new WeakReference<Context>(builder.context);
        this.listener = builder.listener;
        // The URI is fixed here from the app id and the placement id as they are now. Later
        // changes to the builder do not affect it.
        this.requestUri = builder.getUri();
    }

    /**
     * Runs the request on the TaskManager; the listener is called there.
     */
    public final void request() {
        TaskManager.getInstance().execute(this);
    }

    @Override
    public final void run() {
        // Each run logs the request first, then exactly one of error, fill or no fill.
        reportStatus(requestUri, ValidationStatus.ValidationRequest);
        Ad ad;
        try {
            // Both get calls block the TaskManager thread with no timeout.
            List ads = (List) fetchAds(requestUri).get();
            ad = (Ad) startProcessing(ads).get();
        } catch (Exception e) {
            reportStatus(requestUri, ValidationStatus.ValidationError);
            listener.onAdError("Error requesting ads - " + e);
            return;
        }
        if (ad != null) {
            reportStatus(requestUri, ValidationStatus.ValidationFill);
            // On fill the listener is not called here. onResult decides how the ad is delivered.
            onResult(ad);
        } else {
            reportStatus(requestUri, ValidationStatus.ValidationNoFill);
            listener.onAdError("No ad available");
        }
    }

    /**
     * The future must complete with a List, because its result is cast.
     */
    protected abstract Future fetchAds(String uri);

    /**
     * The future must complete with an Ad or null, and null counts as no fill.
     */
    protected abstract Future startProcessing(List ads);

    protected abstract void reportStatus(String requestString, ValidationStatus status);

    protected abstract void trackAd(AdStatus status);

    protected abstract void showBanner();

    protected abstract void onResult(Ad ad);

    /**
     * Carries the context, the listener and the placement id of a request.
     */
    public abstract static class RequestBuilder {
        Context context;
        AdListener listener;
        String placementId;

        public RequestBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        public RequestBuilder withListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder withPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        protected abstract Object build();

        protected abstract String getType();

        /**
         * The ad server's placements of this type for the app, narrowed to the placement id when
         * one is set.
         */
        final String getUri() {
            // The server URL must end with "/". Example: app id "a b", type "banner" and placement
            // "p/1" give {server}placements/a%20b/banner/p%2F1.
            String uri = Constants.getAdsServerUrl() + "placements/" + Uri.encode(Sdk.getInstance().getAppId().getAppId())
                    + "/" + getType();
            // With no placement id, the URI asks for every placement of the type.
            return placementId == null ? uri : uri + "/" + Uri.encode(placementId);
        }
    }
}
