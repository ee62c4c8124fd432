/*
 * Builds native-ad adapters for RequestTask. The union entry goes through buildLocalAdapter, while
 * the Facebook and AdMob entries are built only when their static gate allows it, with request
 * option 102 passed on as the test device id. A null return makes RequestTask skip to the next
 * advertiser.
 */
package com.ucweb.union.ads.adapter.factory;

import android.support.v4.content.LocalBroadcastManager;

import com.ucweb.union.ads.AdErrorMapper;
import com.ucweb.union.ads.AdPolicyGate;
import com.ucweb.union.ads.mediation.adapter.NativeAdAdapter;
import com.ucweb.union.ads.adapter.google.GoogleNativeAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookNativeAdapter;
import com.ucweb.union.ads.adapter.union.UnionNativeAdapter;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.bundle.ParamBundle;

public final class LocalAdapterFactory extends AdapterFactory {

    @Override
    public final Object createUnionAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        return buildLocalAdapter(adUnitId, spec, params);
    }

    @Override
    public final Object createFacebookAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        if (AdPolicyGate.isNativeAllowed(spec)) {
            String testDeviceId = ParamBundle.getOption(params, 102,
                    null);
            return new FacebookNativeAdapter(adUnitId, spec, testDeviceId);
        }
        return null;
    }

    @Override
    public final Object createAdMobAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        if (AdErrorMapper.ErrorCodes.isNativeEnabled()) {
            String testDeviceId = ParamBundle.getOption(params, 102,
                    null);
            return new GoogleNativeAdapter(adUnitId, spec, testDeviceId);
        }
        return null;
    }

    /**
     * Returns null instead of an adapter when the entry's mode is 2 and LocalBroadcastManager
     * cannot be loaded; any other mode goes straight to construction.
     */
    private static NativeAdAdapter buildLocalAdapter(String adUnitId, AdSpec spec,
            ParamBundle params) {
        try {
            switch (spec.getInt("mode")) {
                default:
                    break;
                case 2:
                    // Mode 2 needs the support library's LocalBroadcastManager.
                    if (LocalBroadcastManager.class.getName() == null) {
                        return null;
                    }
                    break;
            }
        } catch (NoClassDefFoundError ignored) {
            return null;
        }

        // Option 105 holds the host's app key, which RequestTask's state 1 puts into the params
        // before any adapter is built; it is empty when unset.
        String appKey = params.getOption(105, "");
        return new UnionNativeAdapter(adUnitId, spec, appKey);
    }
}
