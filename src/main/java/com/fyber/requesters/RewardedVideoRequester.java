package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fyber.Constants;
import com.fyber.Sdk;
import com.fyber.TaskManager;
import com.fyber.ads.AdResponse;
import com.fyber.handler.IntentListener;
import com.fyber.handler.RequestError;
import com.fyber.handler.proxy.IntentHandlerProxy;
import com.fyber.utils.StringUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the core ad server for a rewarded offer for the app. The listener, wrapped in an
 * IntentHandlerProxy, is told on the UI thread of an Intent carrying the offer, of NO_FILL, or of
 * the error.
 */
public final class RewardedVideoRequester {

    /**
     * The extra of the offer Intent: the URL of the offer's page.
     */
    public static final String EXTRA_OFFER_URL = "offer_url";

    private final IntentListener listener;

    private RewardedVideoRequester(IntentListener listener) {
        // Callbacks reach the listener on the UI thread through the proxy.
        this.listener = new IntentHandlerProxy(listener, null);
    }

    public static RewardedVideoRequester create(IntentListener listener) {
        return new RewardedVideoRequester(listener);
    }

    /**
     * GET {ads.server.url}rewarded/{appId}: 200 with {"id", "network"} is an offer, whose page is
     * {ads.server.url}offers/{id}; 204 is no offer; any other answer is an error.
     */
    public void request(final Context context) {
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String appId = Sdk.getInstance().getAppId().getAppId();
                    HttpURLConnection connection = (HttpURLConnection) new URL(Constants.getAdsServerUrl()
                            + "rewarded/" + Uri.encode(appId)).openConnection();
                    try {
                        int code = connection.getResponseCode();
                        if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                            // 204 means there is no offer, which is NO_FILL rather than an error.
                            listener.onResponse(AdResponse.NO_FILL);
                        } else if (code != HttpURLConnection.HTTP_OK) {
                            listener.onError(new RequestError("The ad server answered " + code));
                        } else {
                            // A body that is not a JSON object, or lacks "id", throws and is
                            // reported through the catch below.
                            JSONObject offer = new JSONObject(StringUtils.read(connection.getInputStream()));
                            // The Intent carries only this extra. The id is encoded, so "x/y"
                            // becomes offers/x%2Fy.
                            listener.onIntent(new Intent().putExtra(EXTRA_OFFER_URL,
                                    Constants.getAdsServerUrl() + "offers/" + Uri.encode(offer.getString("id"))));
                        }
                    } finally {
                        // Runs after the listener call, and also when the body cannot be read or
                        // parsed.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    listener.onError(new RequestError("Rewarded request failed - " + e));
                }
            }
        });
    }
}
