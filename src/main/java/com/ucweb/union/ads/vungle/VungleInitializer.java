/*
 * Initializes the Vungle SDK singleton with the spec's placement_id, then sets the SDK's playback
 * options: orientation follows the video, sound on, immersive mode on.
 */
package com.ucweb.union.ads.vungle;

import android.content.Context;

import com.ucweb.union.ads.mediation.adapter.Initializer;
import com.ucweb.union.ads.mediation.config.model.AdSpec;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

public final class VungleInitializer implements Initializer {
    private final Context   context;
    private final AdSpec config;

    public VungleInitializer(final Context context, final AdSpec config){
        this.context = context;
        this.config = config;
    }

    @Override
    public final void run() {
        VunglePub.getInstance().init(this.context, this.config.getString("placement_id"));

        // Settings go on the global config returned by the singleton, not on a per-placement
        // config, and are applied after init.
        final AdConfig cfg = VunglePub.getInstance().getGlobalAdConfig();
        {
            cfg.setOrientation(Orientation.matchVideo);
            cfg.setSoundEnabled(true);
            cfg.setImmersiveMode(true);
        }
    }
}
