/*
 * Tests CredentialsLocator against a stub server that maps device ids to an app id and a security
 * token. load writes the ANDROID_ID secure setting as the device id and waits up to ten seconds on
 * loadCredentials. A known device's credentials are returned and also stored in the "credentials"
 * shared preferences. An unknown device is asked for again until the server learns it.
 */
package com.heyzap.prefetch.credentials;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CredentialsLocatorTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.pointSettingsHere();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Credentials load(String deviceId) throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        return new CredentialsLocator(context).loadCredentials().get(10, TimeUnit.SECONDS);
    }

    @Test
    public void knownDeviceGetsCredentialsAndSavesThem() throws Exception {
        server.credentials.put("dev-1", new String[]{"app-1", "token-1"});
        Credentials credentials = load("dev-1");
        assertEquals("app-1", credentials.appId);
        assertEquals("token-1", credentials.securityToken);
        SharedPreferences prefs = context.getSharedPreferences("credentials", 0);
        long deadline = System.currentTimeMillis() + 2000;
        while (prefs.getString("securityToken", null) == null && System.currentTimeMillis() < deadline) Thread.sleep(10);
        assertEquals("app-1", prefs.getString("appId", null));
        assertEquals("token-1", prefs.getString("securityToken", null));
    }

    @Test
    public void unknownDeviceIsRetriedUntilKnown() throws Exception {
        // This thread waits for the first, unanswered request for dev-2 and only then registers
        // credentials. The locator's retry picks them up, making exactly two requests: the miss
        // and the hit.
        new Thread(() -> {
            try {
                while (!server.requests.contains("GET /credentials/android/dev-2")) Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            server.credentials.put("dev-2", new String[]{"app-2", "token-2"});
        }).start();
        assertEquals("app-2", load("dev-2").appId);
        assertEquals(2, server.requests.size());
    }
}
