package com.vungle.publisher;

/**
 * Stand-in for the Vungle SDK's ad settings (not the real SDK). The placeholder ad has no sound
 * and no rotation of its own; immersive mode plays it without the system bars.
 */
public final class AdConfig {
    Orientation orientation;
    boolean soundEnabled;
    boolean immersiveMode;

    public void setOrientation(final Orientation orientation) {
        this.orientation = orientation;
    }

    public void setSoundEnabled(final boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setImmersiveMode(final boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }
}
