/*
 * Checks BannerOperation against a local stub server that serves placement lists. The operation
 * walks the listed network entries in order and logs each step under the ValidationReporter tag.
 * It then hands the listener either the first filled BannerAd or an error message. setUp points
 * settings at the server, waits for mediation init, and clears the log, so reports holds only the
 * test's own lines.
 */
package com.fyber.operations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fyber.Sdk;
import com.fyber.ads.AdFormat;
import com.fyber.ads.banner.AdSource;
import com.fyber.ads.banner.BannerAd;
import com.fyber.ads.banner.BannerSize;
import com.fyber.listeners.AdListener;
import com.fyber.mediation.MediationInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BannerOperationTest {
    private static final String APP = "12345678901234567";
    private StubServer server;
    private Activity activity;
    /**
     * Written by the listener with a BannerAd on load or a String on error. request stops waiting
     * at the first non-null value, so it must be reset between two requests in one test.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.pointSettingsHere();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.with(APP, activity).start();
        MediationInitializer.initFuture.get(5, TimeUnit.SECONDS);
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds an operation with a single AdMob smart-size source and a listener that stores into
     * result. It then polls for up to ten seconds, idling the main looper, and returns null if
     * nothing arrived.
     */
    private Object request(String placementId) throws InterruptedException {
        BannerOperation.BannerBuilder builder = new BannerOperation.BannerBuilder()
                .setAdSources(new ArrayList<>(List.of(new AdSource("AdMob", BannerSize.SMART_SIZE))));
        builder.withContext(activity).withPlacementId(placementId).withListener(new AdListener() {
            public void onAdLoaded(BannerAd ad) { result.set(ad); }
            public void onAdShown(AdFormat format) { }
            public void onAdError(String message) { result.set(message); }
        });
        new BannerOperation(builder).request();
        for (long end = System.currentTimeMillis() + 10000; result.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    private List<String> reports() {
        return ShadowLog.getLogsForTag("ValidationReporter").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void triesPlacementsInOrderAndHandsFirstFill() throws Exception {
        // Trace: "Nope" is not integrated, AdMob with "nofill-1" returns no fill, and "admob" with
        // "u2" fills. The u3 entry is therefore never tried, and the reports end with that fill
        // and the overall fill for the placement URI.
        server.placements.put(APP + "/banner/home", List.of(new String[]{"Nope", "standard", "u0"},
                new String[]{"AdMob", "standard", "nofill-1"}, new String[]{"admob", "standard", "u2"},
                new String[]{"AdMob", "standard", "u3"}));
        assertTrue(request("home") instanceof BannerAd);
        String uri = server.baseUrl() + "ads/placements/" + APP + "/banner/home";
        assertEquals(List.of("ValidationRequest " + uri, "NotIntegrated Nope", "ValidationRequest AdMob",
                "ValidationNoFill AdMob", "ValidationRequest admob", "ValidationFill admob", "ValidationFill " + uri), reports());
    }

    @Test
    public void noFillAndServerErrorReachListener() throws Exception {
        // A null placement id is served from the key APP + "/banner". Its only entry is a no-fill,
        // which reaches the listener as "No ad available".
        server.placements.put(APP + "/banner", List.<String[]>of(new String[]{"AdMob", "standard", "nofill"}));
        assertEquals("No ad available", request(null));
        result.set(null);
        // "unknown" has no entry on the server, so the request errors and the last report is a
        // ValidationError.
        assertTrue(((String) request("unknown")).startsWith("Error requesting ads"));
        assertTrue(reports().get(reports().size() - 1).startsWith("ValidationError "));
    }
}
