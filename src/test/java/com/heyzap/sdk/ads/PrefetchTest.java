package com.heyzap.sdk.ads;

import static com.heyzap.sdk.ads.Support.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.requesters.RewardedVideoRequester;
import com.heyzap.prefetch.IncentivizedFetcher;
import com.heyzap.prefetch.InterstitialFetcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrefetchTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startCore();
        AdListenerHolder.adListener = recorder(events);
        HeyzapAds.startOptions.flags = 0;
    }

    @After
    public void tearDown() throws Exception {
        set(BannerAd.class, "fetching", false);
        server.stop();
    }

    @Test
    public void interstitialFailsWithoutAdThenLoads() throws Exception {
        InterstitialFetcher fetcher = freshFetcher(InterstitialAds.class, "interstitialFetcher", new InterstitialFetcher());
        server.interstitials.put(APP, "");
        InterstitialAds.onStart();
        await(() -> events.contains("onAdFailedToLoad"));
        assertTrue(server.requests.contains("GET /ads/interstitial/" + APP));
        server.interstitials.put(APP, "<p>Ad</p>");
        InterstitialAds.scheduleFetchTimeout();
        await(() -> events.contains("onAdLoaded"));
        assertTrue(fetcher.awaitResult().value instanceof InterstitialAd);
        assertFalse(InterstitialAds.isInterstitialShowing());
    }

    @Test
    public void noInterstitialRequestWhileBannerFetches() throws Exception {
        freshFetcher(InterstitialAds.class, "interstitialFetcher", new InterstitialFetcher()).onStart();
        server.interstitials.put(APP, "<p>Ad</p>");
        set(BannerAd.class, "fetching", true);
        InterstitialAds.scheduleFetchTimeout();
        await(() -> events.contains("onAdFailedToLoad"));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void rewardedFailsWithoutOfferThenWrapsTheOffer() throws Exception {
        IncentivizedFetcher fetcher = freshFetcher(IncentivizedAds.class, "incentivizedFetcher", new IncentivizedFetcher());
        server.rewardedOffers.put(APP, new String[0]);
        IncentivizedAds.onStart();
        IncentivizedAds.scheduleFetchTimeout();
        await(() -> events.contains("onAdFailedToLoad"));
        server.rewardedOffers.put(APP, new String[]{"offer-1", "UnityAds"});
        IncentivizedAds.scheduleFetchTimeout();
        await(() -> events.contains("onAdLoaded"));
        Intent intent = (Intent) fetcher.awaitResult().value;
        assertEquals(HeyzapIncentivizedActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.baseUrl() + "ads/offers/offer-1", intent.getStringExtra(RewardedVideoRequester.EXTRA_OFFER_URL));
        assertEquals(3, server.requests.size());
    }
}
