/*
 * Holds the listener that IncentivizedAds and InterstitialAds notify; it starts as the no-op
 * default and is replaced by a non-null listener passed to start.
 */
package com.heyzap.sdk.ads;

public class AdListenerHolder {
      static HeyzapAds.AdListener2 adListener = HeyzapAds.defaultAdListener;
}
