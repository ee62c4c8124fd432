/*
 * Exercises the WebView clients and JavaScript interface that WebViewComponent installs, with a
 * UnionTracker whose listener turns each callback into a string. Navigations before any touch are
 * reported, not opened; after a touch they open a browser and count as clicks. JS dialogs are
 * cancelled. The resource watcher reports page size and loaded resources. TreeMap sorts event
 * fields by key, so the expected strings are stable.
 */
package com.ucweb.union.ads.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.ContextHolder;
import com.ucweb.union.ads.union.tracker.UnionTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowJsPromptResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The xhdpi qualifier gives density 2, which turns 300 × 100 px into dp_w=150 and dp_h=50 in the
 * last test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class WebViewComponentTest {
    private final List<String> events = new ArrayList<>();
    private Application app;
    private UnionTracker tracker;
    private WebViewComponent component;
    private WebViewClient client;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdLog.context = app;
        ContextHolder.context = app;
        // The supplier's "p1" appears as product=p1 in every event.
        tracker = new UnionTracker(() -> "p1", new UnionTracker.Listener() {
            @Override public void onEvent(String name, Map<String, String> e) { events.add(name + " " + new TreeMap<>(e)); }
            @Override public void onPageLoaded() { events.add("page"); }
            @Override public void onClick() { events.add("click"); }
        });
        component = new WebViewComponent(new WebEventHandler(tracker));
        client = shadowOf(component.webView).getWebViewClient();
    }

    @Test
    public void untouchedNavigationIsReportedTappedOneOpened() {
        // With no touch yet, the URL is handled here (true) but nothing is started; it is only
        // reported with popup=false.
        assertTrue(client.shouldOverrideUrlLoading(component.webView, "http://auto"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // dispatchUrl with false is likewise only reported, this time with popup=true.
        component.eventHandler.dispatchUrl(false, "http://popup");
        assertEquals("EVCoreBusinessMediation {popup=false, product=p1, url=http://auto}", events.get(0));
        assertEquals("EVCoreBusinessMediation {popup=true, product=p1, url=http://popup}", events.get(1));
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN counts as a touch. After it, the navigation starts an ACTION_VIEW intent
        // for the URL and reports a click.
        component.webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(client.shouldOverrideUrlLoading(component.webView, "http://tap"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://tap", opened.getDataString());
        // dispatchUrl with true after the touch gives the second click.
        component.eventHandler.dispatchUrl(true, "http://popup");
        assertEquals("[click, click]", events.subList(2, events.size()).toString());
    }

    @Test
    public void jsDialogsAreCancelledSoThePageGoesOn() {
        WebChromeClient chrome = shadowOf(component.webView).getWebChromeClient();
        JsPromptResult alert = ShadowJsPromptResult.newInstance(), confirm = ShadowJsPromptResult.newInstance(),
                prompt = ShadowJsPromptResult.newInstance();
        // Each handler returns true and cancels its result, so the page is not left waiting on a
        // dialog.
        assertTrue(chrome.onJsAlert(component.webView, "http://p", "a", alert));
        assertTrue(chrome.onJsConfirm(component.webView, "http://p", "c", confirm));
        assertTrue(chrome.onJsPrompt(component.webView, "http://p", "p", "d", prompt));
        assertTrue(shadowOf(alert).wasCancelled() && shadowOf(confirm).wasCancelled() && shadowOf(prompt).wasCancelled());
    }

    @Test
    public void onLoadedReportsSizesAndResourcesThenClearsThem() {
        client.onLoadResource(component.webView, "http://r/a.png");
        // The data: URL is left out; the http resources are joined with spaces in load order.
        client.onLoadResource(component.webView, "data:image/png;base64,AA");
        client.onLoadResource(component.webView, "http://r/b.js");
        WebViewComponent.ResourcesLoadStateWatcher watcher =
                (WebViewComponent.ResourcesLoadStateWatcher) shadowOf(component.webView).getJavascriptInterface("resourcesLoadStateWatcher");
        watcher.onLoaded(300, 100);
        // The second call reports an empty resource list, because the first call cleared it.
        watcher.onLoaded(300, 100);
        assertEquals("EVCoreProductMediation {dp_h=50, dp_w=150, h=100, product=p1, resources=http://r/a.png http://r/b.js, w=300}", events.get(0));
        assertEquals("EVCoreProductMediation {dp_h=50, dp_w=150, h=100, product=p1, resources=, w=300}", events.get(1));
    }
}
