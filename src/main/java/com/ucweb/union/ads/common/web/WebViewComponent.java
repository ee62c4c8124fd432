/*
 * Wraps an ad WebView whose navigations, pop-up windows and JavaScript dialogs go to a
 * WebEventHandler's tracker instead of the page's own handling. The touched flag, set by any
 * touch, decides whether a link load opens natively as a click or is reported as a business event.
 * Resource URLs the page loads gather on the tracker until page script calls
 * resourcesLoadStateWatcher.onLoaded with its content size; that call reports them in a product
 * event and clears them. With a null handler, most WebView callbacks fall back to the default
 * behaviour.
 */
package com.ucweb.union.ads.common.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.AdPolicyGate;
import com.ucweb.union.ads.union.tracker.UnionTracker;
import com.ucweb.union.ads.union.bridge.NativeBridge;
import com.ucweb.union.base.annotation.KeepAll;

import java.io.ByteArrayInputStream;

public class WebViewComponent {

    private static final String TAG = WebViewComponent.class.getSimpleName();

    public final WebView webView;

    /**
     * Set by the first touch and never reset in this class. shouldOverrideUrlLoading reads it to
     * tell taps from scripted navigations.
     */
    public boolean     touched   = false;

    /**
     * Content size in pixels as last reported by page script through onLoaded.
     */
    public int         contentWidth   = 0;
    public int         contentHeight   = 0;

    final WebEventHandler eventHandler;

