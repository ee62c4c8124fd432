package com.heyzap.http;

import org.apache.http.Header;

/**
 * Gets the answer of an HTTP request as text: onSuccess for a 2xx status, onFailure for any other
 * status (with its body) or when the request itself failed (status 0).
 */
public abstract class TextResponseHandler {
    public abstract void onSuccess(int statusCode, Header[] headers, String responseBody);

    /**
     * statusCode is 0 when no answer came at all, and throwable then holds the cause.
     */
    public abstract void onFailure(int statusCode, Header[] headers, String response, Throwable throwable);
}
