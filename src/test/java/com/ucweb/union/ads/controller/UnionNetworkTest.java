/*
 * Robolectric tests for ads served by the union network through a local StubServer. setUp points
 * the settings at the server and stores mediation settings under key "u". It also stores ad
 * responses keyed "format/placement_id" and then starts the SDK with "u". The tests check several
 * paths: a banner creative rendered in a WebView, a no-fill that falls through to the next
 * mediation entry, an interstitial opened as an InterstitialActivity that refuses a second show,
 * and native responses parsed with or without ads.
 */
package com.ucweb.union.ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ucweb.union.ads.UnionAdsSdk;
import com.ucweb.union.ads.UnionTestAds;
import com.ucweb.union.ads.union.InterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UnionNetworkTest {
    /**
     * The server is static so that it outlives the per-test instances JUnit creates. It starts on
     * the first setUp and is reused after that.
     */
    private static StubServer server;
    private final UnionTestAds t = new UnionTestAds();

    @Before
    public void setUp() throws Exception {
        if (server == null) server = StubServer.start();
        server.pointSettingsHere();
        // The single quotes become double quotes, which turns the text into strict JSON. py lists
        // a union entry with no ad first and an admob entry second, so it can fall back.
        server.unionMediation.put("u", ("{'placement_mode':'allow_all','placements':{"
                + "'pb':[{'advertiser':'union','state':1,'placement_id':'ub'}],"
                + "'px':[{'advertiser':'union','state':1,'placement_id':'none'}],"
                + "'py':[{'advertiser':'union','state':1,'placement_id':'none'},{'advertiser':'admob','state':1,'placement_id':'ab'}],"
                + "'pi':[{'advertiser':'union','state':1,'placement_id':'ui'}],"
                + "'pn':[{'advertiser':'union','state':1,'placement_id':'un','refresh_interval':30}],"
                + "'pe':[{'advertiser':'union','state':1,'placement_id':'ue'}]}}").replace('\'', '"'));
        server.unionAds.put("banner/ub", "{\"id\":\"cb\",\"html\":\"<p>banner</p>\"}");
        // This empty body for placement "none" is what the x test expects to surface as error
        // 1001, "No fill".
        server.unionAds.put("banner/none", "");
        server.unionAds.put("interstitial/ui", "{\"id\":\"ci\",\"html\":\"<p>full</p>\"}");
        // The second ad has no url, and the test expects the response to load anyway.
        server.unionAds.put("native/un", "{\"id\":\"cn\",\"title\":\"T\",\"icon\":\"http://i\",\"description\":\"D\","
                + "\"image\":\"http://m\",\"rating\":4.5,\"ads\":[{\"id\":\"a1\",\"url\":\"http://a1\"},{\"id\":\"a2\"}]}");
        server.unionAds.put("native/ue", "{\"id\":\"ce\",\"title\":\"E\",\"ads\":[]}");
        UnionTestAds.start("u");
    }

    @Test
    public void bannerShowsCreativeInWebViewAndNoFillMovesOn() throws Exception {
        BannerController c = UnionAdsSdk.getBannerController();
        // Each id maps to placement "p" plus that id: b to pb, x to px, and y to py.
        for (String id : new String[] {"b", "x", "y"}) {
            c.registerAd(t.ad(id, "p" + id));
            c.loadAd(id);
        }
        t.await("b loaded");
        WebView web = (WebView) c.getBannerView("b");
        // The creative arrives through loadDataWithBaseURL. startsWith lets more markup follow the
        // html.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>banner</p>"));
        // The test finishes the page by hand and only then waits for showed.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertEquals("b showed", t.await("b showed"));
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A touch down comes first, then a link navigation, which the test expects to be reported
        // as a click.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://tap");
        assertEquals("b clicked", t.await("b clicked"));
        // The error text takes the form "id error code [network/code:message]".
        assertEquals("x error 1001 [union/1001:No fill]", t.await("x error"));
        t.await("y loaded");
        // The no-fill on py's union entry moves y on to the admob entry, whose view is not a
        // WebView.
        assertFalse(c.getBannerView("y") instanceof WebView);
    }

    @Test
    public void interstitialOpensActivityReportsCloseThenDuplicateShow() throws Exception {
        InterstitialController c = UnionAdsSdk.getInterstitialController();
        c.registerAd(t.ad("i", "pi"));
        c.loadAd("i");
        t.await("i loaded");
        c.show("i");
        // Here show starts an activity rather than a dialog, and getNextStartedActivity takes the
        // intent it recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch the activity itself, so the test builds it from the recorded
        // intent.
        ActivityController<InterstitialActivity> a = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        ViewGroup layout = a.get().findViewById(android.R.id.content);
        layout = (ViewGroup) layout.getChildAt(0);
        // The layout holds the WebView at index 0 and a second view at index 1, which is clicked
        // below.
        WebView web = (WebView) layout.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>full</p>"));
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        layout.getChildAt(1).performClick();
        // After clicking the second view, the test destroys the activity and waits for closed.
        a.destroy();
        t.await("i closed");
        c.show("i");
        t.await("i error");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The click on the second view adds no clicked event. The second show on the same ad
        // reports error 1002 and starts no activity.
        assertEquals(Arrays.asList("i loaded", "i showed", "i closed", "i error 1002 Duplicate show"), t.events);
    }

    @Test
    public void nativeLoadsFromUnionServer() throws Exception {
        NativeAdController c = UnionAdsSdk.getNativeAdController();
        c.registerAd(t.ad("n", "pn"));
        c.loadAd("n");
        assertEquals("n loaded", t.await("n"));
        // The response for "pe" has an empty "ads" array.
        c.registerAd(t.ad("e", "pe"));
        c.loadAd("e");
        assertEquals("an empty ad list still loads", "e loaded", t.await("e"));
    }
}
