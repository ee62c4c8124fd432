package com.ucweb.union.ads.common.prefs;

/** The SDK's persistent key-value store. */
public interface IPreferences {
    /**
     * Keys and values are Strings. The caller gives the fallback def with each read.
     */
    String getString(String key, String def);

    void putString(String key, String value);
}
