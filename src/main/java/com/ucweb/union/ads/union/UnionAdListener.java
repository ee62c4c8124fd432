package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;

/**
 * What a union ad reports to its adapter.
 */
public interface UnionAdListener {
    /**
     * The loader passes itself as loadCallback, so calling onComplete reaches UnionAd.onComplete.
     */
    void onLoaded(LoadCallback loadCallback);

    void onClick();

    void onClose();

    void onImpression();

    void onError(AdError error);
}
