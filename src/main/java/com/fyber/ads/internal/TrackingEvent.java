/*
 * Tracking events: an impression, a rotation and a show error.
 */
package com.fyber.ads.internal;

public enum TrackingEvent {
    ShowImpression,
    ShowRotation,
    ShowError
}
