package com.fyber.ads.videos.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fyber.mediation.MediationManager;
import com.fyber.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge through which the rewarded video page's JS asks mediation whether the offer's network
 * has a video, and plays it. The answer reaches the page as onVideoResult(true|false), or
 * onVideoResult(false) from TimeoutHandler when no answer comes in time. The JS methods run on a
 * WebView thread, so their work is posted to the main looper, where every answer arrives too.
 */
public final class VideoJsInterface {

    /**
     * 4 s after a question, the page gets false if no answer came.
     */
    private static final long TIMEOUT = 4000L;

    private final Activity activity;
    private final WebView webView;
    /**
     * Bound to the main looper whatever thread builds this. Its delayed message goes to
     * TimeoutHandler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new TimeoutHandler(this));
    /**
     * True while a question waits for its answer; only the first answer reaches the page.
     */
    private boolean waiting;

    public VideoJsInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void requestVideo(final String network) {
        // A second question before an answer re-arms the timer. The first answer clears every
        // pending timeout and is the only one sent.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Set before asking, so an answer that requestVideo delivers at once still reaches
                // the page.
                waiting = true;
                // The same code is removed in sendResult.
                handler.sendEmptyMessageDelayed(5689, TIMEOUT);
                MediationManager.INSTANCE.requestVideo(activity, network, new HashMap<String, String>(), new VideoAdListener() {
                    @Override
                    public void onFetchResult(String placementId, String requestId, VideoFetchStatus status, Map<String, String> info) {
                        // The boolean becomes "true" or "false" and goes verbatim into the JS
                        // call, as onVideoResult(true).
                        sendResult(String.valueOf(status == VideoFetchStatus.VideoAvailable));
                    }
                });
            }
        });
    }

    /**
     * Plays the network's video; the display ends, and the activity finishes, once the video has
     * ended in any way other than starting.
     */
    @JavascriptInterface
    public void showVideo(final String network) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediationManager.INSTANCE.showVideo(activity, network, new HashMap<String, String>(), new VideoAdRequestListener() {
                    @Override
                    public void onShowResult(String placementId, String requestId, VideoShowStatus status, Map<String, String> info) {
                        Logger.log("RewardedVideoMediationJSInterface", "Video " + status);
                        // Started is not an end, so the activity stays. Finished, Timeout, Error
                        // and AdapterNotIntegrated finish it.
                        if (status != VideoShowStatus.Started) {
                            activity.finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Package-private, so TimeoutHandler in this package can call it. It runs on the main looper,
     * as evaluateJavascript needs the WebView's thread.
     */
    void sendResult(String result) {
        // A late answer after the timeout, or a second answer, is dropped.
        if (!waiting) {
            return;
        }
        waiting = false;
        // Without this, a stale timeout could fire during the next question and answer it early.
        handler.removeMessages(5689);
        Logger.log("RewardedVideoMediationJSInterface", "Result sent to JS: " + result);
        webView.evaluateJavascript("onVideoResult(" + result + ")", null);
    }
}
