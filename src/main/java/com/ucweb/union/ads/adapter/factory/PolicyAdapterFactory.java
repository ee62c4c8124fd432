/*
 * Builds banner adapters for RequestTask. The union entry is built unconditionally, while the
 * Facebook and AdMob entries are built only when their static gate returns true. Otherwise the
 * method returns null, which RequestTask records as a missing adapter before moving on.
 */
package com.ucweb.union.ads.adapter.factory;

import com.ucweb.union.ads.AdErrorMapper;
import com.ucweb.union.ads.AdPolicyGate;
import com.ucweb.union.ads.adapter.google.GoogleBannerAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookBannerAdapter;
import com.ucweb.union.ads.adapter.union.UnionBannerAdapter;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.bundle.ParamBundle;

public final class PolicyAdapterFactory extends AdapterFactory {

    @Override
    public final Object createUnionAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        return new UnionBannerAdapter(adUnitId, spec);
    }

    @Override
    public final Object createFacebookAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        if (AdPolicyGate.isBannerAllowed()) {
            // Option 102 of the request params is passed through as the test device id, or
            // null when it is unset.
            String testDeviceId = ParamBundle.getOption(params, 102,
                    null);
            return new FacebookBannerAdapter(adUnitId, spec, testDeviceId);
        }
        return null;
    }

    @Override
    public final Object createAdMobAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        // Same pattern as the Facebook branch, gated by a different check; the test device id
        // again comes from option 102.
        if (AdErrorMapper.ErrorCodes.isBannerEnabled()) {
            String testDeviceId = ParamBundle.getOption(params, 102,
                    null);
            return new GoogleBannerAdapter(adUnitId, spec, testDeviceId);
        }
        return null;
    }
}
