package com.heyzap.sdk.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.fyber.Sdk;
import com.fyber.mediation.MediationInitializer;
import com.heyzap.concurrent.SettableFuture;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared setup of the facade tests: the core started for APP against a stand-in server. */
class Support {
    /**
     * Used both in the server's maps and in Sdk.with, so ads are looked up under one app id.
     */
    static final String APP = "12345678901234567";

    static StubServer startCore() throws Exception {
        StubServer server = StubServer.start();
        server.pointSettingsHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeyzapAds.applicationContext = activity.getApplication();
        Sdk.with(APP, activity).start();
        // Waits at most 5 s; a TimeoutException here fails the test.
        MediationInitializer.initFuture.get(5, TimeUnit.SECONDS);
        // Completes the signal that code waiting for the facade start checks, since this path
        // skips HeyzapAds.start.
        HeyzapAds.initSignal.set(null);
        return server;
    }

    /**
     * Readies a facade start (HeyzapAds.start) against the server: this device's credentials give
     * APP, and the start-once state is cleared.
     */
    static Activity beforeStart(StubServer server) {
        server.pointSettingsHere();
        // Keyed by the ANDROID_ID set below, so the start finds APP for this device.
        server.credentials.put("dev-9", new String[]{APP, "token-9"});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-9");
        // Clearing initState lets each test's HeyzapAds.start run in full. A new future is needed
        // because a completed one stays done.
        HeyzapAds.initState.set(null);
        HeyzapAds.initSignal = SettableFuture.create();
        return activity;
    }

    /** An app listener that records the names of the callbacks it gets. */
    static HeyzapAds.AdListener2 recorder(List<String> events) {
        // Any method called through the proxy appends its name, so no callback needs its own code.
        return (HeyzapAds.AdListener2) Proxy.newProxyInstance(Support.class.getClassLoader(),
                new Class<?>[]{HeyzapAds.AdListener2.class}, (proxy, method, args) -> events.add(method.getName()));
    }

    /** Sets a field of an object, or a static one of a class. */
    static void set(Object target, String name, Object value) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        // getDeclaredField searches only this exact class, so an inherited field throws
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A static field takes a null receiver.
        field.set(target instanceof Class ? null : target, value);
    }

    /**
     * Puts a new fetcher behind a facade class, with one retry after 1 s, so a miss ends the fetch
     * (but not before ensureFetchQueued has returned its future).
     */
    static <T> T freshFetcher(Class<?> facade, String field, T fetcher) throws Exception {
        set(fetcher, "firstRetryDelays", new int[]{1});
        set(fetcher, "retryDelays", new int[]{1});
        set(facade, field, fetcher);
        return fetcher;
    }

    /** Runs the main looper until done holds, for at most 15 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Idling the main looper delivers posted callbacks. The sleep gives background threads
        // time to run.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails without a message if done still does not hold after 15 s.
        assertTrue(done.getAsBoolean());
    }
}
