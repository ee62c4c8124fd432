/*
 * Runs interstitial, banner and native loads through the union SDK's controllers against a
 * mediation list naming Facebook, AdColony, Unity and Vungle entries, and checks what each ad's
 * listener receives. setUp builds an activity and starts the SDK with LIST. load registers a
 * ManagedAd for a placement on a controller and asks it to load, with the shared UnionTestAds
 * recorder as listener. Assertions read either the first event for an id through t.await or all of
 * an id's events joined in order through events.
 */
package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.ucweb.union.ads.controller.AdController;
import com.ucweb.union.ads.controller.InterstitialController;
import com.ucweb.union.ads.core.ManagedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {
    /**
     * Entries with placement_id "nofill" get no fill from every network, as the "inofill" result
     * shows. Each of "ifb", "iac", "iun" and "ivu" names one network. The Unity and Vungle entries
     * carry refresh_interval 3000. "bfb" and "nfb" put a nofill Facebook entry before one that
     * fills.
     */
    private static final String LIST = "{'placement_mode':'allow_all','placements':{"
            + "'inofill':[{'advertiser':'facebook','state':1,'placement_id':'nofill'},"
            + "{'advertiser':'adcolony','state':1,'app_id':'a','placement_id':'nofill'},"
            + "{'advertiser':'unity','state':1,'app_id':'g','placement_id':'nofill'},"
            + "{'advertiser':'vungle','state':1,'placement_id':'nofill'}],"
            + "'ifb':[{'advertiser':'facebook','state':1,'placement_id':'f'}],"
            + "'iac':[{'advertiser':'adcolony','state':1,'app_id':'a','placement_id':'z'}],"
            + "'iun':[{'advertiser':'unity','state':1,'app_id':'g','placement_id':'z','refresh_interval':3000}],"
            + "'ivu':[{'advertiser':'vungle','state':1,'placement_id':'v','refresh_interval':3000}],"
            + "'bfb':[{'advertiser':'facebook','state':1,'placement_id':'nofill'},{'advertiser':'facebook','state':1,'placement_id':'b'}],"
            + "'nfb':[{'advertiser':'facebook','state':1,'placement_id':'nofill'},{'advertiser':'facebook','state':1,'placement_id':'n'}]}}";
    /**
     * One recorder collects events from every ad in a test, so lookups filter by id.
     */
    private final UnionTestAds t = new UnionTestAds();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionTestAds.start("nets", LIST);
    }

    private void load(AdController<?> c, String id, String placement) {
        ManagedAd ad = new ManagedAd(activity, id, "slot-" + id);
        // These are the same placement options UnionTestAds.ad sets.
        ad.getOptions().putOption(101, placement).putOption(104, true);
        ad.setListener(t);
        c.registerAd(ad);
        c.loadAd(id);
    }

    private String events(String id) {
        // The trailing space in the prefix keeps an id such as "b" from also matching events of an
        // id like "bx".
        return t.events.stream().filter(e -> e.startsWith(id + " ")).collect(Collectors.joining(", "));
    }

    @Test
    public void interstitialsFallThroughNoFillThenLoadAndShow() throws Exception {
        InterstitialController c = UnionAdsSdk.getInterstitialController();
        load(c, "none", "inofill");
        // The 1001 message lists each tried network in list order, with that network's own code
        // and reason.
        assertEquals("none error 1001 [facebook/1001:No fill][adcolony/1001:No fill]"
                + "[unity/1001:No fill][vungle/1001:No fill]", t.await("none "));
        for (String id : Arrays.asList("fb", "ac", "un", "vu")) {
            load(c, id, "i" + id);
            // For Unity and Vungle the idle runs posted work, and then 2999 ms of looper time pass
            // with no event. The extra 1 ms reaches the 3000 ms refresh_interval, and only then
            // does the load complete.
            if (id.equals("un") || id.equals("vu")) {
                shadowOf(Looper.getMainLooper()).idle();
                ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
                assertEquals("", events(id));
                ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            }
            assertEquals(id + " loaded", t.await(id + " "));
            c.show(id);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Dismissing and idling lets the closed callback arrive before the next ad loads.
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each network reports the shown ad's opening and closing.
        for (String id : Arrays.asList("fb", "ac", "un", "vu")) {
            assertEquals(id + " loaded, " + id + " showed, " + id + " closed", events(id));
        }
    }

    @Test
    public void facebookBannerAndNativeFallBackFromNoFill() throws Exception {
        // The banner and the native ad each pass over their nofill Facebook entry and load from
        // the second one.
        load(UnionAdsSdk.getBannerController(), "b", "bfb");
        load(UnionAdsSdk.getNativeAdController(), "n", "nfb");
        assertEquals("b loaded", t.await("b "));
        assertEquals("n loaded", t.await("n "));
        // After loading, the banner view holds exactly one child.
        assertEquals(1, ((ViewGroup) UnionAdsSdk.getBannerController().getBannerView("b")).getChildCount());
    }

    @Test
    @Config(shadows = UnityOff.class)
    public void disabledNetworkIsMissingAdapter() throws Exception {
        // Under the UnityOff shadow, the only entry of "iun" reports "missing adapter", so the
        // load ends in 1001 instead of loading.
        load(UnionAdsSdk.getInterstitialController(), "off", "iun");
        assertEquals("off error 1001 [unity/missing adapter]", t.await("off "));
    }

    @Implements(AdNetworkGate.class)
    public static class UnityOff {
        @Implementation
        protected static boolean isUnityEnabled() { return false; }
    }
}
