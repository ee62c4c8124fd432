/*
 * Entry point and shared state for the SDK. start stores the options and listener, starts
 * mediation and requests credentials. When the credentials arrive, it starts the ad SDK and links
 * initSignal to a six-second delay after mediation's initFuture. At most one call gets past the
 * guard; a runtime exception during start disables the SDK and is rethrown. The file also holds
 * the listener interfaces with no-op defaults, the banner size presets with their mapping to the
 * ad SDK's sizes, and BannerOptions, which turns the chosen sizes into a BannerAd's ad sources.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Context;

import com.fyber.Sdk;
import com.fyber.ads.banner.AdSource;
import com.fyber.mediation.MediationInitializer;
import com.heyzap.concurrent.FutureCallback;
import com.heyzap.concurrent.Futures;
import com.heyzap.concurrent.SettableFuture;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.filecache.FileCache;
import com.heyzap.internal.Logger;
import com.heyzap.internal.PublicLogger;
import com.heyzap.internal.Utils;
import com.heyzap.prefetch.credentials.Credentials;
import com.heyzap.prefetch.credentials.CredentialsLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class HeyzapAds {
    /**
     * Set from the activity's Application in startInternal; the fetchers build their requests and
     * intents from it, so it is null before start.
     */
    public static Context applicationContext;

    public static class StartOptions {
        /**
         * Bit flags tested by hasOption; flag 1 turns off the fetches that InterstitialAds and
         * IncentivizedAds schedule on their own after start and after a display.
         */
        public int flags;
        public String userId;
        public String mediation = "google";
    }

    public static interface LogListener {
        void onInfo(String tag);
        void onError(String error);
    }

    public static interface BannerListener {
    }

    public static interface AdListener2 {
        void onAdOpened();

        void onAdStarted(String adTag);

        void onAdClosed();
        void onAdClicked(String adTag);

        void onAdFailedToShow(String adTag);
        void onAdLoaded(String adTag);
        void onAdFailedToLoad(String adTag);
    }

    public static String sdkName = null;
    public static String sdkVersion = null;
    public static final StartOptions startOptions = new StartOptions();
    /**
     * Set by disable or by a failed start; once it is true, startInternal returns at once.
     */
    private static boolean disabled = false;
    private static boolean starting = false;

    /**
     * Completed 6 seconds after MediationInitializer.initFuture, once credentials are configured.
     * FetchQueue waits on it before fetching.
     */
    public static SettableFuture<Void> initSignal = SettableFuture.create();
    /**
     * Null until start, so compareAndSet lets only one start proceed. It is reset to null on a
     * runtime failure, but the SDK is then disabled and refuses a later start.
     */
    static AtomicReference<SettableFuture> initState = new AtomicReference<>();

    /**
     * A no-op listener, so the ad classes can call AdListenerHolder.adListener before any listener
     * is supplied.
     */
    public static final AdListener2 defaultAdListener = new AdListener2() {
        public void onAdOpened() {}
        public void onAdStarted(String adTag) {}
        public void onAdClosed() {}
        public void onAdClicked(String adTag) {}
        public void onAdFailedToShow(String adTag) {}
        public void onAdLoaded(String adTag) {}
        public void onAdFailedToLoad(String adTag) {}
    };

    public static final LogListener defaultLogListener = new LogListener() {
        public void onInfo(String tag) {}
        public void onError(String errorMessage) {}
    };

    public static void start(String publisherId,
                                    Activity activity,
                                    int flags,
                                    AdListener2 adListener) {
        startInternal(publisherId, activity, flags, adListener);
    }

    public static void start(String publisherId, Activity activity) {
        // Passes a null listener, which keeps whatever listener is already held.
        start(publisherId, activity, 0, null);
    }

    private static void startInternal(String publisherId,
                                           Activity activity,
                                           int flags,
                                           AdListener2 adListener) {
        // Only the first call starts the SDK, and none once it is disabled
        if (disabled || !initState.compareAndSet(null, SettableFuture.create())) {
            return;
        }
        PublicLogger.info("HeyzapAds starting");
        try {
            startOptions.flags = flags;
            // The Application rather than the activity, so the stored context lives as long as the
            // process.
            HeyzapAds.applicationContext = activity.getApplication();
            if (adListener != null) {
                AdListenerHolder.adListener = adListener;
            }

            // Started before the credentials request so the two proceed together; its initFuture
            // later gates initSignal.
            MediationInitializer.init();
            // The callback runs later on the executor, so the rest of this method, including
            // completing initState, finishes first, and an exception thrown inside the callback
            // does not reach the catch below.
            new CredentialsLocator(activity.getApplication()).loadCredentials().addCallback(
                    new FutureCallback<Credentials, Object>() {
                        @Override
                        public Object onResult(Credentials credentials, Exception exception) {
                            // loadCredentials completes its future only with a non-null value, so
                            // credentials is set whenever this runs.
                            Sdk.with(credentials.appId, activity)
                                    .withSecurityToken(credentials.securityToken)
                                    .start();
                            // If credentials never arrive, this never runs, initSignal stays open,
                            // and queued fetches keep waiting.
                            Futures.propagate(Futures.delay(MediationInitializer.initFuture, ThreadPools.getScheduledExecutor(), 6, TimeUnit.SECONDS), initSignal, ThreadPools.getScheduledExecutor());
                            return null;
                        }
                    },
                    ThreadPools.getScheduledExecutor()
            );
            Logger.init(activity.getApplicationContext());
            FileCache.clearOldCache(applicationContext);
            // Both fetchers get their first start signal here; InterstitialAds also queues a fetch
            // unless flag 1 is set, while rewarded fetching waits for a scheduleFetchTimeout call.
            InterstitialAds.onStart();
            IncentivizedAds.onStart();
            // Marks the start future done only after every step above returned without an
            // exception.
            initState.get().set(true);
        } catch (RuntimeException e) {
            PublicLogger.error(String.format("Heyzap encountered a runtime exception and is now disabled. Error: %s", e.getMessage()));
            disabled = true;
            // Cleared, as before the failed attempt; the disabled flag refuses a later start.
            initState.set(null);
            // Rethrown after disabling, so the caller still sees the original exception.
            throw e;
        }
    }

    public static boolean hasOption(int flag) {
        // With flags 5 (binary 101), hasOption(1) and hasOption(4) are true and hasOption(2) is
        // false; a flag in the sign bit gives a negative result and reads as unset.
        return (startOptions.flags & flag) > 0;
    }

    public static void disable() {
        // Blocks any later start; it does not undo a start that already ran.
        disabled = true;
    }


    /**
     * A width and height pair compared by value; negative numbers appear only in the smart presets
     * and are interpreted in toFyberSize.
     */
    public static class BannerSize {
        public static final BannerSize BANNER_320x50 = new BannerSize(320,50);
        public static final BannerSize BANNER_468x60 = new BannerSize(468, 60);
        public static final BannerSize BANNER_320x100 = new BannerSize(320, 100);
        public static final BannerSize RECTANGLE_300x250 = new BannerSize(300, 250);

        public static final BannerSize LEADERBOARD_728x90 = new BannerSize(728, 90);
        /**
         * -1 by -2 is the size that toFyberSize maps to SMART_SIZE. Every other size is built from
         * explicit height and width.
         */
        public static final BannerSize SMART_BANNER = new BannerSize(-1,-2);
        public static final BannerSize SKYSCRAPER_160x600 = new BannerSize(160,600);

        /**
         * Same numbers as BANNER_320x50 but a separate instance, so equals treats them alike while
         * == tells them apart.
         */
        public static final BannerSize BANNER_320x50_DEFAULT = new BannerSize(320,50);
        public static final BannerSize SMART_BANNER_PORTRAIT = new BannerSize(-1,50);
        public static final BannerSize SMART_BANNER_LANDSCAPE_90 = new BannerSize(-1,90);
        public static final BannerSize SMART_BANNER_250 = new BannerSize(-1,250);
        public static final BannerSize SMART_BANNER_FULL = new BannerSize(-1,-1);


        /**
         * These initializers are always overwritten, because the only constructor sets both
         * fields.
         */
        private int width=320;
        private int height = 50;

        public BannerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            boolean result = true;
            if(o!=this) {
                if (!(o instanceof BannerSize)) {
                    result = false;
                } else {
                    BannerSize bannerSize = (BannerSize) o;
                    if (this.width != bannerSize.width || this.height != bannerSize.height) {
                        result = false;
                    }
                }
            }
            return result;
        }

        @Override
        public String toString() {
            return String.format("<CreativeSize %dx%d>", this.width, this.height);
        }


        public com.fyber.ads.banner.BannerSize toFyberSize(){
            // Only the exact pair width -1, height -2 maps to SMART_SIZE; SMART_BANNER_PORTRAIT
            // (-1, 50) and the other -1 presets reach the builder with their raw numbers.
            return  (height == -2 && width == -1 )? com.fyber.ads.banner.BannerSize.SMART_SIZE : com.fyber.ads.banner.BannerSize.Builder.newBuilder().withHeight(this.height).withWidth(this.width).build();
        }
    }


    /**
     * Holds the sizes and threshold a BannerAd builds its sources from; the values are the
     * defaults below, since the class has no setters.
     */
    public static class BannerOptions {
        private BannerSize primarySize = BannerSize.BANNER_320x50_DEFAULT;
        private BannerSize admobSize = BannerSize.SMART_BANNER;
        private BannerSize fallbackSize = BannerSize.SMART_BANNER;
        private BannerSize tabletSize = null;
        private int threshold = 80;

        public BannerSize getPrimarySize(){
            return  this.primarySize;
        }

        public List<AdSource> buildNetworks(Activity activity){
            // At most two sources, in order: the first from getAdMobSize and the second from
            // getPrimarySize. With the defaults, the first gets SMART_SIZE and the second gets a
            // 320 by 50 builder size.
            List<AdSource> networks = new ArrayList<>();
            if(getAdMobSize()!= null){
                networks.add(new AdSource("AdMob",getAdMobSize().toFyberSize()));
            }
            BannerSize primarySize = getPrimarySize();

            if(primarySize != null){
                // Compares by identity, not equals: only the SMART_BANNER instance takes this
                // branch, which picks height 90 on tablets and 50 otherwise with no width set; any
                // other size goes through toFyberSize.
                if(primarySize == BannerSize.SMART_BANNER) {

                    if (Utils.isTablet(activity))
                        networks.add(new AdSource("FacebookAudienceNetwork", com.fyber.ads.banner.BannerSize.Builder.newBuilder().withHeight(90).build()));
                    else
                        networks.add(new AdSource("FacebookAudienceNetwork", com.fyber.ads.banner.BannerSize.Builder.newBuilder().withHeight(50).build()));
                }else
                    networks.add(new AdSource("FacebookAudienceNetwork", primarySize.toFyberSize()));
            }

            return  networks;
        }

        public BannerSize getAdMobSize() {
            return this.admobSize;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BannerOptions that = (BannerOptions) o;

            if (admobSize != null ? !admobSize.equals(that.admobSize) : that.admobSize != null)
                return false;
            if (primarySize != null ? !primarySize.equals(that.primarySize) : that.primarySize != null)
                return false;
            if (fallbackSize != null ? !fallbackSize.equals(that.fallbackSize) : that.fallbackSize != null)
                return false;
            return threshold == that.threshold;

        }

        @Override
        public int hashCode() {
            int result = primarySize != null ? primarySize.hashCode() : 0;
            result = 31 * result + (admobSize != null ? admobSize.hashCode() : 0);
            return result;
        }

    }
}
