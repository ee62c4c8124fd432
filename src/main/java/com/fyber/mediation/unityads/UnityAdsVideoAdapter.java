package com.fyber.mediation.unityads;

import android.app.Activity;
import android.content.Context;

import com.fyber.Sdk;
import com.fyber.ads.videos.mediation.VideoFetchStatus;
import com.fyber.ads.videos.mediation.VideoMediationAdapter;
import com.fyber.ads.videos.mediation.VideoShowStatus;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

/**
 * Unity Ads rewarded video. The SDK holds one ad at a time: a fetch answers at once when one waits,
 * else starts the SDK, which fetches one. A show plays it and reports Started, then Finished when
 * it is dismissed, or Error when no ad waits. Unity Ads plays in an activity, so the fetch's
 * context must be one.
 */
public final class UnityAdsVideoAdapter extends VideoMediationAdapter<UnityAdsMediationAdapter> implements IUnityAdsListener {

    /**
     * True while a fetch waits for the SDK; the SDK also fetches the next ad by itself after a
     * show, which nobody is told about.
     */
    private boolean fetching;

    @Override
    public void onContextStart(Context context) {
        // The cast throws ClassCastException when the fetch's context is not an Activity.
        Activity activity = (Activity) context;
        // An ad is already waiting, so the fetch answers at once after moving the SDK to this
        // activity.
        if (UnityAds.canShow()) {
            UnityAds.changeActivity(activity);
            sendFetchResult(VideoFetchStatus.VideoAvailable);
        } else {
            // The flag is set before init, so a fetch callback that arrives during or right after
            // init still counts.
            fetching = true;
            UnityAds.init(activity, Sdk.getInstance().getAppId().getAppId(), this);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        UnityAds.changeActivity(activity);
        // show returns false when no ad waits. That is reported as Error, and no Started follows.
        if (!UnityAds.show()) {
            sendShowResult(VideoShowStatus.Error);
        }
    }

    @Override
    public void onFetchCompleted() {
        fetched(VideoFetchStatus.VideoAvailable);
    }

    @Override
    public void onFetchFailed() {
        fetched(VideoFetchStatus.NoVideoAvailable);
    }

    private void fetched(VideoFetchStatus status) {
        // Results of fetches the SDK starts by itself after a show are dropped, so each fetch gets
        // at most one result.
        if (fetching) {
            fetching = false;
            sendFetchResult(status);
        }
    }

    @Override
    public void onShow() {
        sendShowResult(VideoShowStatus.Started);
    }

    @Override
    public void onHide() {
        sendShowResult(VideoShowStatus.Finished);
    }
}
