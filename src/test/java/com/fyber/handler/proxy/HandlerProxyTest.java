/*
 * Tests listener proxies that deliver each callback later rather than on the calling thread: with
 * no handler they post to the main looper, and with a handler they run on that handler's thread.
 * Every call records its name and thread name, and the expected lists show that order is kept
 * across both proxies.
 */
package com.fyber.handler.proxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.ads.AdResponse;
import com.fyber.handler.AdListener;
import com.fyber.handler.IntentListener;
import com.fyber.handler.RequestError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HandlerProxyTest {
    /**
     * Copy-on-write, so the test thread can read the list while the handler thread appends to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final Ad ad = new Ad() {
        public boolean isShowing() { return false; }
        public AdFormat getFormat() { return AdFormat.INTERSTITIAL; }
    };

    private void called(String what) {
        calls.add(what + "@" + Thread.currentThread().getName());
    }

    private final AdListener adListener = new AdListener() {
        public void onAd(Ad a) { called(a == ad ? "ad" : "?"); }
        public void onAdResponse(AdResponse r) { called("adResponse:" + r); }
        public void onError(RequestError e) { called("error:" + e.getDescription()); }
    };

    private final IntentListener intentListener = new IntentListener() {
        public void onIntent(Intent i) { called("intent:" + i.getAction()); }
        public void onResponse(AdResponse r) { called("response:" + r); }
        public void onError(RequestError e) { called("error:" + e.getDescription()); }
    };

    @Test
    public void withoutHandlerDeliversLaterOnUiRunner() {
        HandlerProxy proxy = new HandlerProxy(adListener, null);
        IntentHandlerProxy intentProxy = new IntentHandlerProxy(intentListener, null);
        proxy.onAd(ad);
        proxy.onAdResponse(AdResponse.NO_FILL);
        proxy.onError(new RequestError("boom"));
        intentProxy.onIntent(new Intent("show"));
        intentProxy.onResponse(AdResponse.NO_FILL);
        intentProxy.onError(new RequestError("bang"));
        // Nothing arrives before the main looper runs, so delivery is deferred even when the
        // caller is on the main thread.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric runs the test on the main looper's thread, so this is the thread name each
        // call must report.
        String main = Thread.currentThread().getName();
        assertEquals(List.of("ad@" + main, "adResponse:NO_FILL@" + main, "error:boom@" + main,
                "intent:show@" + main, "response:NO_FILL@" + main, "error:bang@" + main), calls);
    }

    @Test
    public void withHandlerDeliversOnItsThread() throws Exception {
        HandlerThread thread = new HandlerThread("cb");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        new IntentHandlerProxy(intentListener, handler).onIntent(new Intent("x"));
        new HandlerProxy(adListener, handler).onError(new RequestError("e"));
        // Waits up to 5 seconds for both calls, since they run on the cb thread after the posts
        // return.
        for (long end = System.currentTimeMillis() + 5000; calls.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The order shows the shared handler ran the intent call before the error call, as they
        // were posted.
        thread.quit();
        assertEquals(List.of("intent:x@cb", "error:e@cb"), calls);
    }
}
