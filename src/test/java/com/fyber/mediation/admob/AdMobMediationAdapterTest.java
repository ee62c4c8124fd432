/*
 * Drives banner and interstitial requests through the shared MediationManager with a single AdMob
 * smart-size ad source. A filled request must yield a banner view or an interstitial, and a unit
 * id containing "nofill" must yield null. setUp starts the SDK on a Robolectric activity and waits
 * for mediation initialisation before any request is made.
 */
package com.fyber.mediation.admob;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.fyber.Sdk;
import com.fyber.ads.banner.AdSource;
import com.fyber.ads.banner.BannerSize;
import com.fyber.ads.banner.state.BannerPlacement;
import com.fyber.ads.banner.wrapper.BannerWrapper;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialRequest;
import com.fyber.mediation.MediationInitializer;
import com.fyber.mediation.MediationManager;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdMobMediationAdapterTest {
    private final MediationManager manager = MediationManager.INSTANCE;
    private final List<AdSource> sources = List.of(new AdSource("AdMob", BannerSize.SMART_SIZE));
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.with("12345678901234567", activity).start();
        // Blocks until mediation initialisation completes, failing setUp with a TimeoutException
        // after five seconds.
        MediationInitializer.initFuture.get(5, TimeUnit.SECONDS);
    }

    /**
     * Runs the tasks queued on the main looper first, so work posted there can complete the
     * future. A future still pending after one second fails the test with a TimeoutException.
     */
    private <T> T get(Future<T> future) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return future.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void bannerThroughMediationManager() throws Exception {
        // The placement names the network in lowercase while the source says "AdMob", yet a banner
        // still comes back. The filled wrapper's view holds exactly one child.
        BannerWrapper banner = get(manager.requestBanner(activity, new BannerPlacement("admob", "standard", "unit"), sources));
        assertEquals(1, ((ViewGroup) banner.getView()).getChildCount());
        banner.destroy();
        // After destroy the same view, here cast to AdView, has no children left.
        assertEquals(0, ((AdView) banner.getView()).getChildCount());
        assertNull(get(manager.requestBanner(activity, new BannerPlacement("AdMob", "standard", "nofill"), sources)));
    }

    @Test
    public void interstitialThroughMediationManager() throws Exception {
        InterstitialRequest request = new InterstitialRequest("AdMob", "unit", "r");
        InterstitialAd ad = get(manager.requestInterstitial(activity, request));
        // A no-fill request for a second unit returns null without affecting the first ad. Showing
        // with the first request returns true, but the ad only reports showing after the looper
        // has run.
        assertNull(get(manager.requestInterstitial(activity, new InterstitialRequest("AdMob", "nofill-x", "r"))));
        assertTrue(manager.showInterstitial(activity, request));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isShowing());
    }
}
