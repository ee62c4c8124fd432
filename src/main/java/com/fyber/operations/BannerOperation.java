/*
 * Banner form of AdRequestOperation: it loads BannerPlacements for a request URI through
 * PlacementLoader. It hands them, with the configured ad sources, to a BannerAdsProcessorOperation
 * that runs on the weak context, and passes the resulting BannerAd to the listener. Status changes
 * are recorded in AdState and validation outcomes go to ValidationReporter. BannerBuilder carries
 * the ad sources into the constructor.
 */
package com.fyber.operations;

import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.ads.internal.AdStatus;
import com.fyber.ads.internal.ValidationStatus;
import com.fyber.ads.banner.AdSource;
import com.fyber.ads.banner.BannerAd;
import com.fyber.ads.banner.state.AdState;
import com.fyber.ads.banner.state.BannerPlacement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Operation used to request banner ads
 */
public final class BannerOperation extends AdRequestOperation {

    private List<AdSource> adSources;

    @Override
    protected final Future<List<BannerPlacement>> fetchAds(String uri) {
        return PlacementLoader.load(this.context, uri);
    }

    @Override
    protected final Future startProcessing(List ads) {
        // A new processor is built on each call and given contextRef, so its banner requests use
        // the same weak context as this operation.
        return new BannerAdsProcessorOperation.ProcessorBuilder(ads, this.adSources).build()
                                                                                    .execute(
                                                                                            this.contextRef);
    }

    @Override
    protected final void reportStatus(String requestString, ValidationStatus status) {
        ValidationReporter.report(requestString, status);
    }

    @Override
    protected final void trackAd(AdStatus status) {
        AdState.setState(status);
    }

    @Override
    protected final void showBanner() {
        this.listener.onAdShown(AdFormat.BANNER);
    }

    @Override
    protected final void onResult(Ad ad) {
        BannerAd bannerAd = (BannerAd) ad;
        this.listener.onAdLoaded(bannerAd);
    }

    /**
     * Main constructor
     *
     * @param builder, the builder holding the request settings
     */
    public BannerOperation(BannerBuilder builder) {
        super(builder);

        // Stays null if setAdSources was never called, and is then passed as null to every banner
        // request.
        this.adSources = builder.adSources;
    }

    /**
     * A builder used to create instances of the BannerOperation
     */
    public final static class BannerBuilder
            extends AdRequestOperation.RequestBuilder {

        private List<AdSource> adSources;

        @Override
        protected final Object build() {
            // Returns the builder itself rather than an operation; a BannerOperation is made by
            // passing the builder to its constructor.
            return this;
        }

        @Override
        protected final String getType() {
            return "banner";
        }

        /**
         * The list is stored by reference, so later changes to it show up in requests made after
         * that.
         */
        public final BannerBuilder setAdSources(ArrayList<AdSource> adSources) {
            this.adSources = adSources;
            return this;
        }
    }
}
