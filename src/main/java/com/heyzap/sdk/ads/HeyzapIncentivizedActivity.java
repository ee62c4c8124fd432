package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.fyber.ads.videos.mediation.VideoJsInterface;
import com.fyber.requesters.RewardedVideoRequester;

/**
 * Shows the rewarded offer of the Intent's extras: its page in a WebView whose JS reaches mediation
 * through the VideoJsInterface bridge. When the display ends, the next rewarded fetch is re-armed.
 */
public class HeyzapIncentivizedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's JS reaches the bridge by this name, so it must match what the page calls.
        webView.addJavascriptInterface(new VideoJsInterface(this, webView), "VideoJsInterface");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(RewardedVideoRequester.EXTRA_OFFER_URL));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when finishing, so a destroy caused by a configuration change does not re-arm the
        // fetch.
        if (isFinishing()) {
            IncentivizedAds.onDisplayCompleted();
        }
    }
}
