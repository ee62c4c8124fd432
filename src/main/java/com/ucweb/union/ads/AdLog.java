package com.ucweb.union.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ucweb.union.ads.common.log.cache.FileCache;
import com.ucweb.union.ads.common.log.cache.TrimmingFileCache;
import com.ucweb.union.ads.common.log.upload.ClientLogRequest;
import com.ucweb.union.ads.common.log.upload.LogEvent;
import com.ucweb.union.ads.common.log.upload.LogRequest;
import com.ucweb.union.ads.controller.SdkConfig;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * The union stack's shared helpers: the application context, logging, stats and reflection.
 */
public final class AdLog {
    /** The application context, set by UnionAdsSdk.start. */
    public static Context context;

    /** The stats cache, made when first asked for. */
    private static FileCache statsCache;

    private AdLog() { }

    public static void log(final String tag, final String format, final Object... args) {
        // Locale.US keeps digits and decimal points the same whatever the device locale.
        Log.d(tag, String.format(Locale.US, format, args));
    }

    /** Records one stats event of an ad slot; value is a number or the request's key-value params. */
    public static synchronized void stat(final String event, final String slotId, final String adapterName, final Object value) {
        // Before start there is no context for the cache's folder: the stat is skipped.
        if (null == context) {
            return;
        }
        final LogEvent stat = new LogEvent(event) { };
        stat.addField("slot", slotId);
        stat.addField("adn", adapterName);
        // A null value stays null rather than becoming the text "null".
        stat.addField("val", null == value ? null : String.valueOf(value));
        getStatsCache().write(stat.toString());
    }

    /** The stats cache, uploaded at start. */
    public static synchronized FileCache getStatsCache() {
        // Made once under the class lock; stat holds the same lock, so no second cache is ever
        // made.
        if (null == statsCache) {
            statsCache = new TrimmingFileCache("stats", 0, 64 * 1024) {
                @Override
                public Class<? extends LogRequest> getRequestType() { return ClientLogRequest.class; }

                @Override
                public String getAppId() { return SdkConfig.getAppId(); }
            };
        }
        return statsCache;
    }

    /** The SDK's folder under the app's files folder. */
    public static String getRootDir() { return new File(context.getFilesDir(), "union").getAbsolutePath(); }

    public static String joinPath(final String[] parts) { return TextUtils.join(File.separator, parts); }

    /** The MD5 of the text's UTF-8 bytes, as 32 lowercase hex digits. */
    public static String md5(final String text) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %032x pads leading zeros, so a digest
            // starting with 0x0f still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (final NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 32 hex digits: the 36-character UUID without its four dashes.
     */
    public static String newRandomId() { return UUID.randomUUID().toString().replace("-", ""); }

    public static String join(final Iterable<?> values) { return TextUtils.join(",", values); }

    public static Object invoke(final Object target, final Class<?> type, final String method,
                                final Class<?>[] paramTypes, final Object... args) throws Exception {
        // getMethod finds only public methods, inherited ones included; failures from the call
        // reach the caller.
        return type.getMethod(method, paramTypes).invoke(target, args);
    }

    /** Null when the class or method is missing or the call fails. */
    public static Object invokeStatic(final String className, final String method,
                                      final Class<?>[] paramTypes, final Object[] args) {
        try {
            // The null target means the method must be static.
            return Class.forName(className).getMethod(method, paramTypes).invoke(null, args);
        } catch (final Throwable failed) {
            // Catching Throwable also covers linkage errors from a missing or broken class.
            return null;
        }
    }

    /** The AdColony gate: enabled when the AdColony SDK is in the app. */
    public static boolean isAdColonyEnabled() { return AdNetworkGate.hasClass("com.adcolony.sdk.AdColony"); }

    public static boolean isNetworkAvailable(final Context context) {
        if (null == context) {
            return false;
        }
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager counts as no network.
        final NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
        // The network must be connected, not just connecting.
        return null != info && info.isConnected();
    }
}
