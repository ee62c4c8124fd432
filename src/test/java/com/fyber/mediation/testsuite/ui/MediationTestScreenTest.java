/*
 * Exercises the mediation test screen end to end: the network list, one detail layout per network,
 * and that layout's fetch and show buttons. Checks are made through on-screen text, status colours
 * and the layout's log view. Views are located by their text under the activity's content view.
 * await polls a condition while draining the main looper, so asynchronous adapter callbacks get to
 * run. setUp must finish SDK start and mediation init before the test activity is built.
 */
package com.fyber.mediation.testsuite.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fyber.Sdk;
import com.fyber.mediation.MediationInitializer;
import com.heyzap.sdk.ads.MediationTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox (native graphics draws the screen): fresh scanner and Unity Ads state.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediationTestScreenTest {
    private static final String APP = "12345678901234567";
    private MediationTestActivity activity;

    @Before
    public void setUp() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.with(APP, host).start();
        MediationInitializer.initFuture.get(5, TimeUnit.SECONDS);
        activity = Robolectric.buildActivity(MediationTestActivity.class).setup().get();
    }

    @Test
    public void listsNetworksAndRunsTheirAdapters() throws Exception {
        NetworkListView list = (NetworkListView) content();
        // Rows are added asynchronously, so the count is checked only after the first row appears.
        await(() -> list.listLayout.getChildCount() > 0);
        assertEquals(9, list.listLayout.getChildCount());
        StringBuilder states = new StringBuilder();
        // Each status appends its name, then its available and started flags, then a space, so
        // "AdMob11 " means available and started. The contains checks rely on AdColony directly
        // preceding AdMob and UnityAds directly preceding Vungle in list order.
        list.mediationStatus.networks.forEach(s -> states.append(s.getNetworkName()).append(s.getSdkAvailable()).append(s.getSdkStarted()).append(' '));
        assertTrue(states.toString(), states.toString().contains("AdColony00 AdMob11 ") && states.toString().contains("UnityAds11 Vungle00 "));

        MediationTestLayout admob = open("AdMob");
        assertEquals(Color.GREEN, color("SDK Available"));
        assertEquals(Color.GREEN, color("SDK Started Successfully"));
        // AdMob opens with interstitial preselected and the banner option enabled, while the
        // rewarded option stays disabled.
        assertTrue(admob.interstitialButton.isChecked() && find("Banner").isEnabled());
        assertFalse(admob.rewardedButton.isEnabled());
        admob.fetchButton.performClick();
        awaitLog(admob, "InterstitialAd fetched successfully");
        admob.showButton.performClick();
        // Showing the fetched interstitial raises a dialog, which must be dismissed before the
        // banner steps.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        find("Banner").performClick();
        find("Show").performClick();
        // The banner counts as shown once a view with the text "Ad" appears.
        await(() -> find("Ad") != null);
        assertTrue(log(admob).contains("Fetching Banner"));
        find("Hide").performClick();
        awaitLog(admob, "Destroying Banner");
        assertNull(find("Ad"));

        MediationTestLayout unity = open("UnityAds");
        assertTrue(unity.rewardedButton.isChecked());
        assertFalse(unity.interstitialButton.isEnabled() || find("Banner").isEnabled());
        // Restarting the SDK with an app id starting "nofill" makes the next Unity fetch report
        // NoVideoAvailable and the show report Error. Restarting with APP restores a fill.
        Sdk.with("nofill-12345678901", activity).start();
        unity.fetchButton.performClick();
        awaitLog(unity, "Incentivized fetch callback: NoVideoAvailable");
        unity.showButton.performClick();
        awaitLog(unity, "Incentivized show callback: Error");
        Sdk.with(APP, activity).start();
        unity.fetchButton.performClick();
        awaitLog(unity, "Incentivized fetch callback: VideoAvailable");
        unity.showButton.performClick();
        awaitLog(unity, "Incentivized show callback: Started");
        ShadowDialog.getLatestDialog().dismiss();
        // The Finished callback arrives only after the video dialog is dismissed.
        awaitLog(unity, "Incentivized show callback: Finished");
        shadowOf(Looper.getMainLooper()).idle();
        // Splitting on the phrase gives one more piece than there are occurrences. For example,
        // the two fetches give three pieces, and 3 - 1 = 2.
        assertEquals(2, log(unity).split("fetch callback").length - 1);

        MediationTestLayout vungle = open("Vungle");
        assertEquals(Color.RED, color("SDK Missing"));
        assertEquals(Color.RED, color("SDK Failed to start"));
        // Vungle reports red statuses and has every format disabled. Going back must restore the
        // very same list view instance.
        assertFalse(vungle.interstitialButton.isEnabled() || vungle.rewardedButton.isEnabled() || find("Banner").isEnabled());
        activity.onBackPressed();
        assertSame(list, content());
    }

    /**
     * If a detail layout is showing, back is pressed first to return to the list. The network row
     * is the grandparent of the text view showing the network's name, and clicking it swaps in
     * that network's layout.
     */
    private MediationTestLayout open(String network) {
        if (content() instanceof MediationTestLayout) {
            activity.onBackPressed();
        }
        ((View) find(network).getParent().getParent()).performClick();
        return (MediationTestLayout) content();
    }

    /**
     * Returns the first child of android.R.id.content, the view the activity set as its content.
     */
    private View content() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Assumes the matched view has a ColorDrawable background; a missing text throws
     * NullPointerException and any other background throws ClassCastException.
     */
    private int color(String text) {
        return ((ColorDrawable) find(text).getBackground()).getColor();
    }

    /** The last view under the content showing this text, or null. */
    private TextView find(String text) {
        return find(content(), text);
    }

    /**
     * A matching node is replaced by any matching descendant, and later siblings replace earlier
     * ones, so the result is the final match in pre-order.
     */
    private static TextView find(View view, String text) {
        TextView found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? (TextView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView child = find(((ViewGroup) view).getChildAt(i), text);
            found = child != null ? child : found;
        }
        return found;
    }

    private static String log(MediationTestLayout layout) {
        return layout.log.logView.getText().toString();
    }

    private static void awaitLog(MediationTestLayout layout, String line) throws InterruptedException {
        await(() -> log(layout).contains(line));
    }

    /**
     * Polls every 20 ms for up to fifteen seconds. The closing assert re-evaluates the condition,
     * so one met just at the deadline still passes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
