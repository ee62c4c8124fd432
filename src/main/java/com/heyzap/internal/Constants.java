package com.heyzap.internal;

public class Constants {
    public static final String DEFAULT_AD_TAG = "default";

    /**
     * Base URL of the credentials endpoint; the system property credentials.url points it elsewhere.
     */
    public static String credentialsUrl() {
        // The default ends with a slash, so paths are appended to it directly.
        return System.getProperty("credentials.url", "https://credentials.example/fyber/credentials/");
    }
}
