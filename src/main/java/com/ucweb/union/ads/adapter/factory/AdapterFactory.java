package com.ucweb.union.ads.adapter.factory;

import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.bundle.ParamBundle;

/**
 * Every method returns null by default, which RequestTask reports as a missing adapter.
 * RequestTask maps union, facebook, admob, adcolony, unity and vungle to primary, secondary,
 * tertiary, banner, video and native.
 */
public abstract class AdapterFactory<T> {

    public T createPrimaryAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        return null;
    }

    public T createSecondaryAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        return null;
    }

    public T createTertiaryAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        return null;
    }

    public T createBannerAdapter(String adUnitId, AdSpec spec) {
        return null;
    }

    public T createVideoAdapter(String adUnitId, AdSpec spec) {
        return null;
    }

    public T createNativeAdapter(String adUnitId, AdSpec spec) {
        return null;
    }
}
