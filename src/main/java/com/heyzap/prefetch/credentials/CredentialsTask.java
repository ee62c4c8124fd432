/*
 * One attempt at fetching credentials, rerun by RetryManager: run issues a GET to the credentials
 * URL with the platform and device id appended, and its response handler either completes result
 * or calls retry.
 */
package com.heyzap.prefetch.credentials;

import com.heyzap.concurrent.SettableFuture;
import com.heyzap.common.net.APIClient;
import com.heyzap.internal.Constants;
import com.heyzap.internal.RetryManager;

class CredentialsTask extends RetryManager.RetryableTask {
    final CredentialsLocator locator;
    final String platform;
    final String deviceId;
    final SettableFuture result;

    CredentialsTask(CredentialsLocator locator, String platform, String deviceId, SettableFuture result) {
        this.locator = locator;
        this.platform = platform;
        this.deviceId = deviceId;
        this.result = result;
    }

    @Override
    public void run() {
        // A platform of android and device id abc give credentialsUrl() + "android/abc", so the
        // base URL is expected to end with the separator.
        String url = Constants.credentialsUrl() + platform + "/" + deviceId;
        APIClient.get(locator.context, url, new CredentialsResponseHandler(this));
    }
}
