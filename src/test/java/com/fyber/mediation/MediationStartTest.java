/*
 * Starts the SDK and checks the result. A 16-character app id is refused with
 * IllegalArgumentException, while a padded 17-character id and its token are trimmed, and the
 * context kept is the application context. Once init completes, the default adapter supports
 * interstitials and every adapter class found has an instance registered in the manager.
 */
package com.fyber.mediation;

import static org.junit.Assert.*;

import android.app.Activity;

import com.fyber.Constants;
import com.fyber.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediationStartTest {

    @Test
    public void startRegistersAdaptersAndCompletesInit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertThrows(IllegalArgumentException.class, () -> Sdk.with("1234567890123456", activity).start());
        Sdk sdk = Sdk.with(" 12345678901234567 ", activity).withSecurityToken(" token ").start();
        MediationInitializer.initFuture.get(5, TimeUnit.SECONDS);
        assertEquals("12345678901234567", sdk.getAppId().getAppId());
        assertEquals("token", sdk.getAppId().getSecurityToken());
        assertSame(activity.getApplicationContext(), sdk.getContext());
        assertTrue(MediationManager.INSTANCE.isFormatSupported(Constants.DEFAULT_ADAPTER_NAME, AdFormat.INTERSTITIAL));
        // Matched with isInstance, so an instance of a subclass also counts.
        for (Class<? extends MediationAdapter> found : MediationInitializer.getAdapterClasses()) {
            assertTrue(MediationManager.INSTANCE.adapters.values().stream().anyMatch(found::isInstance));
        }
        assertFalse(MediationInitializer.getAdapterClasses().contains(null));
    }
}
