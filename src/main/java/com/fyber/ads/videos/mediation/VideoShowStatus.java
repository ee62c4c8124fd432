package com.fyber.ads.videos.mediation;

public enum VideoShowStatus {
    Started,
    Finished,
    Aborted,
    Timeout,
    Error,
    AdapterNotIntegrated
}
