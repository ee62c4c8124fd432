package com.fyber.handler;

import android.content.Intent;

import com.fyber.ads.AdResponse;

/**
 * Told of the Intent that shows the ad a request brought, or of the response when there is none.
 */
public interface IntentListener extends BaseListener {

    /**
     * The listener starts the Intent to show the ad.
     */
    void onIntent(Intent intent);

    void onResponse(AdResponse response);
}
