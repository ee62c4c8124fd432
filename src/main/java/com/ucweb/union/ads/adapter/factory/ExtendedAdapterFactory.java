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

/**
 * Interstitial adapters for union, facebook and admob, plus unity, adcolony and vungle. Each gated
 * network yields null while its gate is off, and RequestTask then moves on to the next advertiser.
 */
public final class ExtendedAdapterFactory extends AdapterFactory {

    @Override
    public final Object createPrimaryAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        return new UnionInterstitialAdapter(adUnitId, spec);
    }

    @Override
    public final Object createSecondaryAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        if (AdPolicyGate.isInterstitialAllowed()) {
            String placementId = ParamBundle.getOption(params, 102,
                    null);
            return new FacebookInterstitialAdapter(adUnitId, spec, placementId);
        }
        return null;
    }

    @Override
    public final Object createTertiaryAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        if (AdErrorMapper.ErrorCodes.isInterstitialEnabled()) {
            String placementId = ParamBundle.getOption(params, 102,
                    null);
            return new GoogleInterstitialAdapter(adUnitId, spec, placementId);
        }
        return null;
    }

    @Override
    public final Object createVideoAdapter(String adUnitId, AdSpec spec) {
        // Built for the "unity" advertiser; null while disabled.
        return !AdNetworkGate.isUnityEnabled() ? null : new UnityAdapter(adUnitId, spec);
    }

    @Override
    public final Object createBannerAdapter(String adUnitId, AdSpec spec) {
        // AdColony uses the banner slot because RequestTask maps "adcolony" there.
        return !AdLog.isAdColonyEnabled() ? null : new AdColonyAdapter(adUnitId, spec);
    }

    @Override
    public final Object createNativeAdapter(String adUnitId, AdSpec spec) {
        // Vungle uses the native slot, matching RequestTask's "vungle" mapping.
        return !AdNativeGate.isVungleEnabled() ? null : new VungleAd(adUnitId, spec);
    }
}
