/*
 * Abstract base for one mediated ad network. Each subclass supplies an optional adapter for video,
 * interstitial and banner ads, plus a name. isFormatSupported treats a format as supported exactly
 * when the getter for that format returns a non-null adapter.
 */
package com.fyber.mediation;

import com.fyber.ads.banner.mediation.BannerMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediator;

public abstract class MediationAdapter {

    public abstract com.fyber.ads.interstitials.mediation.InterstitialAdapter<? extends MediationAdapter> getInterstitialAdapter();

    public abstract RewardedVideoMediator<? extends MediationAdapter> getVideoAdapter();

    public abstract BannerMediationAdapter<? extends MediationAdapter> getBannerAdapter();

    public abstract String getName();

    public final boolean isFormatSupported(int format) {
        boolean result = true;
        switch (format) {
            case AdFormat.VIDEO: {
                if (getVideoAdapter() == null)
                    result = false;
                break;
            }
            case AdFormat.INTERSTITIAL: {
                if (getInterstitialAdapter() == null)
                    result = false;
                break;
            }
            case AdFormat.BANNER: {
                if (getBannerAdapter() == null)
                    result = false;
                break;
            }
            // Any format code other than VIDEO, INTERSTITIAL or BANNER ends up here and is
            // reported as unsupported.
            default: {
                result = false;
            }
        }
        return result;
    }

}
