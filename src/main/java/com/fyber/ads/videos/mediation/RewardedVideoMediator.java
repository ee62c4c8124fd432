package com.fyber.ads.videos.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fyber.mediation.MediationAdapter;

import java.util.Map;

/**
 * A mediator to display rewarded videos.
 */
abstract public class RewardedVideoMediator<V extends MediationAdapter> {

    private VideoAdListener listener;
    private VideoAdRequestListener requestListener;

    private Map<String, String> params;
    private Map<String, String> requestParams;

    private boolean closed;
    /**
     * Runs on the main looper: a timeout message (what 1 or 2) tells the stored listener.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                sendFetchResult(VideoFetchStatus.Timeout);
            } else if (message.what == 2) {
                sendShowResult(VideoShowStatus.Timeout);
            }
            return true;
        }
    });

    /**
     * Stores the listener and parameters, schedules a timeout message and starts the mediator
     * with the given context.
     *
     * @param context, the context to start the mediator with
     * @param params, parameters for the mediator
     */
    public final void startWithContext(Context context, VideoAdListener listener, final Map<String, String> params) {
        // The listener and params are stored before the timeout message is queued and before
        // onContextStart runs, so both are already set when either of them reacts.
        this.listener = listener;
        this.params = params;

        // Message what 1 marks the context-start timeout, delivered 4500 ms after this call unless
        // removed first.
        handler.sendEmptyMessageDelayed(1, 4500L);

        onContextStart(context);
    }

    abstract public void onContextStart(Context context);

    /**
     * Stores the request listener and parameters, schedules a timeout message and starts the
     * mediator with the given activity.
     *
     * @param activity, the activity to start the mediator with
     * @param params, parameters for the request
     */
    public final void startWithActivity(Activity activity,
                                        VideoAdRequestListener requestListener,
                                        Map<String, String> params) {

        // Cleared on every activity start, so a mediator closed earlier begins the new request
        // open.
        this.closed = false;
        this.requestListener = requestListener;
        this.requestParams = params;

        // Message what 2 marks the activity-start timeout, kept apart from the context-start one
        // (1) so the two can be told apart.
        handler.sendEmptyMessageDelayed(2, 4500L);

        onActivityStart(activity);
    }

    abstract public void onActivityStart(Activity activity);

    /**
     * Removes the context-start timeout and tells the listener on the main looper. The mediator
     * knows no placement or request id.
     */
    protected final void sendFetchResult(final VideoFetchStatus status) {
        handler.removeMessages(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFetchResult(null, null, status, params);
            }
        });
    }

    /**
     * Removes the activity-start timeout and tells the request listener on the main looper.
     */
    protected final void sendShowResult(final VideoShowStatus status) {
        handler.removeMessages(2);
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestListener.onShowResult(null, null, status, requestParams);
            }
        });
    }
}
