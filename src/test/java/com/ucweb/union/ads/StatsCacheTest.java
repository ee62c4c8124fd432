/*
 * Checks that an ad load writes stat lines to AdLog's FileQueue cache and that flooding the cache
 * trims it to a fixed number of files. Also checks that a start uploads stashed stats to
 * /log/client.log and keeps them when the server refuses. read joins the cache files as UTF-8 text
 * in getFiles order, so patterns can span files.
 */
package com.ucweb.union.ads;

import static org.junit.Assert.*;

import android.net.Uri;
import com.ucweb.union.ads.controller.BannerController;
import com.ucweb.union.storage.FileQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsCacheTest {
    private static String read(List<File> files) throws Exception {
        StringBuilder all = new StringBuilder();
        for (File f : files) all.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        return all.toString();
    }

    @Test
    public void loadLeavesStatLinesAndCacheFlushesAndTrims() throws Exception {
        UnionTestAds.start("st", "{'placement_mode':'allow_all','placements':{'p':[{'advertiser':'admob','state':1,'placement_id':'u'}]}}");
        UnionTestAds t = new UnionTestAds();
        BannerController c = UnionAdsSdk.getBannerController();
        c.registerAd(t.ad("st1", "p"));
        c.loadAd("st1");
        assertEquals("st1 loaded", t.await("st1"));
        FileQueue cache = AdLog.getStatsCache();
        cache.flush();
        String lines = read(cache.getFiles());
        // Every stat line ends with a 32-character sid and a numeric sst. The pattern below also
        // anchors each line at the text start or after a newline.
        String tail = "`sid=\\w{32}`sst=\\d+\n";
        for (String line : Arrays.asList("ad_request`tm=[^`]+`slot=slot-st1", "ad_send`tm=[^`]+`slot=slot-st1`adn=admob",
                "ad_receive`tm=[^`]+`slot=slot-st1`adn=admob", "banner_success`tm=[^`]+`slot=slot-st1`adn=admob`val=0"))
            assertTrue(line, Pattern.compile("(^|\n)lt=" + line + tail).matcher(lines).find());

        char[] big = new char[10 * 1024];
        Arrays.fill(big, 'x');
        // 7 × 25 = 175 records of 10 KiB each, about 1750 KiB in total. Afterwards exactly 20
        // files remain, each over 64 KiB, and none still holds the earlier slot-st1 lines.
        for (int i = 0; i < 7 * 25; i++) AdLog.stat("big", "s", "a", new String(big));
        List<File> files = cache.getFiles();
        assertEquals(20, files.size());
        for (File f : files) assertTrue(f.length() > 64 * 1024);
        assertFalse(read(files).contains("slot=slot-st1"));
    }

    private static void startAndWait() throws Exception {
        UnionTestAds.start("up", "{}");
        // Joining the "union-config" thread, for up to 5 s each, lets a start's upload finish
        // before the cache and server logs are checked.
        for (Thread th : Thread.getAllStackTraces().keySet()) if (th.getName().equals("union-config")) th.join(5000);
    }

    @Test
    public void startSendsStashedStatsAndKeepsThemWhenRefused() throws Exception {
        startAndWait();
        AdLog.stat("up", "s", "a", 1);
        FileQueue cache = AdLog.getStatsCache();
        cache.flush();
        List<File> stashed = cache.getFiles();
        String content = read(stashed);
        UnionTestAds.server.logs.clear();
        // Refuses the second start's upload. The finally block restores acceptance even if
        // startAndWait throws, so the third start can succeed.
        UnionTestAds.server.refuseLogs = true;
        try {
            startAndWait();
        } finally {
            UnionTestAds.server.refuseLogs = false;
        }
        // A refused upload leaves the very same files in the cache.
        assertEquals(stashed, cache.getFiles());
        startAndWait();
        assertTrue(cache.getFiles().isEmpty());
        // Both the refused request and the accepted one are recorded, and each carries the full
        // stashed content.
        assertEquals(2, UnionTestAds.server.logs.size());
        for (String[] log : UnionTestAds.server.logs) {
            Uri url = Uri.parse(log[0]);
            assertEquals("/log/client.log", url.getPath());
            assertEquals("stats", url.getQueryParameter("lgn"));
            assertEquals("up", url.getQueryParameter("logkey"));
            assertEquals(content, log[1]);
        }
        assertTrue(content.contains("lt=up`"));
    }
}
