package com.adcolony.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the AdColony SDK's filled interstitial (not the real SDK). show() opens it as a
 * full-screen placeholder, reports onOpened, then onClosed when it is dismissed; it shows once.
 */
public final class AdColonyInterstitial {
    private final Context context;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(final Context context, final AdColonyInterstitialListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        final TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setTextColor(Color.WHITE);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onClosed(this));
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onOpened(this);
        return true;
    }
}
