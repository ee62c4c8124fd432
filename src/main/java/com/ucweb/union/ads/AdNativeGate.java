package com.ucweb.union.ads;

/** The Vungle gate: enabled when the Vungle SDK is in the app. */
public final class AdNativeGate {
    private AdNativeGate() { }

    /**
     * Checked on every call through Class.forName.
     */
    public static boolean isVungleEnabled() { return AdNetworkGate.hasClass("com.vungle.publisher.VunglePub"); }
}
