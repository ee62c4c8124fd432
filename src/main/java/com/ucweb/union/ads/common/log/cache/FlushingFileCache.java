package com.ucweb.union.ads.common.log.cache;

/**
 * It provides flushing cache whenever it is asked to trim
 */
public abstract class FlushingFileCache extends FileCache {

    public FlushingFileCache(String name) {
        // Mode -1024 turns off count trimming in the base class. The cache flushes every time it
        // is asked to trim.
        super(name, -1024, 1024);
    }

    @Override
    protected final boolean shouldTrim(long size) {
        // Every trim check flushes and reports true, whatever the size.
        flush();

        return true;
    }

    @Override
    protected final void trimFiles() {
        // do nothing
    }

}
