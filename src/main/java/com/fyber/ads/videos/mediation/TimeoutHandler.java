/*
 * Handles only a message whose what is 5689, which the log text treats as a timeout, by sending
 * "false" through the stored VideoJsInterface; any other message is ignored.
 */
package com.fyber.ads.videos.mediation;

import android.os.Handler;
import android.os.Message;

import com.fyber.utils.Logger;

final class TimeoutHandler implements Handler.Callback {
    final VideoJsInterface jsInterface;

    TimeoutHandler(VideoJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 5689:
                Logger.log("RewardedVideoMediationJSInterface",
                           "Timeout reached, returning \"false\" as default");
                this.jsInterface.sendResult("false");
                break;
            default:
                break;
        }

        // Returning false means the Handler still runs its own handleMessage after this callback.
        return false;
    }
}
