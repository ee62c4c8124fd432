/*
 * Seeds the server with one answer for each ad path the activity takes and sets the device id that
 * the credentials are keyed by. It then starts the activity and pumps the main looper until five
 * result lines arrive or a minute passes. Failure lines count toward the five, so the wait can end
 * before every success has arrived. The final containsAll check, which ignores order and extra
 * lines, decides the outcome.
 */
package com.heyzap.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * Runs the example app under Robolectric against the stand-in server, prints what each part did
 * and saves a screenshot to target/example.png. Its name has no "Test", so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRunner {
    private static final String DEVICE = "example-device";
    private static final String APP = "12345678901234567";

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        server.pointSettingsHere();
        server.credentials.put(DEVICE, new String[]{APP, "example-token"});
        // The "home" suffix matches the placement that onFacadeStarted passes to banner.load.
        server.placements.put(APP + "/banner/home", List.<String[]>of(new String[]{"AdMob", "standard", "example-unit"}));
        server.interstitials.put(APP, "<p>An interstitial</p>");
        server.rewardedOffers.put(APP, new String[]{"example-offer", "UnityAds"});
        // The placement_id "union-1" ties this entry to the unionAds key "banner/union-1".
        server.unionMediation.put(ExampleActivity.UNION_APP_ID, "{\"placement_mode\":\"allow_all\",\"placements\":{\""
                + ExampleActivity.UNION_PLACEMENT + "\":[{\"advertiser\":\"union\",\"state\":1,\"placement_id\":\"union-1\"}]}}");
        server.unionAds.put("banner/union-1", "{\"id\":\"creative-1\",\"html\":\"<p>A union banner</p>\"}");
        // ANDROID_ID is set to DEVICE, the key under which the credentials were stored.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);

        // setup() drives the activity through onCreate up to resumed.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        for (long end = System.currentTimeMillis() + 60000; activity.results.size() < 5 && System.currentTimeMillis() < end; ) {
            // idle runs the tasks posted to the main looper; the sleep gives background request
            // threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        activity.results.forEach(line -> System.out.println("example: " + line));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
        assertTrue(activity.results.containsAll(Arrays.asList("the facade started", "a facade banner is shown",
                "an interstitial was loaded", "a rewarded offer was loaded", "the union banner loaded")));
    }
}
