/*
 * Tests the union SDK's banner path from parameter checks through the mediation waterfall, using
 * mediation lists that UnionTestAds.start serves and waits for. Each test loads ads on a
 * BannerController and compares an ad's first event: "loaded", or "error" with a code and
 * bracketed reasons in the order the SDK met them. A second start with another app id replaces the
 * list, which placementModes relies on.
 */
package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.ucweb.union.ads.adapter.factory.AdapterFactory;
import com.ucweb.union.ads.adapter.google.GoogleBannerAdapter;
import com.ucweb.union.ads.common.dispatch.EventDispatcher;
import com.ucweb.union.ads.controller.BannerController;
import com.ucweb.union.ads.core.ManagedAd;
import com.ucweb.union.ads.mediation.adapter.BannerAd;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.ucweb.union.base.bundle.ParamBundle;
import com.ucweb.union.base.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UnionAdsSdkTest {
    /**
     * Only placements in placement_list are allowed, so "pdeny" is refused. In "p1", the state-0
     * entry and the unknown advertiser do not block the load: "nofill-a" gets no fill and "u1"
     * loads. In "pfail", the state-2 entry is reported as "disable". In "pt", a "union" entry
     * comes before AdMob.
     */
    private static final String LIST = "{'placement_mode':'allow_list','request_mode':'key_value',"
            + "'placement_list':['p1','pfail','pempty','pt','djE'],'placements':{"
            + "'p1':[{'advertiser':'admob','state':0},{'advertiser':'nosuch','state':1},"
            + "{'advertiser':'admob','state':1,'placement_id':'nofill-a'},{'advertiser':'admob','state':1,'placement_id':'u1'}],"
            + "'pfail':[{'advertiser':'admob','state':1,'placement_id':'nofill-b'},{'advertiser':'admob','state':2}],"
            + "'pempty':[],'pdeny':[{'advertiser':'admob','state':1,'placement_id':'u2'}],"
            + "'pt':[{'advertiser':'union','state':1},{'advertiser':'admob','state':1,'placement_id':'u4'}],"
            + "'djE':[{'advertiser':'admob','state':1,'placement_id':'u3'}]}}";
    /**
     * Holds the ads it creates (ManagedAd list in UnionTestAds), so controllers do not lose them
     * mid-test.
     */
    private final UnionTestAds t = new UnionTestAds();

    private void load(BannerController c, ManagedAd ad) {
        c.registerAd(ad);
        c.loadAd(ad.getId());
    }

    @Test
    public void loadGoesThroughParamsAndWaterfall() throws Exception {
        UnionTestAds.start("app1", LIST);
        BannerController c = UnionAdsSdk.getBannerController();
        load(c, t.ad("a1", "p1"));
        load(c, t.ad("a2", "pfail"));
        ManagedAd kv = t.ad("a3", null);
        // This ad has no placement option; option 103 holds a key map, and under key_value request
        // mode it loads.
        kv.getOptions().putOption(103, Collections.singletonMap("k", "v1"));
        load(c, kv);
        assertEquals("a1 loaded", t.await("a1"));
        assertEquals("a2 error 1001 [admob/1001:No fill][admob/disable]", t.await("a2"));
        assertEquals("a3 loaded", t.await("a3"));
    }

    @Test
    public void badParamsAndEmptyMediationGive1002() throws Exception {
        UnionTestAds.start("app1", LIST);
        BannerController c = UnionAdsSdk.getBannerController();
        load(c, t.ad("a4", "pempty"));
        load(c, t.ad("a5", "pdeny"));
        // With neither a placement nor option 103, the load fails with "mismatch request mode".
        load(c, t.ad("a6", null));
        ManagedAd noKeep = t.ad("a7", "p1");
        // Removing option 104 also ends in a 1002 "mismatch" error.
        noKeep.getOptions().options.remove(104);
        load(c, noKeep);
        assertEquals("a4 error 1002 [empty mediation]", t.await("a4"));
        assertEquals("a5 error 1002 [disallow placement][task part error(-1)]", t.await("a5"));
        assertEquals("a6 error 1002 [mismatch request mode][task part error(-1)]", t.await("a6"));
        assertTrue(t.await("a7").startsWith("a7 error 1002 [mismatch"));
    }

    @Test
    public void placementModes() throws Exception {
        // Without placement_mode the load is refused with "deny all"; the next start, with
        // allow_all, lets the same placement load.
        UnionTestAds.start("deny", "{'placements':{'p':[{'advertiser':'admob','state':1,'placement_id':'u'}]}}");
        load(UnionAdsSdk.getBannerController(), t.ad("d", "p"));
        assertTrue(t.await("d").startsWith("d error 1002 [deny all]"));
        UnionTestAds.start("all", "{'placement_mode':'allow_all','placements':{'p':[{'advertiser':'admob','state':1,'placement_id':'u'}]}}");
        load(UnionAdsSdk.getBannerController(), t.ad("e", "p"));
        assertEquals("e loaded", t.await("e"));
    }

    @Test
    public void beforeStartAndWithoutNetwork() throws Exception {
        EventBus bus = new EventBus();
        // This controller is built directly and never started. The error is already in events
        // without running the looper, so it is read with get(0).
        load(new BannerController(bus, new EventDispatcher(bus), null), t.ad("b", "p1"));
        assertEquals("b error 1002 Call UnionAdsSdk.start() before loadAd()", t.events.get(0));
        UnionTestAds.start("app1", LIST);
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the load ends in 1000 "no network".
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        load(UnionAdsSdk.getBannerController(), t.ad("n", "p1"));
        assertEquals("n error 1000 no network", t.await("n"));
    }

    @Test
    public void timedOutAdvertiserMovesOn() throws Exception {
        UnionTestAds.start("app1", LIST);
        load(UnionAdsSdk.getBannerController(), t.ad("w", "p1"));
        t.await("w");
        EventBus bus = new EventBus();
        // The union adapter's load does nothing and never calls back; AdMob entries get a
        // GoogleBannerAdapter.
        BannerController c = new BannerController(bus, new EventDispatcher(bus), new AdapterFactory<BannerAd>() {
            @Override public BannerAd createUnionAdapter(String id, AdSpec spec, ParamBundle p) {
                return new BannerAd(id, spec) {
                    @Override public View getView() { return null; }
                    @Override public void load() { }
                };
            }
            @Override public BannerAd createAdMobAdapter(String id, AdSpec spec, ParamBundle p) {
                return new GoogleBannerAdapter(id, spec, null);
            }
        });
        // The hand-built controller is started and its pending loads released, unlike the
        // unstarted one in beforeStartAndWithoutNetwork.
        c.start();
        c.startPendingLoads();
        load(c, t.ad("t", "pt"));
        // For 59 s of looper time nothing arrives for "t". The 1 s more reaches 60 s, the silent
        // union entry is passed over, and the AdMob "u4" entry loads.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(t.events.stream().noneMatch(e -> e.startsWith("t")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("t loaded", t.await("t"));
    }
}
