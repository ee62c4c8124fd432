package com.unity3d.ads.android;

/**
 * Stand-in for the Unity Ads SDK's listener (not the real SDK). UnityAds calls these on the main
 * looper; each has an empty default, so a listener overrides only what it needs.
 */
public interface IUnityAdsListener {
    /** The fetch started by init() filled: an ad can be shown. */
    default void onFetchCompleted() { }

    /** The fetch started by init() got no ad. */
    default void onFetchFailed() { }

    /** show() opened the ad. */
    default void onShow() { }

    /** The shown ad was dismissed. */
    default void onHide() { }
}
