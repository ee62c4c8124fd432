package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Facebook Audience Network SDK's banner view (not the real SDK). A filled load
 * puts the placeholder creative in the view; a tap on it reports onAdClicked.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    /**
     * No AdSize argument, unlike the Audience Network constructor.
     */
    public AdView(final Context context, final String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(final AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        final AdListener to = listener;
        Loader.load(this, placementId, to, () -> {
            removeAllViews();
            addView(Loader.placeholder(getContext()));
            getChildAt(0).setOnClickListener(v -> to.onAdClicked(this));
        });
    }
}
