/*
 * Checks HeyzapAds.start. A null activity throws with no init state, and the disabled flag blocks
 * starting altogether. Once the flag is cleared by reflection, only the first of two starts takes
 * effect: its options and listener are kept and the server sees one request. The init signal
 * completes after credentials are fetched and stored both in the Sdk and in shared preferences.
 */
package com.heyzap.sdk.ads;

import static com.heyzap.sdk.ads.Support.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;

import com.fyber.Sdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HeyzapAdsTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startsOnceWithTheCredentialsAndFiresInitSignal() throws Exception {
        server = StubServer.start();
        Activity activity = beforeStart(server);
        HeyzapAds.AdListener2 listener = recorder(new ArrayList<>());

        assertThrows(NullPointerException.class, () -> HeyzapAds.start("pub", null, 1, listener));
        assertNull(HeyzapAds.initState.get());
        HeyzapAds.start("pub", activity, 1, listener);
        assertNull("a disabled SDK does not start", HeyzapAds.initState.get());

        set(HeyzapAds.class, "disabled", false);
        HeyzapAds.start("pub", activity, 1, listener);
        // This second call passes option 0 and the default listener, yet option 1 and the recorder
        // listener remain.
        HeyzapAds.start("pub", activity, 0, HeyzapAds.defaultAdListener);
        assertTrue(HeyzapAds.hasOption(1));
        assertSame(listener, IncentivizedAds.getAdListener());

        SharedPreferences prefs = activity.getSharedPreferences("credentials", 0);
        await(() -> HeyzapAds.initSignal.isDone());
        assertEquals(APP, Sdk.getInstance().getAppId().getAppId());
        assertEquals("token-9", Sdk.getInstance().getAppId().getSecurityToken());
        assertEquals("token-9", prefs.getString("securityToken", null));
        // A single request despite two starts shows the credentials were fetched only once.
        assertEquals(1, server.requests.size());
    }
}
