/*
 * Checks that the facade's interstitial and rewarded prefetchers each load an ad at start, show it
 * once, report onAdFailedToShow for a second display, and then fetch the next ad the server holds.
 * Each test calls start, which starts a StubServer, readies the facade with Support.beforeStart
 * and starts HeyzapAds with a recorder that appends callback names to events. The tests swap the
 * server's queued ad between displays. They use Support.await to run the main looper until the
 * expected event count arrives, and tearDown stops the server.
 */
package com.heyzap.sdk.ads;

import static com.heyzap.sdk.ads.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fyber.requesters.RewardedVideoRequester;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** Prefetches and displays, with the facade started as an app starts it. */
@RunWith(RobolectricTestRunner.class)
public class PrefetchTest {
    /**
     * A copy-on-write list, so the await conditions and assertEquals can read it while the
     * recorder proxy appends callback names.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private StubServer server;
    private Activity activity;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The server must exist before beforeStart, which points settings and device credentials at
     * it. The flags go to HeyzapAds.start unchanged: 0 for interstitials, 1 for rewarded.
     */
    private void start(int flags) throws Exception {
        server = StubServer.start();
        activity = beforeStart(server);
        HeyzapAds.start("pub", activity, flags, recorder(events));
    }

    @Test
    public void interstitialShowsOnceThenTheNextFetchGetsTheSecondAd() throws Exception {
        start(0);
        server.interstitials.put(APP, "<p>First</p>");
        await(() -> events.size() == 1);
        InterstitialAds.display(activity);
        // The first display used up the only loaded ad, so this call adds onAdFailedToShow and
        // opens no second dialog, as the count of 1 below shows.
        InterstitialAds.display(activity);
        // The second ad is queued only after both displays, so the onAdLoaded that raises the
        // count to 3 must come from the refetch.
        server.interstitials.put(APP, "<p>Second</p>");
        await(() -> events.size() == 3);
        assertEquals(List.of("onAdLoaded", "onAdFailedToShow", "onAdLoaded"), events);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // This shows the second ad, raising the shown-dialog count to 2.
        InterstitialAds.display(activity);
        // the fetch that this display queues ends before the next test
        await(() -> events.size() == 4 && ShadowDialog.getShownDialogs().size() == 2);
    }

    @Test
    public void rewardedStartsTheOfferScreenThenTheNextFetchGetsTheSecondOffer() throws Exception {
        start(1);
        server.rewardedOffers.put(APP, new String[]{"offer-1", "UnityAds"});
        IncentivizedAds.scheduleFetchTimeout();
        await(() -> events.size() == 1);
        IncentivizedAds.display(activity);
        // The started intent carries the offer URL and is reused below to build the offer screen.
        Intent offer = shadowOf(activity).getNextStartedActivity();
        server.rewardedOffers.put(APP, new String[]{"offer-2", "UnityAds"});
        // Runs the offer screen through setup, finish and teardown, so the next display finds no
        // offer loaded.
        ActivityController<HeyzapIncentivizedActivity> screen = Robolectric.buildActivity(HeyzapIncentivizedActivity.class, offer).setup();
        screen.get().finish();
        screen.pause().stop().destroy();
        IncentivizedAds.display(activity);
        // With no new fetch done yet, a display starts no activity; it only adds onAdFailedToShow.
        assertNull(shadowOf(activity).getNextStartedActivity());
        IncentivizedAds.scheduleFetchTimeout();
        await(() -> events.size() == 3);
        assertEquals(List.of("onAdLoaded", "onAdFailedToShow", "onAdLoaded"), events);
        IncentivizedAds.display(activity);
        // The URL is baseUrl plus "ads/offers/" plus the offer id, so "offer-2" shows that the
        // refetch got the second offer.
        assertEquals(server.baseUrl() + "ads/offers/offer-2",
                shadowOf(activity).getNextStartedActivity().getStringExtra(RewardedVideoRequester.EXTRA_OFFER_URL));
    }
}
