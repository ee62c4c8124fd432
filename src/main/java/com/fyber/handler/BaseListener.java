/*
 * The error callback shared by AdListener and IntentListener.
 */
package com.fyber.handler;

public interface BaseListener {

    void onError(RequestError error);
}
