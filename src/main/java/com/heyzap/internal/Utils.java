/*
 * Reads device and app facts from the platform: the debuggable flag, a cache path, the
 * manufacturer, the device id and the screen size class.
 */
package com.heyzap.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

public class Utils {
    /**
     * Only a debuggable app is ended on an SDK error.
     */
    public static boolean shouldExitOnError(Context context) {
        // A null context gives false.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getCacheDirPath(Context context) {
        // Only builds the path under the app's cache dir; the folder is not created here.
        return new File(context.getCacheDir(), "com.heyzap").getAbsolutePath();
    }

    public static boolean isAmazon() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra-large size classes both count, because their constants sort above
        // normal.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
