package com.fyber;

public final class Constants {

    /**
     * The name of the built-in network, under which its adapter is registered.
     */
    public static final String DEFAULT_ADAPTER_NAME = "BuiltIn";

    private Constants() {
    }

    /**
     * The core ad server's base URL (ending in "/"), read when used from the "ads.server.url"
     * system property.
     */
    public static String getAdsServerUrl() {
        // Read on every call, so a property set after start still redirects the requests made
        // later.
        return System.getProperty("ads.server.url", "https://ads.example/ads/");
    }
}
