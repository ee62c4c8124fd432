package com.fyber.ads.videos.mediation;

import java.util.Map;

/**
 * Told how a rewarded video fetch ended.
 */
public interface VideoAdListener {

    /**
     * Answers in VideoJsInterface arrive through this, on its handler's looper.
     */
    void onFetchResult(String placementId, String requestId, VideoFetchStatus status, Map<String, String> info);
}
