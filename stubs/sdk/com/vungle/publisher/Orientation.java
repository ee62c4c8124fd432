package com.vungle.publisher;

/** Stand-in for the Vungle SDK's ad orientation (not the real SDK). */
public enum Orientation {
    matchVideo
}
