/*
 * Checks when BannerAd requests a placement. No request is made while an interstitial is marked
 * showing. Once that clears, an AdMob banner is fetched and an AdView added. After that banner is
 * destroyed, a new one waits about five seconds of main-looper time before requesting. tearDown
 * clears the showing flag so it cannot block later tests.
 */
package com.heyzap.sdk.ads;

import static com.heyzap.sdk.ads.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fyber.ads.banner.state.AdState;
import com.fyber.ads.internal.AdStatus;
import com.google.android.gms.ads.AdView;
import com.heyzap.prefetch.InterstitialFetcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private StubServer server;

    @After
    public void tearDown() {
        InterstitialFetcher.setShowing(false);
        server.stop();
    }

    @Test
    public void waitsForInterstitialShowsAdMobBannerAndNextWaitsFiveSecondsAfterClose() throws Exception {
        server = startCore();
        server.placements.put(APP + "/banner/home", List.<String[]>of(new String[]{"AdMob", "standard", "unit-1"}));
        // Ad state is set ready so the banner is allowed to check offers.
        AdState.setState(AdStatus.READY_TO_CHECK_OFFERS);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialFetcher.setShowing(true);
        BannerAd banner = new BannerAd(activity);
        banner.load("home");
        Thread.sleep(1000);
        // A full real second passes with no request while the interstitial flag is set.
        assertTrue(server.requests.isEmpty());
        InterstitialFetcher.setShowing(false);
        while (server.requests.isEmpty()) Thread.sleep(20);
        // isFetching is static: true while the request is in flight and false once the view has
        // been added.
        assertTrue(BannerAd.isFetching());
        await(() -> banner.getChildCount() == 1 && !BannerAd.isFetching());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        banner.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner.getChildCount());
        server.requests.clear();
        BannerAd next = new BannerAd(activity);
        next.load("home");
        // Trace: 4900 ms of looper time plus 300 ms of real time still produce no request. A
        // further 200 ms reaches 5100 ms, past the five-second wait, and the banner loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> next.getChildCount() == 1);
    }
}
