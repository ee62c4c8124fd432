package com.ucweb.union.ads.common.log.upload;

import com.ucweb.union.ads.common.log.cache.FileCache;
import com.ucweb.union.net.HttpResponse;

/**
 * An upload of a log cache's files to its remote log.
 */
public interface LogRequest {

    /** @return the remote log file name */
    String getName();

    /** @return the signed upload url */
    String buildUrl();

    /** @return the local cache whose files are uploaded */
    FileCache getCache();

    /** @return whether the server took the upload */
    boolean isSuccessful(HttpResponse response);
}
