/*
 * request fetches the HTML on a TaskManager thread and stores it in the html field, then settles
 * its future. show later posts to the UI thread, takes and clears that HTML, and builds the dialog
 * that isShowing reads. A show with no filled request before it only logs. A second fill before a
 * show replaces the HTML that was waiting. Each request's future settles once: null on 204, an
 * InterstitialAd wrapping this adapter on 200, an exception otherwise.
 */
package com.fyber.ads.interstitials.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fyber.Constants;
import com.fyber.Sdk;
import com.fyber.TaskManager;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialRequest;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.builtin.DefaultMediationAdapter;
import com.fyber.utils.Logger;
import com.fyber.utils.StringUtils;
import com.heyzap.concurrent.SettableFuture;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

/**
 * The built-in network's interstitial: the core ad server gives the app's interstitial as HTML,
 * which is shown full screen with a close button.
 */
public final class DefaultInterstitialAdapter extends InterstitialMediationAdapter<DefaultMediationAdapter> {

    private static final String TAG = "DefaultInterstitialAdapter";

    /**
     * The filled ad's HTML; cleared when it is shown, so each ad shows once.
     */
    private volatile String html;
    private Dialog dialog;

    public DefaultInterstitialAdapter(DefaultMediationAdapter adapter) {
    }

    /**
     * Asks GET {ads.server.url}interstitial/{appId}: 200 with {"html": ...} fills, 204 means no ad
     * (the future gives null), anything else fails the future.
     */
    @Override
    public Future<InterstitialAd> request(Context context, InterstitialRequest request) {
        // Returned at once and settled later from the background thread.
        final SettableFuture<InterstitialAd> future = SettableFuture.create();
        // The app id is read on the calling thread at request time; Uri.encode escapes it for the
        // path, so "a b" becomes "a%20b".
        final String appId = Sdk.getInstance().getAppId().getAppId();
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(Constants.getAdsServerUrl() + "interstitial/" + Uri.encode(appId));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        // Reading the response code is what sends the request.
                        int code = connection.getResponseCode();
                        if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                            Logger.log(TAG, "No interstitial available");
                            future.set(null);
                        } else if (code == HttpURLConnection.HTTP_OK) {
                            // html is stored before the future completes, so a caller that shows
                            // after the future finds it. A body without an "html" key throws
                            // JSONException, which the outer catch turns into a failed future.
                            html = new JSONObject(StringUtils.read(connection.getInputStream())).getString("html");
                            future.set(new InterstitialAd(DefaultInterstitialAdapter.this));
                        } else {
                            // For example a 500: throwing here still runs the finally disconnect,
                            // then the outer catch fails the future.
                            throw new IOException("The ad server answered " + code);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Logger.log(TAG, "Interstitial request failed: " + e);
                    future.setException(e);
                }
            }
        });
        return future;
    }

    /**
     * Shows the filled ad on the UI thread, over the whole activity; the close button or the back
     * key dismisses it.
     */
    @Override
    public void show(final Activity activity) {
        // Called for its side effect: the first getInstance creates uiRunner, which is used on the
        // next line.
        Sdk.getInstance();
        Sdk.uiRunner.post(new Runnable() {
            @Override
            public void run() {
                // The field is read once into a local; clearing it below makes a second show find
                // null.
                String content = html;
                if (content == null) {
                    Logger.log(TAG, "There is no interstitial to show");
                    return;
                }
                html = null;
                final Dialog adDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                FrameLayout layout = new FrameLayout(activity);
                WebView webView = new WebView(activity);
                // A null base URL loads the HTML as a standalone page.
                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                Button close = new Button(activity);
                close.setText("X");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adDialog.dismiss();
                    }
                });
                layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                adDialog.setContentView(layout);
                adDialog.show();
                // Kept so that isShowing can report on the dialog after this post has run.
                dialog = adDialog;
            }
        });
    }

    @Override
    public boolean isShowing() {
        // False before the first show has run and after the dialog is dismissed.
        return dialog != null && dialog.isShowing();
    }
}
