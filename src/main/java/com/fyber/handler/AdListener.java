package com.fyber.handler;

import com.fyber.ads.Ad;
import com.fyber.ads.AdResponse;

/**
 * Told of the ad object a request brought, or of the response when there is none.
 */
public interface AdListener extends BaseListener {

    void onAd(Ad ad);

    /**
     * A request without an ad is reported here, as NO_FILL.
     */
    void onAdResponse(AdResponse response);
}
