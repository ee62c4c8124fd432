package com.fyber;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.appid.AppId;
import com.fyber.mediation.MediationManager;

/**
 * The core's runtime: the app id and application context it was started with, and the runner
 * that posts work to the UI thread.
 */
public final class Sdk {

    /**
     * Posts to the main looper; created by the first getInstance().
     */
    public static Handler uiRunner;

    private static Sdk instance;

    /**
     * Stays EMPTY, and context stays null, until Starter.start() sets them.
     */
    private AppId appId = AppId.EMPTY;
    private Context context;

    private Sdk() {
    }

    /**
     * Synchronized, so concurrent first calls create one instance and one uiRunner.
     */
    public static synchronized Sdk getInstance() {
        if (instance == null) {
            // Set before instance, so any caller that got an instance finds uiRunner set. It binds
            // to the main looper whatever thread calls.
            uiRunner = new Handler(Looper.getMainLooper());
            instance = new Sdk();
        }
        return instance;
    }

    /**
     * No checks here; the app id is validated only in start().
     */
    public static Starter with(String appId, Activity activity) {
        return new Starter(appId, activity);
    }

    public AppId getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    public static final class Starter {
        private final AppId.AppIdBuilder builder;
        private final Activity activity;

        private Starter(String appId, Activity activity) {
            this.builder = new AppId.AppIdBuilder(appId);
            this.activity = activity;
        }

        public Starter withSecurityToken(String securityToken) {
            builder.setSecurityToken(securityToken);
            return this;
        }

        /**
         * Refuses an app id that AppId.isValidAppId rejects; otherwise keeps the app id and the
         * application context and starts mediation.
         */
        public Sdk start() {
            // Validated before getInstance(), so a rejected id leaves the earlier app id and
            // context in place.
            AppId id = builder.build();
            if (!AppId.isValidAppId(id.getAppId())) {
                throw new IllegalArgumentException("Invalid app id: " + id.getAppId());
            }
            Sdk sdk = getInstance();
            sdk.appId = id;
            // The application context, not the activity, so the singleton does not hold the
            // activity.
            sdk.context = activity.getApplicationContext();
            MediationManager.INSTANCE.start(activity);
            return sdk;
        }
    }
}
