/*
 * Immutable pair of app id and security token read from the credentials response and passed to
 * Sdk.with.
 */
package com.heyzap.prefetch.credentials;

public class Credentials {
    public final String appId;
    public final String securityToken;

    public Credentials(String appId, String securityToken) {
        this.appId = appId;
        this.securityToken = securityToken;
    }
}
