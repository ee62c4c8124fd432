/*
 * Checks the query parameters and check value of applog and client log URLs, which responses count
 * as successful uploads, and how LogEvent formats its fields. setUp points AdLog at the
 * application and registers a map-backed IPreferences, so the uuid a request stores can be read
 * back from prefs.
 */
package com.ucweb.union.ads.common.log.upload;

import static org.junit.Assert.*;

import android.net.Uri;
import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.common.prefs.IPreferences;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.net.HttpResponse;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private final Map<String, String> prefs = new HashMap<>();

    @Before
    public void setUp() {
        AdLog.context = RuntimeEnvironment.getApplication();
        ServiceLocator.register(IPreferences.class, new IPreferences() {
            public String getString(String k, String d) { return prefs.getOrDefault(k, d); }
            public void putString(String k, String v) { prefs.put(k, v); }
        });
    }

    /**
     * MD5 of the UTF-8 bytes as 32 hex digits, zero-padded, keeping the last 8 (characters 24 to
     * 31).
     */
    private static String chk(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d)).substring(24);
    }

    @Test
    public void urlsCarryParamsKeyTimeAndCheck() throws Exception {
        Uri app = Uri.parse(new ApplogRequest("applog", "key1", null).buildUrl());
        // The first buildUrl stores the uuid under "union^uid". The second request below reuses it
        // instead of making a new one.
        String uuid = prefs.get("union^uid");
        assertEquals(uuid, app.getQueryParameter("uuid"));
        assertEquals("key1", app.getQueryParameter("app"));
        assertEquals("applog", app.getQueryParameter("lgn"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), app.getQueryParameter("pkg"));
        assertNotNull(app.getQueryParameter("osv"));
        String vno = app.getQueryParameter("vno");
        // vno is a millisecond timestamp within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(vno)) < 60000);
        // The applog check covers key, uuid, vno and salt. The client-log check below covers only
        // key, vno and its own salt.
        assertEquals(chk("key1" + uuid + vno + "<APPLOG_CHECK_SALT>"), app.getQueryParameter("chk"));
        Uri again = Uri.parse(new ApplogRequest("applog", "key1", null).buildUrl());
        assertEquals(uuid, again.getQueryParameter("uuid"));

        Uri client = Uri.parse(new ClientLogRequest("client", "lk", null).buildUrl());
        vno = client.getQueryParameter("vno");
        assertEquals(chk("lk" + vno + "<LOG_CHECK_SALT>"), client.getQueryParameter("chk"));
    }

    private static HttpResponse response(int code, String body) {
        return new HttpResponse(code, new ByteArrayInputStream(body.getBytes()));
    }

    @Test
    public void successNeedsOkAndForApplogAZeroRetcode() {
        ApplogRequest app = new ApplogRequest("a", "k", null);
        // Success needs status 200 and retcode=0 in the body. A nonzero retcode, an empty body,
        // status 500 or a null response all fail.
        assertTrue(app.isSuccessful(response(200, "retcode=0&x=1")));
        assertFalse(app.isSuccessful(response(200, "retcode=1")));
        assertFalse(app.isSuccessful(response(200, "")));
        assertFalse(app.isSuccessful(response(500, "retcode=0")));
        assertFalse(app.isSuccessful(null));
    }

    @Test
    public void logEventDropsEmptiesAndKeepsFirstPlace() {
        // Fields with an empty name, an empty value or a null value are dropped. Re-adding "a"
        // keeps its first place but takes the value 5. The output is lt, tm, a, d, sid and one
        // more part, 6 in all.
        LogEvent e = new LogEvent("ev") { };
        e.addField("a", "1");
        e.addField("", "x");
        e.addField("b", "");
        e.addField("c", null);
        e.addField("d", "4");
        e.addField("a", "5");
        String[] parts = e.toString().split("`");
        assertEquals("lt=ev", parts[0]);
        assertTrue(parts[1].startsWith("tm="));
        assertEquals("a=5", parts[2]);
        assertEquals("d=4", parts[3]);
        assertTrue(parts[4].startsWith("sid="));
        assertEquals(6, parts.length);
    }
}
