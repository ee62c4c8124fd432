package com.ucweb.union.ads.common.log.upload;

import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.common.log.cache.FileCache;
import com.ucweb.union.net.HttpResponse;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/**
 * Sends a log cache's stashed files to its remote log with a request of the cache's request type.
 */
public final class LogUploader {

    private static final String     TAG = LogUploader.class.getSimpleName();

    private LogUploader() {
    }

    /**
     * POST the content of the cache's stashed files to its request's url. The files are removed when
     * the request says the server took them, and kept otherwise for a later try.
     */
    public static void upload(FileCache cache) {
        List<File>          files       = cache.getFiles();
        // An empty cache sends nothing: no request object is built and no connection is opened.
        if (files.isEmpty()) {
            return;
        }

        HttpURLConnection   connection  = null;
        try {
            // The request type needs a public constructor taking (name, app id, cache). Any
            // reflection failure lands in the catch below, and the files stay.
            LogRequest      request     = cache.getRequestType().getConstructor(String.class, String.class, FileCache.class)
                                            .newInstance(cache.getName(), cache.getAppId(), cache);
            connection                  = (HttpURLConnection) new URL(request.buildUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Files are written back to back in list order with no separator. The stream is closed
            // before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                for (File file : files) {
                    out.write(Files.readAllBytes(file.toPath()));
                }
            }

            // The answer to an error status is in the error stream.
            int             code        = connection.getResponseCode();
            InputStream     answer      = (code < 400) ? connection.getInputStream() : connection.getErrorStream();
            // An answer the request rejects leaves every file in place, so the next upload sends
            // them again.
            if (request.isSuccessful(new HttpResponse(code, answer))) {
                for (File file : files) {
                    cache.remove(file);
                }
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed, and the files are kept for a later try.
            AdLog.log(TAG, "upload of %s failed: %s", cache.getName(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
