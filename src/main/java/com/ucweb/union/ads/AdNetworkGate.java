package com.ucweb.union.ads;

/**
 * The Unity gate: a network is enabled when its SDK is in the app, which the presence of its
 * class tells.
 */
public final class AdNetworkGate {
    private AdNetworkGate() { }

    public static boolean isUnityEnabled() { return hasClass("com.unity3d.ads.android.UnityAds"); }

    static boolean hasClass(final String name) {
        try {
            // Class.forName also initialises the class, which runs its static initialisers.
            Class.forName(name);
            return true;
        } catch (final Throwable missing) {
            return false;
        }
    }
}
