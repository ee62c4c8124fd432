package com.fyber.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean notNullNorEmpty(String string) {
        // Null and "" give false. " " gives true, because nothing is trimmed.
        return string != null && !string.isEmpty();
    }

    /**
     * Drops the white space around a value; null stays null.
     */
    public static String sanitize(String string) {
        return string == null ? null : string.trim();
    }

    /**
     * Reads a stream to its end as UTF-8 text and closes it; no stream reads as empty.
     */
    public static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps multibyte UTF-8 characters intact when they span two
            // reads.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
    }
}
