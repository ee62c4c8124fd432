package com.ucweb.union.ads.adapter.factory;

import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.bundle.ParamBundle;

/**
 * Every method returns null by default, which RequestTask reports as a missing adapter.
 * RequestTask calls the method named for each advertiser.
 */
public abstract class AdapterFactory<T> {

    public T createUnionAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        return null;
    }

    public T createFacebookAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        return null;
    }

    public T createAdMobAdapter(String adUnitId, AdSpec spec, ParamBundle params) {
        return null;
    }

    public T createAdColonyAdapter(String adUnitId, AdSpec spec) {
        return null;
    }

    public T createUnityAdapter(String adUnitId, AdSpec spec) {
        return null;
    }

    public T createVungleAdapter(String adUnitId, AdSpec spec) {
        return null;
    }
}
