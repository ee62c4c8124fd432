/*
 * Banner form of AdProcessor: each BannerPlacement is checked against the BANNER format and
 * requested through MediationManager with the shared ad sources. A filled BannerWrapper response
 * is combined with its placement into a BannerAd. Each validation outcome goes to
 * ValidationReporter for the placement concerned. Instances come from ProcessorBuilder and run
 * through execute, which sets the context reference that requestAd reads.
 */
package com.fyber.operations;

import android.content.Context;

import com.fyber.ads.Ad;
import com.fyber.ads.internal.Placement;
import com.fyber.ads.internal.ValidationStatus;
import com.fyber.ads.banner.AdSource;
import com.fyber.ads.banner.BannerAd;
import com.fyber.ads.banner.wrapper.BannerWrapper;
import com.fyber.ads.banner.state.BannerPlacement;
import com.fyber.mediation.AdFormat;
import com.fyber.mediation.MediationManager;
import com.fyber.utils.Logger;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Operation used to process responses from networks looking for ads
 */
public final class BannerAdsProcessorOperation extends AdProcessor {

    /**
     * The same list is passed unchanged to every banner request this processor makes.
     */
    private final List<AdSource> adSources;

    @Override
    protected final Ad createAd(Object response, Placement placement) {
        // Both casts assume the response and placement come from this class's own banner requests;
        // any other type throws ClassCastException out of the processing task.
        BannerWrapper bannerResponse = (BannerWrapper) response;
        BannerPlacement bannerPlacement = (BannerPlacement) placement;

        return new BannerAd.BannerAdBuilder(bannerPlacement, bannerResponse).build();
    }

    @Override
    protected final Future requestAd(Placement ad) {
        BannerPlacement bannerPlacement = (BannerPlacement) ad;

        // If the context has already been collected, returning null makes processAds report this
        // placement as no fill and move on to the next one.
        Context context = (Context) this.contextRef.get();
        if (context != null) {
            return MediationManager.INSTANCE.requestBanner(context,
                                                           bannerPlacement,
                                                           this.adSources);
        } else {
            Logger.log(getTag(), "There was no context. Not proceeding with the request...");
            return null;
        }
    }

    /**
     * Constructor used to process a list of ads (placements)
     *
     * @param ads        a list containing several adapter-specific formatted ads
     * @param adSources  the ad sources passed along with each banner request
     */
    protected BannerAdsProcessorOperation(List<BannerPlacement> ads, List<AdSource> adSources) {
        super(ads);

        this.adSources = adSources;
    }

    @Override
    protected final String getTag() {
        return "BannerAdsProcessorOperation";
    }

    @Override
    protected final void reportValidation(Placement ad, ValidationStatus status) {
        ValidationReporter.report(ad, status);
    }

    @Override
    protected final int getAdFormat() {
        return AdFormat.BANNER;
    }

    /**
     * A builder used to create instances of the BannerAdsProcessorOperation
     */
    public final static class ProcessorBuilder {

        private List<BannerPlacement> requests;
        private List<AdSource> adSources;

        /**
         * Both lists are kept by reference and handed to the operation exactly as given.
         */
        public ProcessorBuilder(List<BannerPlacement> requests, List<AdSource> adSources) {
            this.requests = requests;
            this.adSources = adSources;
        }

        public final BannerAdsProcessorOperation build() {
            return new BannerAdsProcessorOperation(requests, adSources);
        }
    }
}
