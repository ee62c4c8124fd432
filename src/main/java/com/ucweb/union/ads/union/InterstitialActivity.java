/*
 * Displays a union interstitial, looked up by the "interstitial_id" intent extra, and loads its
 * html into a new web component under a close button. Finishing the activity, by the button or by
 * any other way, removes the interstitial from the registry, destroys the web view and reports
 * onClose.
 */
package com.ucweb.union.ads.union;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.union.ads.common.web.WebViewComponent;

/**
 * Shows a union interstitial's creative full screen with a close button; closing it reports close.
 */
public final class InterstitialActivity extends Activity {
    private UnionInterstitial interstitial;
    private WebViewComponent component;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitial = UnionInterstitial.find(getIntent().getStringExtra("interstitial_id"));
        // An unknown or already removed id ends the activity at once. In that case interstitial
        // stays null, so onDestroy does no cleanup.
        if (null == interstitial) {
            finish();
            return;
        }
        interstitial.shown = true;
        component = interstitial.newComponent();

        final FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        layout.addView(component.webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView close = new TextView(this);
        close.setText("\u00d7");
        close.setTextSize(28);
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 8, 24, 8);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) { finish(); }
        });
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(layout);

        // The creative is loaded last, after the web view is in the layout, and loadCreative
        // appends the size-reporting script to it.
        UnionAd.loadCreative(component, interstitial.html);
    }

    @Override
    protected void onDestroy() {
        // A destroy that is not finishing, such as one from a configuration change, keeps the
        // interstitial registered and reports no close.
        if (null != interstitial && isFinishing()) {
            UnionInterstitial.remove(interstitial.interstitialId);
            component.webView.destroy();
            interstitial.listener.onClose();
        }
        super.onDestroy();
    }
}
