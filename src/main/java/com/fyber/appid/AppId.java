/*
 * Carries an app id, user id and security token. AppIdBuilder sanitizes the app id and the token
 * but stores the user id as given. toString puts each value on its own line and prints N/A for a
 * user id or token that is null or empty.
 */
package com.fyber.appid;

import com.fyber.utils.StringUtils;

public final class AppId {
    /**
     * An AppId with an empty app id and user id.
     */
    public static AppId EMPTY = new AppId("", "");

    private final String appId;
    private final String securityToken;
    private String userId;

    /**
     * Used only by EMPTY; it leaves the security token null, which toString prints as N/A.
     */
    private AppId(String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
        this.securityToken = null;
    }

    private AppId(AppIdBuilder builder) {
        this.appId = builder.appId;
        this.userId = builder.userId;
        this.securityToken = builder.securityToken;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getSecurityToken() {
        return securityToken;
    }

    /**
     * Trace: null or empty fails the first check, a 16-character id is rejected and a 17-character
     * id is accepted.
     */
    public static boolean isValidAppId(String appId) {
        return StringUtils.notNullNorEmpty(appId) && appId.length() > 16;
    }

    @Override
    public final String toString() {
        return String.format("AppId - %s\nUserId - %s\nSecurityToken - %s", appId, StringUtils.notNullNorEmpty(userId) ? userId : "N/A", StringUtils.notNullNorEmpty(securityToken) ? securityToken : "N/A");
    }

    public static final class AppIdBuilder {
        private String appId;
        private String userId;
        private String securityToken;

        /**
         * setAppId can replace the app id passed here later and sanitizes it the same way; the
         * user id and token stay null until set.
         */
        public AppIdBuilder(String appId) {
            this.appId = StringUtils.sanitize(appId);
        }

        public final AppIdBuilder setAppId(String appId) {
            this.appId = StringUtils.sanitize(appId);
            return this;
        }

        public final AppIdBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public final AppIdBuilder setSecurityToken(String securityToken) {
            this.securityToken = StringUtils.sanitize(securityToken);
            return this;
        }

        public final AppId build() {
            return new AppId(this);
        }
    }
}
