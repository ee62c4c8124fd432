/*
 * Adapts a UnionNative feed. load creates the feed with the spec, this adapter as listener and the
 * test device id, then starts its loader. When loading finishes, onLoaded copies the feed's data
 * into a ParamBundle under numeric option keys and adds the spec's refresh_interval. It wraps the
 * bundle in a RefreshConfig and then dispatches the loaded event. show and refresh forward to the
 * feed and do nothing before load.
 */
package com.ucweb.union.ads.adapter.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.RefreshConfig;
import com.ucweb.union.ads.mediation.adapter.AdAdapter.Event;
import com.ucweb.union.ads.mediation.adapter.BaseNativeAdapter;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.ads.union.LoadCallback;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionNative;
import com.ucweb.union.ads.union.model.UnionNativeData;
import com.ucweb.union.base.bundle.ParamBundle;

import java.util.List;

public final class UnionNativeAdapter extends BaseNativeAdapter implements UnionAdListener {
    private UnionNative feed;
    private RefreshConfig refreshConfig;
    private final String testDeviceId;

    public UnionNativeAdapter(final String adId, final AdSpec spec, final String testDeviceId) {
        super(adId, spec);
        this.testDeviceId = testDeviceId;
    }

    @Override
    public final void show() {
        if (feed != null) {
            feed.show();
        }
    }

    @Override
    public final void refresh() {
        if (feed != null) {
            feed.refresh();
        }
    }

    @Override
    public final void load() {
        // Each load creates a new feed, which replaces the one that show and refresh forward to.
        feed = new UnionNative(spec, this, testDeviceId);
        feed.loader.load();
    }

    /**
     * loadCallback is not completed here, unlike in the banner adapter.
     */
    @Override
    public final void onLoaded(final LoadCallback loadCallback) {
        // feed is assumed non-null here, since load assigns it before starting the loader that
        // triggers this callback.
        UnionNativeData data = feed.data;
        ParamBundle params = new ParamBundle();
        List<RefreshConfig.RefreshItem> adList = data.getAdList();
        // Only the first ad in the list is used. A null or empty list stores null.
        RefreshConfig.RefreshItem mainAdItem = adList == null || adList.isEmpty() ? null : adList.get(0);
        // Option 201 holds that item or null; for a list of three items it stores the element at
        // index 0.
        params.putOption(201, mainAdItem);

        // Title, icon, description, image and star rating are each copied unchanged under their
        // own numeric key.
        params.putOption(301, data.getTitle());
        params.putOption(101, data.getIcon());

        params.putOption(100, data.getDescription());
        params.putOption(102, data.getImage());

        params.putOption(104, data.getStarRating());

        // The refresh interval comes from the spec, not from the loaded data.
        params.putOption(1001, spec.getInt("refresh_interval"));

        // Built before the event is dispatched, and replaced on every successful load.
        refreshConfig = new RefreshConfig(params);
        // 1001: loaded
        dispatcher.dispatch(new Event(this, 1001, adId));
    }

    @Override
    public final void onClick() {
        dispatcher.dispatch(new Event(this, 1004, adId));
    }

    @Override
    public final void onClose() {
        /* empty */
    }

    @Override
    public final void onImpression() {
        dispatcher.dispatch(new Event(this, 1002, adId));
    }

    @Override
    public final void onError(final AdError error) {
        dispatcher.dispatch(new Event(this, 1000, adId, error));
    }
}
