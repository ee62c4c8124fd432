package com.ucweb.union.base.bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Options by integer key, for an ad request or for the host.
 */
public class ParamBundle {
    public final Map<Integer, Object> options = new HashMap<>();

    /** A missing or null value gives def. */
    @SuppressWarnings("unchecked")
    public final <U> U getOption(final int key, final U def) {
        final Object value = options.get(key);
        // The cast is unchecked: a stored value of another type fails only where the caller uses
        // the result.
        return null == value ? def : (U) value;
    }

    public final ParamBundle putOption(final int key, final Object value) {
        options.put(key, value);
        // Returns this so puts can be chained.
        return this;
    }

    public static <T> T getOption(final ParamBundle bundle, final int key, final T def) {
        return null == bundle ? def : bundle.getOption(key, def);
    }

    /** True when the bundle holds a value for the key. */
    public static boolean getFlag(final ParamBundle bundle, final int key) {
        // Any non-null value counts, so a stored Boolean false still gives true.
        return null != bundle && null != bundle.options.get(key);
    }
}
