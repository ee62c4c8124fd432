package com.fyber.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean notNullNorEmpty(String string) {
        return string != null && !string.isEmpty();
    }

    /**
     * Drops the white space around a value; null stays null.
     */
    public static String sanitize(String string) {
        return string == null ? null : string.trim();
    }
}
