/*
 * How a show ended; VideoJsInterface finishes the activity unless Started.
 */
package com.fyber.ads.videos.mediation;

public enum VideoShowStatus {
    Started,
    Finished,
    Timeout,
    Error,
    AdapterNotIntegrated
}
