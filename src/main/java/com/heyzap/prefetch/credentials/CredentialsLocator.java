/*
 * Obtains SDK credentials from the server and stores them in the app's preferences.
 * requestCredentials runs a CredentialsTask under a RetryManager with an exponential schedule and
 * returns that task's future. loadCredentials wraps that future, completes its own future only
 * with a non-null value, and then writes the value to the credentials preferences.
 */
package com.heyzap.prefetch.credentials;

import android.content.Context;

import com.heyzap.concurrent.FutureCallback;
import com.heyzap.concurrent.SettableFuture;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.internal.RetryManager;
import com.heyzap.internal.Utils;

import java.util.concurrent.TimeUnit;

public class CredentialsLocator {

    final Context context;

    public CredentialsLocator(Context context) {
        this.context = context;
    }

    public SettableFuture<Credentials> loadCredentials() {
        final SettableFuture<Credentials> result = SettableFuture.create();
        requestCredentials().addCallback(new FutureCallback<Credentials, Object>() {
            @Override
            public Object onResult(Credentials value, Exception exception) {
                // A null value is not passed on, so the returned future stays incomplete and
                // nothing is saved.
                if (value != null) {
                    result.set(value);
                    saveCredentials(value);
                }
                return null;
            }
        }, ThreadPools.getScheduledExecutor());

        return result;
    }

    public SettableFuture<Credentials> requestCredentials() {
        SettableFuture<Credentials> result = SettableFuture.create();

        // The platform path segment in the request URL, chosen by Utils.isAmazon.
        String platform = Utils.isAmazon() ? "amazon" : "android";
        String deviceId = Utils.getDeviceId(context);

        new RetryManager(new CredentialsTask(this, platform, deviceId, result), new RetryManager.ExponentialSchedule(2.0, 2, TimeUnit.SECONDS), ThreadPools.getScheduledExecutor()).start();
        return result;
    }

    public void saveCredentials(Credentials credentials) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes to disk synchronously on the calling
        // executor thread.
        context.getSharedPreferences("credentials", 0).edit()
                .putString("appId", credentials.appId)
                .putString("securityToken", credentials.securityToken)
                .commit();
    }
}
