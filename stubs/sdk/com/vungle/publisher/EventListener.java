package com.vungle.publisher;

/**
 * Stand-in for the Vungle SDK's event listener (not the real SDK). VunglePub calls these on the
 * main looper; each has an empty default, so a listener overrides only what it needs.
 */
public interface EventListener {
    /** playAd() opened the ad. */
    default void onAdStart() { }

    /** The played ad was dismissed. */
    default void onAdEnd() { }
}
