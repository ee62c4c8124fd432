package com.heyzap.common.net;

import android.content.Context;

import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.http.TextResponseHandler;
import com.fyber.utils.StringUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HTTP requests that run on the pool and answer through the handler, on a pool thread.
 */
public class APIClient {

    public static void get(Context context, final String url, final TextResponseHandler handler) {
        ThreadPools.getScheduledExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                Header[] headers = null;
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        status = connection.getResponseCode();
                        headers = headers(connection);
                        body = StringUtils.read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    handler.onFailure(status, headers, null, e);
                    return;
                }
                if (status >= 200 && status < 300) {
                    handler.onSuccess(status, headers, body);
                } else {
                    handler.onFailure(status, headers, body, new IOException("HTTP " + status));
                }
            }
        });
    }

    private static Header[] headers(HttpURLConnection connection) {
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null) {
                for (String value : field.getValue()) {
                    headers.add(new BasicHeader(field.getKey(), value));
                }
            }
        }
        return headers.toArray(new Header[0]);
    }
}
