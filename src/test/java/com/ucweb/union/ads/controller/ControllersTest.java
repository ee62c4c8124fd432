/*
 * Robolectric tests that drive the banner, interstitial and native controllers from UnionAdsSdk
 * and check the callback events that UnionTestAds records in t.events. Before each test, setUp
 * starts the SDK with mediation settings that give each placement one admob entry. Each test
 * registers an ad built by t.ad(id, placement) and loads it. It then waits with t.await for an
 * event, acts as a user would, and compares the events it expects with the ones recorded.
 */
package com.ucweb.union.ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ucweb.union.ads.UnionAdsSdk;
import com.ucweb.union.ads.UnionTestAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ControllersTest {
    private final UnionTestAds t = new UnionTestAds();

    @Before
    public void setUp() throws Exception {
        // Placement pn2 differs from pn0 only by 'mode':2, and both use placement id 'un'. The
        // native test relies on exactly this difference.
        UnionTestAds.start("c", "{'placement_mode':'allow_all','placements':{"
                + "'pb':[{'advertiser':'admob','state':1,'placement_id':'ub'}],"
                + "'pi':[{'advertiser':'admob','state':1,'placement_id':'ui'}],"
                + "'pn2':[{'advertiser':'admob','state':1,'placement_id':'un','mode':2}],"
                + "'pn0':[{'advertiser':'admob','state':1,'placement_id':'un'}]}}");
    }

    @Test
    public void bannerViewShownAndClicked() throws Exception {
        BannerController c = UnionAdsSdk.getBannerController();
        c.registerAd(t.ad("b", "pb"));
        c.loadAd("b");
        t.await("b showed");
        // The banner view is a ViewGroup whose first child is the creative, a TextView reading
        // "Ad".
        TextView ad = (TextView) ((ViewGroup) c.getBannerView("b")).getChildAt(0);
        assertEquals("Ad", ad.getText().toString());
        ad.performClick();
        // No await follows the click, so the clicked event has to be recorded synchronously by
        // performClick.
        assertEquals(Arrays.asList("b loaded", "b showed", "b clicked"), t.events);
    }

    @Test
    public void interstitialShownClickedClosed() throws Exception {
        InterstitialController c = UnionAdsSdk.getInterstitialController();
        c.registerAd(t.ad("i", "pi"));
        c.loadAd("i");
        t.await("i loaded");
        c.show("i");
        // show opens a Dialog here, and the creative is the first child of its content view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        // The test waits for the close event before it compares the list.
        t.await("i closed");
        assertEquals(Arrays.asList("i loaded", "i showed", "i clicked", "i closed"), t.events);
    }

    @Test
    public void nativeRecordsLocalBroadcastsOnlyInMode2() throws Exception {
        NativeAdController c = UnionAdsSdk.getNativeAdController();
        c.registerAd(t.ad("n2", "pn2"));
        c.registerAd(t.ad("n0", "pn0"));
        c.loadAd("n2");
        c.loadAd("n0");
        // n2 and n0 may finish loading in either order, which is why the check below uses
        // containsAll.
        t.await("n0 loaded");
        t.await("n2 loaded");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        for (String id : new String[] {"n2", "n0"}) {
            // Each action name is a fixed prefix followed by the ad id, so every broadcast targets
            // one ad.
            broadcasts.sendBroadcast(new Intent("com.ucweb.union.ads.native.impression:" + id));
            broadcasts.sendBroadcast(new Intent("com.ucweb.union.ads.native.click:" + id));
        }
        // n2's click is the last broadcast that is expected to yield an event, so waiting for it
        // lets the loop's broadcasts be handled first.
        t.await("n2 clicked");
        assertTrue(t.events.containsAll(Arrays.asList("n2 loaded", "n0 loaded", "n2 showed", "n2 clicked")));
        // Four events means two loaded events plus n2's showed and clicked. n0, without mode 2,
        // records nothing from its broadcasts.
        assertEquals(4, t.events.size());
        assertEquals(2, ShadowLog.getLogsForTag("Native").size());
    }
}
