/*
 * Builds the adapter for one advertiser of a mediation entry when RequestTask calls the matching
 * create method. It returns interstitial adapter classes for the union, Facebook and AdMob
 * entries, and the Unity, AdColony and Vungle adapters for the rest. Every method except the union
 * one first asks a static gate and returns null when the gate says no. RequestTask logs that null
 * as a missing adapter and moves on to the next advertiser.
 */
package com.ucweb.union.ads.adapter.factory;

import com.ucweb.union.ads.AdErrorMapper;
import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.AdNativeGate;
import com.ucweb.union.ads.AdNetworkGate;
import com.ucweb.union.ads.AdPolicyGate;
import com.ucweb.union.ads.mediation.adapter.adcolony.AdColonyAdapter;
import com.ucweb.union.ads.adapter.google.GoogleInterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookInterstitialAdapter;
import com.ucweb.union.ads.adapter.union.UnionInterstitialAdapter;
import com.ucweb.union.ads.adapter.unity.UnityAdapter;
import com.ucweb.union.ads.vungle.VungleAd;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.bundle.ParamBundle;

public final class ExtendedAdapterFactory extends AdapterFactory {

    /**
     * The union adapter has no gate and ignores the params, so this entry always yields an
     * adapter.
     */
    @Override
    public final Object createUnionAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        return new UnionInterstitialAdapter(adUnitId, spec);
    }

    @Override
    public final Object createFacebookAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        if (AdPolicyGate.isInterstitialAllowed()) {
            // Option 102 of the request params becomes the test device id, or null when it is
            // unset.
            String testDeviceId = ParamBundle.getOption(params, 102,
                    null);
            return new FacebookInterstitialAdapter(adUnitId, spec, testDeviceId);
        }
        return null;
    }

    @Override
    public final Object createAdMobAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        if (AdErrorMapper.ErrorCodes.isInterstitialEnabled()) {
            String testDeviceId = ParamBundle.getOption(params, 102,
                    null);
            return new GoogleInterstitialAdapter(adUnitId, spec, testDeviceId);
        }
        return null;
    }

    @Override
    public final Object createUnityAdapter(String adUnitId, AdSpec spec) {
        return !AdNetworkGate.isUnityEnabled() ? null : new UnityAdapter(adUnitId, spec);
    }

    @Override
    public final Object createAdColonyAdapter(String adUnitId, AdSpec spec) {
        return !AdLog.isAdColonyEnabled() ? null : new AdColonyAdapter(adUnitId, spec);
    }

    @Override
    public final Object createVungleAdapter(String adUnitId, AdSpec spec) {
        return !AdNativeGate.isVungleEnabled() ? null : new VungleAd(adUnitId, spec);
    }
}
