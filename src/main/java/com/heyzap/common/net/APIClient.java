/*
 * get opens the URL on the shared pool and hands the status and body to the handler, always with
 * null headers.
 */
package com.heyzap.common.net;

import android.content.Context;

import com.fyber.utils.StringUtils;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.http.TextResponseHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests that run on the pool and answer through the handler, on a pool thread (without
 * headers: no handler reads them).
 */
public class APIClient {

    public static void get(Context context, final String url, final TextResponseHandler handler) {
        ThreadPools.getScheduledExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the connection fails before any status arrives, and onFailure then
                // receives that 0.
                int status = 0;
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        status = connection.getResponseCode();
                        // Error statuses carry their body in the error stream; a missing stream
                        // reads as an empty body.
                        body = StringUtils.read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    handler.onFailure(status, null, null, e);
                    return;
                }
                // Only 2xx succeeds; a 3xx, 4xx or 5xx goes to onFailure with the body and an
                // IOException naming the status, e.g. "HTTP 404".
                if (status >= 200 && status < 300) {
                    handler.onSuccess(status, null, body);
                } else {
                    handler.onFailure(status, null, body, new IOException("HTTP " + status));
                }
            }
        });
    }
}
