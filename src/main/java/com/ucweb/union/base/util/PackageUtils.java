package com.ucweb.union.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ucweb.union.ads.AdLog;

/**
 * Package information of the host application.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    /**
     * @return the host package's info, or null when it can't be had
     */
    public static PackageInfo getPackageInfo() {
        try {
            Context context = AdLog.context;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
