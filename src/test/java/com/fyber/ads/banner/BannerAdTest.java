/*
 * Robolectric tests of a banner ad's life cycle: showing into a given container, or into a
 * bottom-centred frame in the activity's content view, rotation and refusal as logged per network,
 * destroying twice, and a full load through an SDK start and a banner view. idle() runs the
 * main-looper tasks, so assertions placed after it see the view changes that were posted.
 */
package com.fyber.ads.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fyber.Sdk;
import com.fyber.ads.banner.state.AdState;
import com.fyber.ads.banner.state.BannerPlacement;
import com.fyber.ads.banner.wrapper.BannerWrapper;
import com.fyber.ads.internal.AdStatus;
import com.fyber.mediation.MediationInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    /**
     * Test wrapper whose view and destroy call the test can inspect; rotate reports the same view
     * as shown again through the wrapper's handle, which the ad logs as a rotation.
     */
    static class TestWrapper extends BannerWrapper {
        View view;
        boolean destroyed;
        public View getView() { return view; }
        public void destroy() { destroyed = true; }
        void rotate() { handle.onViewShown(view); }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad state and the log are static and outlive a test, so both are reset before each
        // one.
        AdState.setState(AdStatus.READY_TO_CHECK_OFFERS);
        ShadowLog.clear();
    }

    private BannerAd banner(TestWrapper wrapper) {
        wrapper.view = new View(activity);
        return new BannerAd.BannerAdBuilder(new BannerPlacement("AdMob", "standard", "u"), wrapper).build()
                .setListener(new BannerListener() {
                    public void onShown(BannerAd ad) { events.add("shown"); }
                    public void onError(BannerAd ad, String error) { events.add(error); }
                });
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showRotateRefuseDestroyThenNextShowsAtBottom() {
        TestWrapper wrapper = new TestWrapper();
        FrameLayout container = new FrameLayout(activity);
        BannerAd ad = banner(wrapper).setContainer(container);
        ad.show(activity);
        idle();
        assertSame(container, wrapper.view.getParent());
        assertTrue(ad.isShowing());
        wrapper.rotate();
        // A second show while the first is still showing is refused with an error; the two "shown"
        // events come from the first show and the rotation.
        ad.show(activity);
        assertEquals(List.of("shown", "shown", "A banner is already being displayed"), events);
        List<String> logs = ShadowLog.getLogsForTag("ValidationReporter").stream().map(l -> l.msg).toList();
        assertEquals(List.of("ShowImpression AdMob", "ShowRotation AdMob {position=1}", "ShowError AdMob"), logs);
        ad.destroy();
        ad.destroy();
        // Removal of the view is posted, so the parent is checked only after idle().
        idle();
        assertNull(wrapper.view.getParent());
        assertTrue(wrapper.destroyed && AdState.getState().isReady());
        ad.show(activity);
        ad.destroy();
        // The fifth event is the text reported once destroy() has already run.
        assertEquals("The \"destroy()\" method appears to have been already called", events.get(4));

        // A banner without a container is placed by the ad itself, wrapped in a frame added to the
        // activity's content view at bottom centre, and that frame is removed when the ad is
        // destroyed.
        TestWrapper next = new TestWrapper();
        BannerAd nextAd = banner(next);
        nextAd.show(activity);
        idle();
        View frame = (View) next.view.getParent();
        assertSame(activity.findViewById(android.R.id.content), frame.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity);
        nextAd.destroy();
        idle();
        assertNull(frame.getParent());
    }

    @Test
    public void bannerViewLoadsAdMobBannerInsideAndDestroysIt() throws Exception {
        StubServer server = StubServer.start();
        server.pointSettingsHere();
        Sdk.with("12345678901234567", activity).start();
        MediationInitializer.initFuture.get(5, TimeUnit.SECONDS);
        server.placements.put("12345678901234567/banner/top", List.<String[]>of(new String[]{"AdMob", "standard", "unit"}));
        BannerView view = new BannerView(activity);
        activity.setContentView(view);
        view.setPlacementId("top");
        view.addAdSource(new AdSource("AdMob", BannerSize.Builder.newBuilder().withHeight(50).withWidth(320).build()));
        view.load();
        // Polls for up to 10 seconds, running main-looper tasks every 10 ms, because the banner
        // appears only after the server's answer arrives.
        for (long end = System.currentTimeMillis() + 10000; view.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        // The loaded banner sits one level down: the view's first child is a group whose first
        // child shows the text "Ad".
        assertEquals("Ad", ((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getText().toString());
        view.destroy();
        idle();
        assertEquals(0, view.getChildCount());
        assertTrue(AdState.getState().isReady());
        server.stop();
    }
}
