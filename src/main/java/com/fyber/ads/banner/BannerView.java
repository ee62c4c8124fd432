package com.fyber.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.fyber.ads.AdFormat;
import com.fyber.listeners.AdListener;
import com.fyber.operations.BannerOperation;
import com.fyber.utils.Logger;

import java.util.ArrayList;

/**
 * A view that loads a banner for a placement id from the given ad sources, through a
 * BannerOperation, and shows it inside itself until destroyed.
 */
public class BannerView extends FrameLayout implements AdListener {
    private String placementId;
    /**
     * Sources accumulate. Duplicates are kept, and every load passes the whole list.
     */
    private final ArrayList<AdSource> adSources = new ArrayList<AdSource>();
    private BannerAd bannerAd;

    public BannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void addAdSource(AdSource adSource) {
        adSources.add(adSource);
    }

    /**
     * Each call starts a new request. A placement id never set is passed as null.
     */
    public void load() {
        BannerOperation.BannerBuilder builder = new BannerOperation.BannerBuilder().setAdSources(adSources);
        builder.withContext(getContext()).withListener(this).withPlacementId(placementId);
        new BannerOperation(builder).request();
    }

    /**
     * A second call does nothing, because bannerAd is cleared.
     */
    public void destroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    @Override
    public void onAdLoaded(BannerAd ad) {
        // Kept so destroy() can release it.
        bannerAd = ad;
        // With this view as the container no activity is needed.
        ad.setContainer(this).show(null);
    }

    @Override
    public void onAdShown(AdFormat format) {
    }

    /**
     * Errors are only logged, and the view stays empty.
     */
    @Override
    public void onAdError(String message) {
        Logger.log("BannerView", message);
    }
}
