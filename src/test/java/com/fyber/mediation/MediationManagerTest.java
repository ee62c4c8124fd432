/*
 * Tests the mediation manager singleton against StubServer after a full SDK start. It checks that
 * format support is looked up by adapter name in any case, that the built-in interstitial is
 * fetched from the server, shown in a dialog and closed, what no-fill and failure give, and what
 * video calls return for adapters that cannot serve them. setUp waits for mediation init, so the
 * adapters are registered before any test runs.
 */
package com.fyber.mediation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.fyber.Sdk;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialRequest;
import com.fyber.ads.videos.mediation.VideoFetchStatus;
import com.fyber.ads.videos.mediation.VideoShowStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MediationManagerTest {
    private static final String APP = "12345678901234567";
    private final MediationManager manager = MediationManager.INSTANCE;
    private final InterstitialRequest request = new InterstitialRequest("builtin", "ad", "req");
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.pointSettingsHere();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.with(APP, activity).start();
        MediationInitializer.initFuture.get(5, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        // Stops the server after each test, since setUp starts a new one every time.
        server.stop();
    }

    @Test
    public void formatSupportByNameInAnyCase() {
        assertTrue(manager.isFormatSupported("BUILTIN", AdFormat.INTERSTITIAL));
        assertFalse(manager.isFormatSupported("builtin", AdFormat.VIDEO));
        // An arbitrary int format is unsupported too.
        assertFalse(manager.isFormatSupported("builtin", 99));
        assertFalse(manager.isFormatSupported("Nope", AdFormat.INTERSTITIAL));
        // An unknown network gives null instead of a future, and show returns false.
        assertNull(manager.requestInterstitial(activity, new InterstitialRequest("Nope", "a", "r")));
        assertFalse(manager.showInterstitial(activity, new InterstitialRequest("Nope", "a", "r")));
    }

    @Test
    public void builtInInterstitialShowsAndCloses() throws Exception {
        server.interstitials.put(APP, "<p>Ad</p>");
        InterstitialAd ad = manager.requestInterstitial(activity, request).get(5, TimeUnit.SECONDS);
        // The fetch is a GET to a path ending in the app id.
        assertTrue(server.requests.contains("GET /ads/interstitial/" + APP));
        assertTrue(manager.showInterstitial(activity, request));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) dialog.findViewById(android.R.id.content);
        ((ViewGroup) layout.getChildAt(0)).getChildAt(1).performClick();
        // The click on the second child of the content's first child closes the ad.
        assertFalse(ad.isShowing());
    }

    @Test
    public void builtInInterstitialNoAdOrError() throws Exception {
        // An empty page yields a null ad; once the entry is cleared, the future fails, and get
        // wraps that in ExecutionException.
        server.interstitials.put(APP, "");
        assertNull(manager.requestInterstitial(activity, request).get(5, TimeUnit.SECONDS));
        server.interstitials.clear();
        assertThrows(ExecutionException.class, () -> manager.requestInterstitial(activity, request).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void videoOfUnknownNetworkIsNotIntegrated() {
        List<Object> results = new ArrayList<>();
        // Neither call reaches an adapter: the unknown name reports AdapterNotIntegrated to the
        // fetch listener, and the built-in adapter, which lacks video support, does the same to
        // the show listener under the name BuiltIn.
        manager.requestVideo(activity, "Nope", new HashMap<>(), (p, r, status, info) -> results.add(p + status));
        manager.showVideo(activity, "builtin", new HashMap<>(), (p, r, status, info) -> results.add(r + status));
        assertEquals(List.of("Nope" + VideoFetchStatus.AdapterNotIntegrated, "BuiltIn" + VideoShowStatus.AdapterNotIntegrated), results);
    }
}
