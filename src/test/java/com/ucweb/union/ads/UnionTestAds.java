package com.ucweb.union.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ucweb.union.ads.core.ManagedAd;
import com.ucweb.union.ads.mediation.config.model.MediationList;
import com.ucweb.union.base.service.ServiceLocator;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Starts the union stack against the stand-in server and records ads' callbacks as "id event". */
public final class UnionTestAds implements ManagedAd.Listener {
    /**
     * Shared across tests in the JVM and started on first use.
     */
    static StubServer server;
    /**
     * Only appended from callbacks run on the main looper, which the test thread idles.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Strong references keep ads alive while controllers hold them weakly.
     */
    private final List<ManagedAd> ads = new ArrayList<>(); // controllers hold ads weakly

    /** Starts the SDK for an app whose mediation list is json (' for "). */
    public static void start(String appId, String json) throws Exception {
        if (server == null) server = StubServer.start();
        server.pointSettingsHere();
        // JSON values must not contain a single quote, since every one is turned into a double
        // quote.
        server.unionMediation.put(appId, json.replace('\'', '"'));
        start(appId);
    }

    /** Starts the SDK and runs the main looper until the new mediation list has come. */
    public static void start(String appId) throws InterruptedException {
        MediationList old = ServiceLocator.get(MediationList.class);
        UnionAdsSdk.start(RuntimeEnvironment.getApplication(), appId, "key");
        // Compares by identity until the list is replaced. There is no timeout: if the list never
        // changes, this loops forever.
        while (ServiceLocator.get(MediationList.class) == old) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public ManagedAd ad(String id, String placement) {
        ManagedAd ad = new ManagedAd(RuntimeEnvironment.getApplication(), id, "slot-" + id);
        // A null placement leaves the options empty.
        if (placement != null) ad.getOptions().putOption(101, placement).putOption(104, true);
        ad.setListener(this);
        ads.add(ad);
        return ad;
    }

    /** Runs the main looper until an event starting with prefix arrives; returns it or null. */
    public String await(String prefix) throws InterruptedException {
        // Returns the first matching event in arrival order, polling for at most 5 s.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String e : events) if (e.startsWith(prefix)) return e;
        }
        // Returns null rather than failing, so callers assert on the result.
        return null;
    }

    @Override public void onLoaded(ManagedAd ad) { events.add(ad.getId() + " loaded"); }
    @Override public void onShowed(ManagedAd ad) { events.add(ad.getId() + " showed"); }
    @Override public void onClosed(ManagedAd ad) { events.add(ad.getId() + " closed"); }
    @Override public void onClicked(ManagedAd ad) { events.add(ad.getId() + " clicked"); }
    @Override public void onError(ManagedAd ad, AdError e) { events.add(ad.getId() + " error " + e.getCode() + " " + e.getMessage()); }
}
