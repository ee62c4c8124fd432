/*
 * Checks that FlushingFileCache keeps each written record in its own file, keeps caches of
 * different names apart, and removes the files passed to evictFiles.
 */
package com.ucweb.union.ads.common.log.cache;

import static org.junit.Assert.*;

import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.common.log.upload.ClientLogRequest;
import com.ucweb.union.ads.common.log.upload.LogRequest;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    /**
     * Supplies the request type and app id; this test writes and evicts but never flushes.
     */
    static class Flushing extends FlushingFileCache {
        Flushing(String name) { super(name); }
        public Class<? extends LogRequest> getRequestType() { return ClientLogRequest.class; }
        public String getAppId() { return "a"; }
    }

    @Test
    public void flushingCacheStashesEachRecordApartFromOtherNamesAndEvicts() {
        // Set before any cache is built, since the caches work through AdLog.
        AdLog.context = RuntimeEnvironment.getApplication();
        Flushing one = new Flushing("one"), other = new Flushing("other");
        for (int i = 0; i < 3; i++) one.write("r" + i);
        other.write("x");
        List<File> files = one.getFiles();
        assertEquals(3, files.size());
        // Each file is 3 bytes: a two-character record such as "r0" plus one more byte.
        for (File f : files) assertEquals(3, f.length());
        // evictFiles returns null here. Two of "one"'s three files go, and "other"'s single file
        // stays.
        assertNull(one.evictFiles(files.subList(0, 2).toArray(new File[0])));
        assertEquals(1, one.getFiles().size());
        assertEquals(1, other.getFiles().size());
    }
}
