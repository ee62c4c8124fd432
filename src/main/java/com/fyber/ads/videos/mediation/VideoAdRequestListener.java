package com.fyber.ads.videos.mediation;

import java.util.Map;

/**
 * Told how showing a rewarded video ended.
 */
public interface VideoAdRequestListener {

    /**
     * Any status but Started makes VideoJsInterface finish the activity.
     */
    void onShowResult(String placementId, String requestId, VideoShowStatus status, Map<String, String> info);
}
