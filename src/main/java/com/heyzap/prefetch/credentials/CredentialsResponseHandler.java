/*
 * Turns the credentials HTTP response into a Credentials value for its CredentialsTask. A
 * transport failure, a status other than 200, or a body without both app_id and security_token
 * calls task.retry. Only a 200 response carrying both fields completes task.result.
 */
package com.heyzap.prefetch.credentials;

import com.heyzap.http.TextResponseHandler;
import com.heyzap.internal.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

class CredentialsResponseHandler extends TextResponseHandler {
    final CredentialsTask task;

    CredentialsResponseHandler(CredentialsTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        Logger.debug("CredentialsLocator failed to find credentials, will retry later. " +
                "Status: " + statusCode + " " +
                "Message: " + response);
        task.retry();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        // Any status other than 200 is handled the same way as onFailure.
        if (statusCode != HttpURLConnection.HTTP_OK) {
            Logger.debug("CredentialsLocator failed to find credentials, will retry later. " +
                    "Status: " + statusCode + " " +
                    "Message: " + responseBody);
            task.retry();
        } else {
            try {
                JSONObject root = new JSONObject(responseBody);
                // getString throws JSONException for a missing key, so a body such as
                // {"app_id":"x"} is retried rather than producing half-filled credentials.
                String appId = root.getString("app_id");
                String securityToken = root.getString("security_token");
                task.result.set(new Credentials(appId, securityToken));
            } catch (JSONException error) {
                Logger.debug("CredentialsLocator failed to parse credentials. " +
                        "Response: " + responseBody + " " +
                        "Error: " + error.getMessage());
                task.retry();
            }
        }
    }
}
