/*
 * Describes one application log upload. buildUrl joins the common app, device and network params
 * with a persistent install id, a timestamp and a signature into a collect URL. isSuccessful
 * accepts only an OK response whose body starts with "retcode=0". getCache returns the FileCache
 * passed to the constructor.
 */
package com.ucweb.union.ads.common.log.upload;

import android.content.pm.PackageInfo;

import com.ucweb.union.ads.common.AdsCommonHelper;
import com.ucweb.union.ads.AdLog;
import com.ucweb.union.ads.controller.SdkConfig;
import com.ucweb.union.ads.common.prefs.IPreferences;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.ads.common.log.cache.FileCache;
import com.ucweb.union.base.annotation.KeepInit;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.PackageUtils;
import com.ucweb.union.base.util.StringUtils;

import java.io.IOException;

/**
 * {@link LogRequest}#for ApplicationLog
 */
@KeepInit
public class ApplogRequest implements LogRequest {

    private final String              name;
    private final String              appKey;
    private final FileCache           cache;

    /**
     * Constructor
     *
     * @param name      remote log file name
     * @param appKey    application key
     * @param cache     provide local cache operations
     */
    public ApplogRequest(String name, String appKey, FileCache cache) {
        this.name       = name;
        this.appKey     = appKey;
        this.cache      = cache;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String buildUrl() {
        String        info      = AdsCommonHelper.newParamsBuilder().withAppInfo().withSdkInfo().withDeviceInfo().withSystemInfo().withNetworkInfo().withLocale().withLogName(name).build().toQueryString();

        IPreferences  store     = ServiceLocator.get(IPreferences.class);
        // The id lives under "union^uid" in preferences. When it is missing or empty it is built
        // once from the hex first-install time, or from the current time if there is no package
        // info, plus "-" and a random id. It is then saved so later URLs reuse it; for example, a
        // time of 255 gives "ff-" and the random id.
        String        uuid      = store.getString("union^uid", "");
        if (StringUtils.isEmpty(uuid)) {
            PackageInfo installed = PackageUtils.getPackageInfo();

            uuid                = Long.toHexString((installed != null) ? installed.firstInstallTime : System.currentTimeMillis())
                                    + "-" + AdLog.newRandomId();
            store.putString("union^uid", uuid);
        }

        String        time      = String.valueOf(System.currentTimeMillis());
        // The same time string goes out as vno, so the chk value can be recomputed from appKey,
        // uuid, vno and the fixed salt. chk keeps the digest from index 24 on, which is the last 8
        // characters of a 32-character hex digest.
        String        sign      = AdLog.md5(appKey + uuid + time + "<APPLOG_CHECK_SALT>").substring(24);

        return String.format("%scollect?zip=gzip&%s&app=%s&uuid=%s&vno=%s&chk=%s", SdkConfig.getApplogUrl(), info, appKey, uuid, time, sign);
    }

    @Override
    public final FileCache getCache() {
        return cache;
    }

    @Override
    public final boolean isSuccessful(HttpResponse response) {
        // A null or non-OK response fails at once. An IOException while reading the body leaves
        // text null, which also counts as failure.
        if ((response != null)
                && response.isOk()) {
            /* the response body must also carry a zero result code */

            String text      = null;
            try {
                text         = response.body.string();
            } catch (IOException e) {
                // do nothing
            }
            return !StringUtils.isEmpty(text) && text.startsWith("retcode=0");
        }

        return false;
    }
}
