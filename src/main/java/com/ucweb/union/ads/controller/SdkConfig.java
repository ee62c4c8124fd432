package com.ucweb.union.ads.controller;

import com.ucweb.union.base.bundle.ParamBundle;

/**
 * The SDK's settings. Host options: 3 app key; 100 placement mode ("deny_all" by default,
 * "allow_all", "allow_list"); 101 request mode ("placement_id" by default, "key_value");
 * 102 the allowed placements (a Set of String).
 */
public final class SdkConfig {
    /**
     * The field is volatile, so a write from one thread is seen by readers on other threads
     * without locking.
     */
    public static volatile String appId;
    public static final ParamBundle options = new ParamBundle();

    private SdkConfig() { }

    public static String getAppId() { return appId; }

    /** The union server's base URL, from the system property union.server.url. */
    public static String getUnionServerUrl() {
        // Every default base URL ends with '/'. Callers append paths such as "ad/" directly, so an
        // override must keep the trailing slash.
        return System.getProperty("union.server.url", "https://union.adsdk.example/");
    }

    /** The client log server's base URL, from the system property union.log.url. */
    public static String getLogUrl() {
        return System.getProperty("union.log.url", "http://log.adsdk.example/");
    }

    /** The application log server's base URL, from the system property union.applog.url. */
    public static String getApplogUrl() {
        return System.getProperty("union.applog.url", "http://applog.adsdk.example/");
    }
}