    public WebViewComponent(WebEventHandler eventHandler) {
        this.eventHandler    = eventHandler;
        // The anonymous subclass records the touch before normal touch handling runs.
        this.webView = new WebView(AdLog.context) {
            @Override
            public final boolean onTouchEvent(MotionEvent event) {
                touched = true;
                return super.onTouchEvent(event);
            }
        };

        // Passing true also clears the disk cache, so earlier content is not reused.
        this.webView.clearCache(true);

        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setHorizontalFadingEdgeEnabled(false);
        this.webView.setVerticalFadingEdgeEnabled(false);
        this.webView.setScrollbarFadingEnabled(false);
        this.webView.setFadingEdgeLength(0);
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        @SuppressLint("SetJavaScriptEnabled") WebSettings options = this.webView.getSettings();
        // The settings share one try, so a Throwable from any setter skips the setters after it
        // but does not fail construction.
        try {
            // Script-opened windows together with multiple-window support let window.open reach
            // onCreateWindow below.
            options.setJavaScriptCanOpenWindowsAutomatically(true);
            options.setJavaScriptEnabled(true);
            options.setCacheMode(WebSettings.LOAD_NO_CACHE);
            options.setSupportMultipleWindows(true);
            options.setDisplayZoomControls(false);
            options.setBuiltInZoomControls(false);
            options.setSupportZoom(false);
        } catch (Throwable t) {
            // Ignore
        }

        // Exposes onLoaded to page scripts under the name resourcesLoadStateWatcher; the inner
        // instance writes back into this component.
        this.webView.addJavascriptInterface(this.new ResourcesLoadStateWatcher(), "resourcesLoadStateWatcher");

        final WebViewComponent owner = this;
        this.webView.setWebViewClient(new WebViewClient(){

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (owner.eventHandler != null) {
                    WebEventHandler handler = owner.eventHandler;
                }
            }

            @Override
            public final void onLoadResource(WebView view, String url) {
                if (owner.eventHandler != null) {
                    WebEventHandler handler = owner.eventHandler;

                    // data: URLs and inline HTML strings are not recorded, so only fetched
                    // resources reach the tracker's list.
                    if (!(url.startsWith("data:") || url.contains("<html"))) {
                        UnionTracker.getLoadedResources(handler.tracker).add(url);
                    }
                }
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                if (owner.eventHandler != null) {
                    owner.eventHandler.tracker.listener.onPageLoaded();
                }
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret     = false;

                if (owner.eventHandler != null) {
                    WebEventHandler handler = owner.eventHandler;
                    // Taps open the url natively and count as a click, and navigations without a
                    // touch are reported instead. Either way the WebView does not navigate.
                    if (owner.touched) {
                        NativeBridge.openUrl(url);
                        handler.tracker.listener.onClick();
                    } else {
                        handler.tracker.listener.onEvent("EVCoreBusinessMediation", AdPolicyGate.buildBusinessEvent(handler.tracker.product.getId(), url, false));
                    }
                    ret     = true;
                } else {
                    // Without a handler, the WebView's default decision applies.
                    ret     = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }

            @Override
            @Deprecated
            public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse ret;
                if (owner.eventHandler != null) {
                    // With a handler, null lets the WebView load the request normally; the default
                    // method runs only without a handler.
                    ret = null;
                } else {
                    ret = super.shouldInterceptRequest(view, url);
                }
                return ret;
            }

            // The API 21 and later overload follows the same rule.
            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse ret;
                if (owner.eventHandler != null) {
                    ret = null;
                } else {
                    ret = super.shouldInterceptRequest(view, request);
                }
                return ret;
            }

        });

        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public final boolean onCreateWindow(WebView view, boolean isDialog, final boolean isUserGesture, Message resultMsg) {
                boolean ret     = false;

                new StringBuilder("onCreateWindow:[isDialog:").append(isDialog).append("][isUserGesture:").append(isUserGesture).append("]");

                if (owner.eventHandler != null) {
                    WebView dst = new WebView(view.getContext());

                    // resultMsg.obj carries the WebViewTransport; sendToTarget must follow
                    // setWebView for the new view to become the window.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(dst);
                    resultMsg.sendToTarget();

                    // the new window only forwards its first url to the handler
                    dst.setWebViewClient(new WebViewClient() {

                        // All three callbacks share this flag, so whichever sees a URL first
                        // dispatches it. Later loads get a blank page or, here, a plain true.
                        private boolean urlHandled       = false;

                        @Override
                        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Starts as true, so once a URL has been handled, later navigations in
                            // the pop-up are swallowed.
                            boolean ret         = true;

                            if (!urlHandled) {
                                urlHandled               = true;

                                if (owner.eventHandler != null) {
                                    WebEventHandler handler = owner.eventHandler;

                                    // dispatchUrl returns true, so the pop-up itself never
                                    // navigates to the first URL.
                                    ret         = handler.dispatchUrl(isUserGesture, url);
                                } else {
                                    ret         = super.shouldOverrideUrlLoading(view, url);
                                }
                            }

                            return ret;
                        }

                        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                            String url      = request.getUrl().toString();
                            WebResourceResponse ret;

                            if (urlHandled) {
                                // Later requests get an empty "<html></html>" page, so the pop-up
                                // loads nothing real.
                                ret         = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("<html></html>".getBytes()));
                            } else {
                                urlHandled           = true;

                                if (owner.eventHandler != null) {
                                    WebEventHandler handler = owner.eventHandler;
                                    // The dispatch result is ignored, and the empty page stands in
                                    // for the real response.
                                    handler.dispatchUrl(isUserGesture, url);
                                    ret     = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("<html></html>".getBytes()));
                                } else {
                                    ret     = super.shouldInterceptRequest(view, request);
                                }
                            }

                            return ret;

                        }

                        @Override
                        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                            WebResourceResponse ret;

                            if (urlHandled) {
                                ret         = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("<html></html>".getBytes()));
                            } else {
                                urlHandled           = true;

                                if (owner.eventHandler != null) {
                                    WebEventHandler handler = owner.eventHandler;

                                    handler.dispatchUrl(isUserGesture, url);
                                    ret     = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("<html></html>".getBytes()));
                                } else {
                                    ret     = super.shouldInterceptRequest(view, url);
                                }
                            }

                            return ret;

                        }

                    });

                    // True tells the WebView the new window was created and resultMsg was sent.
                    ret         = true;
                } else {
                    // Without a handler, window creation falls back to the default.
                    ret         = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }

                return ret;
            }

            @Override
            public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                new StringBuilder("onConsoleMessage:").append(consoleMessage.message()).append(" -- From line ")
                        .append(consoleMessage.lineNumber()).append(" of ").append(consoleMessage.sourceId());

                // suppress all the JS console messages
                return true;
            }

            @Override
            public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // suppress all the JS alert messages; cancelling lets the page's script go on
                result.cancel();
                return true;
            }

            @Override
            public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // suppress all the JS confirm messages; cancelling lets the page's script go on
                result.cancel();
                return true;
            }

            @Override
            public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // suppress all the JS prompt messages; cancelling lets the page's script go on
                result.cancel();
                return true;
            }
        });
    }

    /**
     * Page scripts call onLoaded through the JavaScript bridge, which runs it on a WebView
     * background thread rather than the UI thread.
     */
    @KeepAll
    public class ResourcesLoadStateWatcher {

        @JavascriptInterface
        public void onLoaded(int w, int h) {
            // The size is stored before the handler check, so the fields update even when there is
            // no handler.
            WebViewComponent.this.contentWidth  = w;
            WebViewComponent.this.contentHeight  = h;

            if (WebViewComponent.this.eventHandler != null) {
                WebEventHandler dispatcher = WebViewComponent.this.eventHandler;
                WebViewComponent container = WebViewComponent.this;

                /* trigger by JavaScript bridge */
                UnionTracker.markResourcesLoaded(dispatcher.tracker);

                int realWidth   = container.contentWidth;
                int realHeight  = container.contentHeight;

                // Both dimensions are converted to dp, and the product event gets the dp and pixel
                // sizes together.
                int dpWidth     = UnionTracker.pxToDp(realWidth);
                int dpHeight    = UnionTracker.pxToDp(realHeight);

                UnionTracker.getDensity();
                new StringBuilder("onResourcesLoaded:[w:").append(realWidth).append("][h:").append(realHeight).append("][dpW:")
                        .append(dpWidth).append("][dpH:").append(dpHeight).append("]");

                // Sends the product id, both sizes and the URLs gathered by onLoadResource as an
                // "EVCoreProductMediation" event.
                dispatcher.tracker.listener.onEvent("EVCoreProductMediation", AdPolicyGate.buildProductEvent(dispatcher.tracker.product.getId(), dpWidth, dpHeight, realWidth, realHeight, UnionTracker.getLoadedResources(dispatcher.tracker)));

                /* clear the collected resource urls once reported */
                UnionTracker.getLoadedResources(dispatcher.tracker).clear();
            }
        }
    }
}
