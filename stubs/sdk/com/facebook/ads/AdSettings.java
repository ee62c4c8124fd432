package com.facebook.ads;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the Facebook Audience Network SDK's settings (not the real SDK). Once a test
 * device is added, the placeholder ads are marked as test ads.
 */
public final class AdSettings {
    static final Set<String> testDevices = new CopyOnWriteArraySet<>();

    private AdSettings() { }

    public static void addTestDevice(final String deviceHash) {
        testDevices.add(deviceHash);
    }
}
