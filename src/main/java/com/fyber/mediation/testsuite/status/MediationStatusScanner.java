/*
 * Reports, for a fixed list of mediation networks, whether each adapter class is on the classpath,
 * whether the mediation manager started it, and whether a configuration exists for it.
 * scanAdapters reads the manager's adapter map by reflection. buildMediationStatus joins that map,
 * the static list and the configs map into one NetworkStatus per list entry.
 * getMediationStatusFuture schedules a poll only once; the poll starts after the initializer's
 * timeout future completes and then completes one shared future. All state is static and shared by
 * every caller.
 */
package com.fyber.mediation.testsuite.status;

import android.util.Log;

import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.MediationInitializer;
import com.fyber.mediation.MediationManager;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.concurrent.ListenableFuture;
import com.heyzap.concurrent.SettableFuture;
import com.heyzap.internal.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediationStatusScanner {
    /**
     * Handle of the repeating poll, kept so the poll can cancel itself after it publishes a
     * status.
     */
    private static ScheduledFuture<?> pollTask;

    /**
     * One expected network: its full class name, display name, config lookup name, enabled flag,
     * and the loaded class or null.
     */
    public static class AdapterInfo {
        public final Boolean enabled;
        public final String shortName;
        private final String lookupName;
        public final String className;
        public final Class<? extends MediationAdapter> adapterClass;

        private AdapterInfo(String className) {
            this(className, true);
        }

        private AdapterInfo(String className, String lookupName, boolean enabled) {
            String[] pieces = className.split("\\.");
            // Takes the last dotted piece minus the suffix, so "com.example.FooMediationAdapter"
            // gives "Foo".
            this.shortName = pieces[pieces.length - 1].replace("MediationAdapter", "");
            // A null lookup name falls back to the short name; entries built with three arguments
            // pass their own name instead.
            this.lookupName = lookupName == null ? this.shortName : lookupName;
            this.className = className;
            // Loaded eagerly when the static list is built, so one missing network does not stop
            // the list from being built; null here later reports the SDK as not available.
            this.adapterClass = loadAdapterClass(className);
            this.enabled = enabled;
        }

        public AdapterInfo(String className, boolean enabled) {
            this(className, null, enabled);
        }

        private static Class<? extends MediationAdapter> loadAdapterClass(String className) {
            Class<? extends MediationAdapter> klass;
            try {
                klass = (Class<? extends MediationAdapter>) Class.forName(className);
            } catch (ClassNotFoundException e) {
                Logger.debug("Adapter not integrated: " + className);
                klass = null;
            }

            return klass;
        }
    }

    public static boolean initialized = false;

    /**
     * Networks the scanner reports on. This order becomes the order of MediationStatus.networks
     * and so of the on-screen list; entries passed false are reported as disabled.
     */
    private static final List<AdapterInfo> adapters = new ArrayList<AdapterInfo>(Arrays.asList(
            new AdapterInfo("com.fyber.mediation.adcolony.AdColonyMediationAdapter"),
            new AdapterInfo("com.fyber.mediation.admob.AdMobMediationAdapter"),
            new AdapterInfo("com.fyber.mediation.applovin.AppLovinMediationAdapter"),
            new AdapterInfo("com.fyber.mediation.chartboost.ChartboostMediationAdapter"),
            new AdapterInfo("com.fyber.mediation.facebook.FacebookMediationAdapter", "FacebookAudienceNetwork", true),
            new AdapterInfo("com.fyber.mediation.flurry.FlurryMediationAdapter", false),
            new AdapterInfo("com.fyber.mediation.inmobi.InMobiMediationAdapter"),
            new AdapterInfo("com.fyber.mediation.hyprmx.HyprMXMediationAdapter"),
            new AdapterInfo("com.fyber.mediation.mediabrix.MediaBrixMediationAdapter", false),
            new AdapterInfo("com.fyber.mediation.millennial.MillennialMediationAdapter", false),
            new AdapterInfo("com.fyber.mediation.tremor.TremorMediationAdapter", false),
            new AdapterInfo("com.fyber.mediation.unityads.UnityAdsMediationAdapter", "Applifier", true),
            new AdapterInfo("com.fyber.mediation.vungle.VungleMediationAdapter")
    ));

    /**
     * Returns the live list rather than a copy, so changes by a caller affect every later scan.
     */
    public static List<AdapterInfo> getAdapters() {
        return adapters;
    }

    /**
     * Configurations keyed by lower-cased lookup name; null means none is available, and
     * buildMediationStatus then reports configPresent as false.
     */
    private static Map<String, Map<String, Object>> configs = null;
    private static SettableFuture<MediationStatus> mediationStatus = SettableFuture.create();
    /**
     * Lets only the first caller schedule the poll, even when callers race.
     */
    private static AtomicBoolean pollScheduled = new AtomicBoolean(false);

    // The manager keeps its started adapters in a Map field; take the first Map field that can be read.
    public static Map<String, MediationAdapter> scanAdapters() {
        // Stays null if no Map field can be read, which the poll treats as not ready yet.
        Map<String, MediationAdapter> adapters = null;
        MediationManager manager = MediationManager.INSTANCE;
        Class<MediationManager> managerClass = MediationManager.class;

        List<Field> fieldList = Arrays.asList(managerClass.getDeclaredFields());

        for (Field field : fieldList) {
            Log.d("MediationStatusScanner", "Found field: " + field.getName() + " - " + field.getType());
            Class<?> foundClass = field.getType();
            // Exact type match: a field declared as HashMap or another Map subtype is not picked.
            if (foundClass == Map.class) {
                Log.d("MediationStatusScanner", "Found Map, assuming adapters");
                field.setAccessible(true);
                try {
                    @SuppressWarnings("unchecked")
                    Map<String, MediationAdapter> fieldAdapters = (Map<String, MediationAdapter>) field.get(manager);
                    adapters = fieldAdapters;
                    Log.d("MediationStatusScanner", "Look at these adapters we found: " + adapters);
                } catch (IllegalAccessException e) {
                    Log.d("MediationStatusScanner", "Could not access adapters: " + e);
                    // A field that cannot be read moves the loop on to the next Map field. The
                    // break below stops at the first one read, even if its value is null.
                    continue;
                }
                break;
            }
        }

        return adapters;
    }

    public static MediationStatus buildMediationStatus() {
        List<NetworkStatus> networks = new ArrayList<NetworkStatus>();

        Map<String, MediationAdapter> adapterList = scanAdapters();
        // Re-keys the started adapters by runtime class so each list entry can find its adapter by
        // adapterClass; two adapters of one class leave only the last.
        Map<Class<? extends MediationAdapter>, MediationAdapter> adapters = new HashMap<Class<? extends MediationAdapter>, MediationAdapter>();
        if (adapterList != null) {
            for (MediationAdapter adapter : adapterList.values()) {
                adapters.put(adapter.getClass(), adapter);
            }
        }

        Log.d("MediationStatusScanner", "Configs: " + configs);
        Log.d("MediationStatusScanner", "Adapters: " + adapters);

        for (AdapterInfo adapterInfo : MediationStatusScanner.adapters) {
            NetworkStatus networkStatus = new NetworkStatus(adapterInfo.shortName);
            networkStatus.setEnabled(adapterInfo.enabled);
            // An entry whose class did not load has a null key here, finds nothing, and so reports
            // the SDK as not started.
            MediationAdapter adapter = adapters.get(adapterInfo.adapterClass);
            // The key is the lower-cased lookup name, so a lookup name "FooBar" is looked up as
            // "foobar".
            Map<String, Object> config = configs == null ? null : configs.get(adapterInfo.lookupName.toLowerCase());
            Log.d("MediationStatusScanner", "Network config for " + adapterInfo.shortName + " : " + config);

            networkStatus.setSdkAvailable(adapterInfo.adapterClass == null ? 0 : 1);
            networkStatus.setSdkStarted(adapter == null ? 0 : 1);
            networkStatus.setConfigPresent(config == null ? 0 : 1);
            networkStatus.setAdapter(adapter);
            networkStatus.setConfig(config);
            networks.add(networkStatus);
        }

        // True whenever a configs map exists, even if no listed network has an entry in it.
        return new MediationStatus(networks, configs != null);
    }

    public static ListenableFuture<MediationStatus> getMediationStatusFuture() {
        Log.d("MediationStatusScanner", "getMediationStatusFuture - called");
        if (pollScheduled.compareAndSet(false, true)) {
            if (!mediationStatus.isDone()) {
                Log.d("MediationStatusScanner", "getMediationStatusFuture - scheduling poll");
                // Once initialization is over, poll every 3 seconds until the adapters can be read.
                MediationInitializer.initTimeoutFuture.addListener(new Runnable() {
                    public void run() {
                        // Runs on the scheduled executor once initTimeoutFuture completes: the
                        // first scan runs at once, then one every 3 seconds.
                        pollTask = ThreadPools.getScheduledExecutor().scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("MediationStatusScanner", "Polling adapters");
                                Map<String, MediationAdapter> adapters = scanAdapters();
                                if (adapters != null) {
                                    Log.d("MediationStatusScanner", "Adapters found, setting");
                                    mediationStatus.set(buildMediationStatus());

                                    // The first run can start before scheduleAtFixedRate returns
                                    // and pollTask is assigned; then the cancel is skipped on that
                                    // run and left to a later one.
                                    if (pollTask != null) {
                                        pollTask.cancel(false);
                                    }
                                }
                            }
                        }, 0, 3, TimeUnit.SECONDS);
                    }
                }, ThreadPools.getScheduledExecutor());
            }
        }
        return mediationStatus;
    }
}
