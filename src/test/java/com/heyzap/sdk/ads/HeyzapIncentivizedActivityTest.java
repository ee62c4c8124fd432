/*
 * Runs HeyzapIncentivizedActivity with an offer URL and drives its JavaScript bridge. requestVideo
 * asks a network for a video and answers onVideoResult(true) or onVideoResult(false), and
 * showVideo plays the video and finishes the activity. Two fake networks are placed into
 * MediationManager's private adapters map by reflection. "Fast" reports a video when started;
 * "Slow" never answers, so its result falls back to false after four seconds of looper time. A
 * fresh IncentivizedFetcher replaces the static one so the fetch re-armed after the show can be
 * awaited.
 */
package com.heyzap.sdk.ads;

import static com.heyzap.sdk.ads.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fyber.ads.banner.mediation.BannerMediationAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediator;
import com.fyber.ads.videos.mediation.VideoFetchStatus;
import com.fyber.ads.videos.mediation.VideoJsInterface;
import com.fyber.ads.videos.mediation.VideoShowStatus;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.MediationManager;
import com.fyber.requesters.RewardedVideoRequester;
import com.heyzap.prefetch.IncentivizedFetcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HeyzapIncentivizedActivityTest {
    private StubServer server;
    private Map<String, MediationAdapter> adapters;

    /** A video network that has a video and plays it to the end, or never answers. */
    static class VideoNetwork extends MediationAdapter {
        final String name;
        VideoNetwork(String name) { this.name = name; }
        public String getName() { return name; }
        /**
         * Null interstitial and banner adapters leave the fake with video support only.
         */
        public InterstitialAdapter<MediationAdapter> getInterstitialAdapter() { return null; }
        public BannerMediationAdapter<MediationAdapter> getBannerAdapter() { return null; }
        public RewardedVideoMediator<MediationAdapter> getVideoAdapter() {
            return new RewardedVideoMediator<MediationAdapter>() {
                // Only "Fast" sends a fetch result on start; "Slow" stays silent so the timeout
                // path is taken.
                public void onContextStart(Context context) { if (name.equals("Fast")) sendFetchResult(VideoFetchStatus.VideoAvailable); }
                // Any network that is shown reports Finished at once.
                public void onActivityStart(Activity activity) { sendShowResult(VideoShowStatus.Finished); }
            };
        }
    }

    @After
    public void tearDown() {
        adapters.remove("fast");
        adapters.remove("slow");
        server.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void showsOfferAnswersVideoQuestionsAndReArmsFetchWhenDone() throws Exception {
        server = startCore();
        Field field = MediationManager.class.getDeclaredField("adapters");
        field.setAccessible(true);
        adapters = (Map<String, MediationAdapter>) field.get(MediationManager.INSTANCE);
        adapters.put("Fast", new VideoNetwork("Fast"));
        adapters.put("Slow", new VideoNetwork("Slow"));
        // Installs a new fetcher in the static field so the re-armed fetch is observable from this
        // test.
        IncentivizedFetcher fetcher = freshFetcher(IncentivizedAds.class, "incentivizedFetcher", new IncentivizedFetcher());
        // Clears every start option before the activity is built.
        HeyzapAds.startOptions.flags = 0;
        // The stub server offers "offer-1" on the "Fast" network for APP.
        server.rewardedOffers.put(APP, new String[]{"offer-1", "Fast"});
        String url = server.baseUrl() + "ads/offers/offer-1";

        ActivityController<HeyzapIncentivizedActivity> controller = Robolectric.buildActivity(HeyzapIncentivizedActivity.class,
                new Intent(HeyzapAds.applicationContext, HeyzapIncentivizedActivity.class).putExtra(RewardedVideoRequester.EXTRA_OFFER_URL, url)).setup();
        // The activity's content view is the WebView, and its shadow exposes the loaded URL, the
        // bridge and the last script run.
        ShadowWebView web = shadowOf((WebView) shadowOf(controller.get()).getContentView());
        assertEquals(url, web.getLastLoadedUrl());
        VideoJsInterface bridge = (VideoJsInterface) web.getJavascriptInterface("VideoJsInterface");

        bridge.requestVideo("Fast");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onVideoResult(true)", web.getLastEvaluatedJavascript());
        bridge.requestVideo("Slow");
        // At 3999 ms the earlier true result is still the last script. Two more milliseconds pass
        // the four-second limit and produce false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3999));
        assertEquals("onVideoResult(true)", web.getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        assertEquals("onVideoResult(false)", web.getLastEvaluatedJavascript());

        bridge.showVideo("Fast");
        shadowOf(Looper.getMainLooper()).idle();
        // The Finished show result makes the activity finish.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // No request reached the stub server during the whole flow.
        assertTrue(server.requests.isEmpty());
        await(() -> fetcher.awaitResult() != null); // the re-armed fetch ends within this test
    }
}
