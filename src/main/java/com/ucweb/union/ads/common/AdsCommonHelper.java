/*
 * Collects request parameters through a fluent builder whose with* groups are added in the order
 * the caller chains them. build then copies them into Params, which renders them as a URL query in
 * that same insertion order.
 */
package com.ucweb.union.ads.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.ucweb.union.ads.AdLog;
import com.ucweb.union.base.util.PackageUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Common request parameters (app, SDK, device, system, network, locale) for the SDK's servers.
 */
public final class AdsCommonHelper {

    public static final String  SDK_VERSION = "1.0";

    private AdsCommonHelper() {
    }

    public static ParamsBuilder newParamsBuilder() {
        return new ParamsBuilder();
    }

    public static final class ParamsBuilder {

        /**
         * Keeps insertion order; putting an existing key again replaces its value but keeps its
         * first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        /**
         * Null and empty values are both skipped, so a locale without a country adds no cc key.
         */
        private ParamsBuilder put(String key, String value) {
            // Missing values are left out.
            if (value != null && !value.isEmpty()) {
                params.put(key, value);
            }
            return this;
        }

        public ParamsBuilder withAppInfo() {
            PackageInfo info = PackageUtils.getPackageInfo();
            if (info != null) {
                put("pkg", info.packageName);
                put("ver", info.versionName);
            }
            return this;
        }

        public ParamsBuilder withSdkInfo() {
            return put("sdk", SDK_VERSION);
        }

        public ParamsBuilder withDeviceInfo() {
            return put("brand", Build.BRAND).put("model", Build.MODEL);
        }

        public ParamsBuilder withSystemInfo() {
            // api is the numeric level, such as 30, while osv is the release string.
            return put("os", "android").put("osv", Build.VERSION.RELEASE).put("api", String.valueOf(Build.VERSION.SDK_INT));
        }

        public ParamsBuilder withNetworkInfo() {
            // Needs AdLog.context, which UnionAdsSdk.start sets.
            ConnectivityManager manager = (ConnectivityManager) AdLog.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo         network = (manager != null) ? manager.getActiveNetworkInfo() : null;
            if (network == null || !network.isConnected()) {
                return put("net", "none");
            }
            // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
            return put("net", (network.getType() == ConnectivityManager.TYPE_WIFI) ? "wifi" : "mobile");
        }

        public ParamsBuilder withLocale() {
            Locale locale = Locale.getDefault();
            return put("lang", locale.getLanguage()).put("cc", locale.getCountry());
        }

        public ParamsBuilder withLogName(String name) {
            return put("lgn", name);
        }

        public Params build() {
            // The copy stops later builder calls from changing Params that were already built.
            return new Params(new LinkedHashMap<>(params));
        }
    }

    public static final class Params {

        private final Map<String, String> values;

        Params(Map<String, String> values) {
            this.values = values;
        }

        /**
         * @return the params as "key=value" pairs joined by '&', the values URL-encoded
         */
        public String toQueryString() {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Keys are appended as they are and only values are encoded, so model "A 1" gives
                // model=A%201; with no params the result is an empty string.
                query.append(entry.getKey()).append('=').append(Uri.encode(entry.getValue()));
            }
            return query.toString();
        }
    }
}
