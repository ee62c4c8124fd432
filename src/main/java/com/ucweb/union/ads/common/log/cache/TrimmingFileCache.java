/*
 * Log cache that flushes once a reported size exceeds a limit, and then deletes its oldest files
 * beyond the newest 20 unless its mode is -1024.
 */
package com.ucweb.union.ads.common.log.cache;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * It provides trimming files when files count reach limit
 */
public abstract class TrimmingFileCache extends FileCache {

    private static final String     TAG = TrimmingFileCache.class.getSimpleName();

    public TrimmingFileCache(String name, int mode, int maxSize) {
        super(name, mode, maxSize);
    }

    /**
     * The flush threshold is 65,536 bytes unless a subclass overrides it.
     */
    public long getSizeLimit() {
        return 64 * 1024L;
    }

    @Override
    protected final boolean shouldTrim(long size) {
        // The test is strictly greater, so a size of exactly 65,536 leaves the cache unflushed and
        // returns false.
        if (size > getSizeLimit()) {
            flush();

            return true;
        }
        return false;
    }

    @Override
    protected final void trimFiles() {
        // Mode -1024 turns trimming off; any other mode trims by file count.
        switch (mode) {
            case -1024:                      break;

            default:
                List<File> files = getFiles();
                if ((files != null)
                    && (files.size() > 20)) {        // trigger

                    // Sort files from older to newer
                    Collections.sort(files, new LastModifiedComparator());

                    // Delete extra files from oldest to newer
                    int len = files.size() - 20;
                    // For example, 23 files give len 3, so after sorting indices 0 to 2, the three
                    // least recently modified files, are deleted.
                    for (int i = 0; i < len; ++i) {
                        File file = files.get(i);

                        // A failed delete is not retried; the file stays and the loop goes on to
                        // the next one.
                        if (!file.delete()) {
                            Object[] objs = new Object[1];
                            objs[0] = file.getAbsolutePath();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Orders files by ascending last-modified time; equal times compare as 0.
     */
    private static final class LastModifiedComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {
            final File file1 = (File) o1;
            final File file2 = (File) o2;
            if (file1.lastModified() < file2.lastModified()) {
                return -1;
            }
            return (file1.lastModified() > file2.lastModified()) ? 1 : 0;
        }
    }

}
