/*
 * Upload descriptor for client logs. The URL carries the common params, the log key, a timestamp
 * as vno and a chk signature, and any non-null OK response counts as success.
 */
package com.ucweb.union.ads.common.log.upload;

import com.ucweb.union.ads.common.AdsCommonHelper;
import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.controller.SdkConfig;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.ads.common.log.cache.FileCache;
import com.ucweb.union.base.annotation.KeepInit;

/**
 * {@link LogRequest}#for Client log
 */
@KeepInit
public class ClientLogRequest implements LogRequest {

    private final String            name;
    private final String            logKey;
    private final FileCache         cache;

    /**
     * Constructor
     *
     * @param name      remote log file name
     * @param logKey    key used for verifying the log on server
     * @param cache     provide local cache operations
     */
    public ClientLogRequest(String name, String logKey, FileCache cache) {
        this.name       = name;
        this.logKey     = logKey;
        this.cache      = cache;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String buildUrl() {
        String        info      = AdsCommonHelper.newParamsBuilder().withAppInfo().withSdkInfo().withDeviceInfo().withSystemInfo().withNetworkInfo().withLocale().withLogName(name).build().toQueryString();
        String        time      = String.valueOf(System.currentTimeMillis());
        // chk is the digest of logKey, the time string and a fixed salt, cut from index 24 on. No
        // install id goes into it, unlike the applog request.
        String        sign      = AdLog.md5(logKey + (time + "<LOG_CHECK_SALT>")).substring(24);

        return String.format("%slog/client.log?%s&logkey=%s&vno=%s&chk=%s", SdkConfig.getLogUrl(), info, logKey, time, sign);
    }

    @Override
    public final FileCache getCache() {
        return cache;
    }

    @Override
    public final boolean isSuccessful(HttpResponse response) {
        // The body is never read here, so a server result code inside it does not affect success.
        return (response != null) && response.isOk();
    }
}
