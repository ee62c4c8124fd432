package com.fyber.ads.banner.mediation;

import android.content.Context;

import com.fyber.ads.banner.AdSource;
import com.fyber.ads.banner.BannerSize;
import com.fyber.ads.banner.state.BannerPlacement;
import com.fyber.ads.banner.wrapper.BannerWrapper;
import com.fyber.mediation.MediationAdapter;

import java.util.List;
import java.util.concurrent.Future;

/**
 * The banner part of a mediation adapter.
 */
public abstract class BannerMediationAdapter<V extends MediationAdapter> {
    /**
     * Its name picks the ad source whose size is used.
     */
    protected final V adapter;

    protected BannerMediationAdapter(V adapter) {
        this.adapter = adapter;
    }

    /**
     * Loads a banner for the placement's banner handle (the network's id for it), in the size the
     * ad sources give for this adapter's network; the future holds null when the network has no ad.
     */
    public abstract Future<BannerWrapper> request(Context context, BannerPlacement placement, List<AdSource> adSources);

    /**
     * The size of the first ad source that names this adapter's network (in any case), else the
     * smart size.
     */
    protected BannerSize getSize(List<AdSource> adSources) {
        if (adSources != null) {
            for (AdSource source : adSources) {
                // The first match wins. For example, with sources ("Net", FULL_WIDTH) then ("net",
                // FLUID), an adapter named "NET" gets FULL_WIDTH.
                if (adapter.getName().equalsIgnoreCase(source.getNetwork())) {
                    return source.getSize();
                }
            }
        }
        // Also reached when the list is null or empty.
        return BannerSize.SMART_SIZE;
    }
}
