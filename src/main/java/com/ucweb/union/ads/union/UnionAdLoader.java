/*
 * Fetches one union ad over HTTP on a new background thread, then posts the status and body to
 * TaskRunner. There deliver() turns them into onFetched followed by onLoaded, or into an onError.
 * The loader is also the LoadCallback given with onLoaded, so the adapter's onComplete call
 * reaches the ad's onComplete.
 */
package com.ucweb.union.ads.union;

import android.net.Uri;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.controller.SdkConfig;
import com.ucweb.union.base.component.TaskRunner;
import com.ucweb.union.net.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one union ad of a type (banner, interstitial, native) for the spec's placement from the
 * union server: 200 gives the ad, 204 no fill (error 1001), anything else error 1000.
 */
public final class UnionAdLoader implements LoadCallback {
    private final String type;
    private final UnionAd ad;
    private final String testDeviceId;

    UnionAdLoader(final String type, final UnionAd ad, final String testDeviceId) {
        this.type = type;
        this.ad = ad;
        this.testDeviceId = testDeviceId;
    }

    public void load() {
        final String url = SdkConfig.getUnionServerUrl() + "ad/" + type + "/"
                + Uri.encode(ad.spec.getString("placement_id"))
                + (null == testDeviceId ? "" : "?test_device_id=" + Uri.encode(testDeviceId));
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String body = null;
                try {
                    final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        // Only a 200 body is read. Other statuses leave body null, and deliver()
                        // never parses it for them.
                        body = new HttpResponse(code, connection.getInputStream()).body.string();
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    // An I/O failure is passed on as status -1, which deliver() reports as error
                    // 1000 with "union server: -1".
                    code = -1;
                }
                final int status = code;
                final String text = body;
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() { deliver(status, text); }
                });
            }
        }, "union-ad-loader").start();
    }

    private void deliver(final int code, final String body) {
        if (code == HttpURLConnection.HTTP_NO_CONTENT) {
            ad.listener.onError(AdError.NO_FILL);
            return;
        }
        if (code != HttpURLConnection.HTTP_OK) {
            ad.listener.onError(new AdError(1000, "union server: " + code));
            return;
        }
        try {
            // onFetched runs before onLoaded so that the ad holds its content when the listener
            // hears of it. A malformed body returns before onLoaded.
            ad.onFetched(new JSONObject(body));
        } catch (JSONException e) {
            ad.listener.onError(new AdError(1000, "bad ad: " + e.getMessage()));
            return;
        }
        ad.listener.onLoaded(this);
    }

    @Override
    public void onComplete() { ad.onComplete(); }
}
