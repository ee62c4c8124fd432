/*
 * Empties the SDK cache directory on a background scheduled executor. Files and subdirectories are
 * removed recursively, and the top directory itself stays in place. Exceptions are logged, not
 * thrown.
 */
package com.heyzap.filecache;

import android.content.Context;

import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.internal.Logger;
import com.heyzap.internal.Utils;

import java.io.File;

/**
 * Clears an old file cache.
 */
public class FileCache {

    public static void clearOldCache(final Context context) {
        ThreadPools.getScheduledExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    Logger.log("FileCache - Scrubbing old heyzap cache");
                    deleteDirectory(new File(Utils.getCacheDirPath(context)));
                } catch (Exception e) {
                    Logger.log("FileCache - Exception deleting cache: ", e);
                }
            }
        });
    }

    private static void deleteDirectory(File directory) {
        try {
            Logger.log("FileCache - cleaning directory: " + directory.getCanonicalPath());
            File[] files = directory.listFiles();

            // listFiles returns null when the path is not a directory or cannot be read, so a
            // missing cache is a no-op.
            if (files == null) {
                Logger.log("FileCache - null files, returning");
                return;
            }

            Logger.log("FileCache - Found " + files.length + " files");
            for(File f : files) {
                Logger.log("FileCache - Deleting cache file: " + f.getCanonicalPath());
                try {
                    // Contents are removed before the directory itself, because File.delete fails
                    // on a non-empty directory. The return value of delete is ignored, so a file
                    // that cannot be deleted stays without a log entry.
                    if (f.isDirectory()) {
                        deleteDirectory(f);
                        f.delete();
                    } else {
                        f.delete();
                    }
                } catch (Exception e) {
                    Logger.log("Exception deleting file: " + f.getCanonicalPath(), e);
                }
            }

        } catch (Exception e) {
            Logger.log("FileCache - Exception deleting cache: ", e);
        }
    }
}
