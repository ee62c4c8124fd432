/*
 * Shows one screen that drives four ads at once and writes each outcome into results and the
 * status text. The facade banner is added only after the facade's start signal fires. The
 * interstitial prefetch is scheduled in onCreate; the rewarded prefetch is scheduled only after
 * the interstitial loads, so onAdLoaded tells the two apart by arrival order. The union banner is
 * registered with the union banner controller and loaded by id, and its view is added to the
 * layout when onLoaded fires.
 */
package com.heyzap.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAds;
import com.heyzap.sdk.ads.InterstitialAds;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.UnionAdsSdk;
import com.ucweb.union.ads.core.ManagedAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An app screen that uses the library: a facade banner, an interstitial and a rewarded ad
 * prefetched, and a union banner. Each part's outcome is shown on screen and kept in results.
 */
public class ExampleActivity extends Activity implements HeyzapAds.AdListener2, ManagedAd.Listener {
    static final String PUBLISHER_ID = "example-publisher";
    static final String UNION_APP_ID = "example-union-app";
    static final String UNION_PLACEMENT = "home-banner";

    /**
     * A copy-on-write list, because ExampleRunner reads its size and contents while callbacks keep
     * adding lines.
     */
    final List<String> results = new CopyOnWriteArrayList<>();
    private LinearLayout layout;
    private TextView status;
    private ManagedAd unionBanner; // the controller holds it weakly
    private boolean interstitialLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("Example app");
        layout.addView(status);
        setContentView(layout);

        // Flag 1: the app queues its fetches itself. Fetching waits until the facade has started.
        HeyzapAds.start(PUBLISHER_ID, this, 1, this);
        // The listener runs on the main executor, so onFacadeStarted can build and add views
        // directly.
        HeyzapAds.initSignal.addListener(this::onFacadeStarted, getMainExecutor());
        // Only the interstitial is scheduled here; the rewarded fetch is scheduled from onAdLoaded
        // after the interstitial succeeds.
        InterstitialAds.scheduleFetchTimeout();

        UnionAdsSdk.start(this, UNION_APP_ID, "example-key");
        unionBanner = new ManagedAd(this, "union-banner", "example-slot");
        // UNION_PLACEMENT must match the placement key that ExampleRunner writes into the server's
        // union mediation JSON.
        unionBanner.getOptions().putOption(101, UNION_PLACEMENT).putOption(104, true);
        unionBanner.setListener(this);
        // The ad is registered before loadAd, which is given only its id.
        UnionAdsSdk.getBannerController().registerAd(unionBanner);
        UnionAdsSdk.getBannerController().loadAd(unionBanner.getId());
    }

    private void onFacadeStarted() {
        report("the facade started");
        BannerAd banner = new BannerAd(this);
        // A child view added to the banner is taken as the sign that a facade banner is shown; it
        // may fire more than once and add duplicate lines, which the runner's containsAll check
        // tolerates.
        banner.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { report("a facade banner is shown"); }
            public void onChildViewRemoved(View parent, View child) { }
        });
        // Full width, and 150 pixels high, since LayoutParams sizes are in pixels.
        layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        banner.load("home");
    }

    private void report(String line) {
        results.add(line);
        status.append("\n" + line);
    }

    // The facade reports both prefetches here: the interstitial first, then the rewarded ad it queues.
    public void onAdLoaded(String adTag) {
        // runOnUiThread keeps interstitialLoaded and the status view on the UI thread.
        runOnUiThread(() -> {
            // adTag is not inspected. The first load is reported as the interstitial and every
            // later one as the rewarded offer.
            if (interstitialLoaded) {
                report("a rewarded offer was loaded");
            } else {
                interstitialLoaded = true;
                report("an interstitial was loaded");
                IncentivizedAds.scheduleFetchTimeout();
            }
        });
    }

    /**
     * A failure leaves interstitialLoaded unchanged, so no rewarded fetch gets scheduled through
     * this path.
     */
    public void onAdFailedToLoad(String adTag) {
        runOnUiThread(() -> report("a facade prefetch failed"));
    }

    public void onAdOpened() { }
    public void onAdStarted(String adTag) { }
    public void onAdClosed() { }
    public void onAdClicked(String adTag) { }
    public void onAdFailedToShow(String adTag) { }

    public void onLoaded(ManagedAd ad) {
        report("the union banner loaded");
        // The view is looked up by the same id under which the ad was registered.
        layout.addView(UnionAdsSdk.getBannerController().getBannerView(ad.getId()),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
    }

    public void onError(ManagedAd ad, AdError error) { report("the union banner failed: " + error.getMessage()); }
    public void onShowed(ManagedAd ad) { }
    public void onClosed(ManagedAd ad) { }
    public void onClicked(ManagedAd ad) { }
}
