/*
 * How a fetch ended; VideoJsInterface counts only VideoAvailable as yes.
 */
package com.fyber.ads.videos.mediation;

public enum VideoFetchStatus {
    VideoAvailable,
    NoVideoAvailable,
    Timeout,
    AdapterNotIntegrated
}
