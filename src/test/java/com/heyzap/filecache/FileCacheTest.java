/*
 * Checks that clearOldCache deletes nested files and folders under the SDK cache directory but
 * keeps the directory itself. The clearing can finish after the call returns, so the test polls
 * for up to two seconds until the folder is empty.
 */
package com.heyzap.filecache;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.heyzap.internal.Utils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    @Test
    public void clearOldCacheEmptiesTheFolderButKeepsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(Utils.getCacheDirPath(context));
        File sub = new File(dir, "sub/deeper");
        // mkdirs also creates the cache directory if it is absent. It returns false when the
        // folder already exists, so the test needs a fresh sandbox.
        assertTrue(sub.mkdirs());
        assertTrue(new File(dir, "a.html").createNewFile());
        assertTrue(new File(sub, "b.png").createNewFile());
        FileCache.clearOldCache(context);
        long deadline = System.currentTimeMillis() + 2000;
        while (dir.list().length > 0 && System.currentTimeMillis() < deadline) Thread.sleep(10);
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
    }
}
