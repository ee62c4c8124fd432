/*
 * Null-tolerant string tests: empty means null or zero length, and blank also counts text that is
 * only whitespace.
 */
package com.ucweb.union.base.util;

public final class StringUtils {
    private StringUtils() { }

    public static boolean isEmpty(final String text) { return null == text || text.isEmpty(); }

    public static boolean isBlank(final String text) { return null == text || text.trim().isEmpty(); }
}
