package com.heyzap.common.net;

import android.content.Context;

import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.http.TextResponseHandler;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
                        body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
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

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
