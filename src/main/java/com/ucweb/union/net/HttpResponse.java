/*
 * Pairs an HTTP status code with the unread response stream. string() consumes and closes that
 * stream, so the body text can be taken from it once.
 */
package com.ucweb.union.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The status and body of an answered HTTP request.
 */
public class HttpResponse {

    public final int    code;
    public final Body   body;

    public HttpResponse(int code, InputStream in) {
        this.code   = code;
        this.body   = new Body(in);
    }

    /**
     * Only 200 counts as OK; other 2xx codes such as 204 give false.
     */
    public final boolean isOk() {
        return code == HttpURLConnection.HTTP_OK;
    }

    public static final class Body {

        private final InputStream   in;

        Body(InputStream in) {
            this.in = in;
        }

        /**
         * Read the whole body as UTF-8 text and close it.
         */
        public String string() throws IOException {
            // try-with-resources closes the stream even when a read throws.
            try (InputStream stream = in) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = stream.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                // Decoding only after all bytes are gathered keeps a multi-byte UTF-8 character
                // intact when it is split across two 4096-byte chunks.
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        }
    }
}
