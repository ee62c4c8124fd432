/*
 * Base log cache on a FileQueue whose "work" and "stash" directories sit under the AdLog root dir;
 * subclasses supply the request type and app id for the cache, and keep the mode and size limit.
 */
package com.ucweb.union.ads.common.log.cache;

import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.common.log.upload.LogRequest;
import com.ucweb.union.storage.FileQueue;

import java.io.File;

/**
 * This is the base log cache backed by file queue storage
 */
public abstract class FileCache extends FileQueue {

    final int   mode;
    public final int   maxSize;

    protected FileCache(String name, int mode, int maxSize) {
        super(name, AdLog.joinPath(new String[]{AdLog.getRootDir(), "work"}), AdLog.joinPath(new String[]{AdLog.getRootDir(), "stash"}));

        this.mode       = mode;
        this.maxSize    = maxSize;
    }

    public abstract Class<? extends LogRequest> getRequestType();

    public abstract String getAppId();

    /**
     * Eviction removes every given file and returns null; a null array is skipped.
     */
    @Override
    protected final File evictFiles(File[] files) {
        if (files != null) {
            for (File file : files) {
                remove(file);
            }
        }
        return null;
    }
}
