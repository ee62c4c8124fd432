/*
 * Checks that the AppId builder trims the app id and security token but not the user id, that
 * toString shows N/A for an empty user id and an unset token, and that an id is valid only when it
 * is longer than 16 characters.
 */
package com.fyber.appid;

import static org.junit.Assert.*;

import org.junit.Test;

public class AppIdTest {

    @Test
    public void builderSanitizesAndToStringFillsBlanks() {
        AppId id = new AppId.AppIdBuilder(" 12345678901234567 \n").setSecurityToken("\ttoken ").setUserId(" u").build();
        assertEquals("12345678901234567", id.getAppId());
        assertEquals("token", id.getSecurityToken());
        assertEquals(" u", id.getUserId());
        assertEquals("AppId - 12345678901234567\nUserId - N/A\nSecurityToken - N/A",
                new AppId.AppIdBuilder("12345678901234567").setUserId("").build().toString());
    }

    @Test
    public void validAppIdIsLongerThan16() {
        assertTrue(AppId.isValidAppId("12345678901234567"));
        assertFalse(AppId.isValidAppId("1234567890123456"));
        assertFalse(AppId.isValidAppId(""));
        assertFalse(AppId.isValidAppId(null));
    }
}
