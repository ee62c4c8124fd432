/*
 * Detail screen for one network. It shows status badges, offers only the ad types the network's
 * adapter supplies, and writes each outcome to a LogView. It runs fetch and show for interstitial
 * or rewarded ads, or show and hide for banners. The adapter comes from the NetworkStatus, and the
 * banner adapter is probed by reflection. Waits on futures happen on the shared scheduled
 * executor, and view changes go back to the UI thread. At most one banner attempt is live at a
 * time, tracked by an AtomicReference holder that showBanner claims and hideBanner releases.
 */
package com.fyber.mediation.testsuite.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fyber.ads.banner.AdSource;
import com.fyber.ads.banner.BannerSize;
import com.fyber.ads.banner.BannerType;
import com.fyber.ads.banner.mediation.BannerMediationAdapter;
import com.fyber.ads.banner.state.BannerPlacement;
import com.fyber.ads.banner.wrapper.BannerHandle;
import com.fyber.ads.banner.wrapper.BannerWrapper;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialRequest;
import com.fyber.ads.videos.mediation.VideoAdListener;
import com.fyber.ads.videos.mediation.VideoAdRequestListener;
import com.fyber.ads.videos.mediation.VideoFetchStatus;
import com.fyber.ads.videos.mediation.VideoShowStatus;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.testsuite.status.MediationStatus;
import com.fyber.mediation.testsuite.status.NetworkStatus;
import com.heyzap.common.concurrent.ThreadPools;
import com.heyzap.internal.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public class MediationTestLayout extends LinearLayout {
    RadioGroup adTypeGroup;
    RadioButton interstitialButton, rewardedButton;
    Button fetchButton;
    Button showButton;

    private final MediationStatus mediationStatus;
    private final NetworkStatus networkStatus;
    private final MediationAdapter adapter;
    private final BannerMediationAdapter bannerAdapter;
    /**
     * Built once with fixed placeholder ids and reused for every interstitial fetch on this
     * screen.
     */
    private InterstitialRequest interstitialRequest;
    /**
     * Both rewarded callbacks are created once in the constructor and only write the result status
     * to the log.
     */
    private final VideoAdListener rewardedFetchCallback;
    private final VideoAdRequestListener rewardedShowCallback;

    LogView log;

    /**
     * State of one banner attempt: the loaded wrapper, and a flag set by hideBanner that the
     * loading steps check before going on.
     */
    private static class BannerHolder {
        public BannerWrapper ad;
        public boolean cancelled = false;
    }

    private RadioButton bannerButton;
    private Button showBannerButton;
    private Button hideBannerButton;
    private FrameLayout bannerContainer;
    /**
     * Tried as ad sources in this order: five fixed sizes such as 320x50 and 728x90, then four
     * named sizes.
     */
    private List<BannerSize> bannerSizes = Arrays.asList(BannerSize.Builder.newBuilder().withHeight(50).withWidth(320).build(),
            BannerSize.Builder.newBuilder().withHeight(90).withWidth(320).build(),
            BannerSize.Builder.newBuilder().withHeight(100).withWidth(320).build(),
            BannerSize.Builder.newBuilder().withHeight(60).withWidth(468).build(),
            BannerSize.Builder.newBuilder().withHeight(90).withWidth(728).build(),
            BannerSize.SMART_SIZE,
            BannerSize.FLUID_SIZE,
            BannerSize.FULL_WIDTH_SIZE,
            BannerSize.FULL_SCREEN_SIZE);
    /**
     * Null while no banner attempt is live; showBanner claims it with compareAndSet and hideBanner
     * sets it back to null.
     */
    private AtomicReference<BannerHolder> bannerHolder = new AtomicReference<BannerHolder>(null);


    public MediationTestLayout(Context context, MediationStatus mediationStatus, NetworkStatus networkStatus) {
        super(context);
        this.mediationStatus = mediationStatus;
        this.networkStatus = networkStatus;
        this.adapter = networkStatus.getAdapter();
        // Must follow the adapter assignment, since findBannerAdapter reads this.adapter.
        this.bannerAdapter = this.findBannerAdapter();
        this.interstitialRequest = new InterstitialRequest(networkStatus.getNetworkName(), "random-ad-id", "random-request-id");
        this.rewardedFetchCallback = new VideoAdListener() {
            @Override
            public void onFetchResult(String placementId, String requestId, VideoFetchStatus status, Map<String, String> info) {
                Log.d("MediationTestActivity", "Got fetchcallback: " + placementId + " - " + requestId + ": " + status + " - " + info);
                // log is assigned only in buildUi; the check keeps a callback that arrives before
                // then from throwing.
                if (null != log) {
                    log.log("Incentivized fetch callback: " + status);
                }
            }
        };
        this.rewardedShowCallback = new VideoAdRequestListener() {
            @Override
            public void onShowResult(String placementId, String requestId, VideoShowStatus status, Map<String, String> info) {
                Log.d("MediationTestActivity", "Got show callback: " + placementId + " - " + requestId + ": " + status + " - " + info);
                if (null != log) {
                    log.log("Incentivized show callback: " + status);
                }
            }
        };

        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
        // Called last, after every field the UI reads has been set.
        buildUi();
    }

    private void buildUi() {
        // Holds the title, the ad-type choices, both button rows and the banner container; the
        // status badges sit above it.
        LinearLayout adLayout = new LinearLayout(getContext());
        adLayout.setOrientation(LinearLayout.VERTICAL);

        TextView networkName = new TextView(getContext());
        networkName.setText(networkStatus.getNetworkName());
        networkName.setTextColor(Color.BLACK);
        networkName.setTextSize(24);
        adLayout.addView(networkName);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(getContext(), 12));
        LinearLayout networkStatusLayout = createNetworkStatusLayout();
        // The badges go directly on this layout, so they sit above adLayout and the log.
        addView(networkStatusLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adTypeGroup = new RadioGroup(getContext());
        adTypeGroup.setOrientation(LinearLayout.VERTICAL);

        // Each ad type is enabled only if the adapter supplies that sub-adapter. With
        // DefaultMediationAdapter, video and banner are null, so only Interstitial can be picked.
        boolean interstitialEnabled = this.adapter != null && this.adapter.getInterstitialAdapter() != null;
        interstitialButton = new RadioButton(getContext());
        interstitialButton.setText("Interstitial");
        interstitialButton.setEnabled(interstitialEnabled);
        interstitialButton.setTextColor(interstitialEnabled ? Color.BLACK : Color.GRAY);

        boolean rewardedEnabled = this.adapter != null && this.adapter.getVideoAdapter() != null;
        rewardedButton = new RadioButton(getContext());
        rewardedButton.setText("Rewarded");
        rewardedButton.setEnabled(rewardedEnabled);
        rewardedButton.setTextColor(rewardedEnabled ? Color.BLACK : Color.GRAY);

        // Uses the reflective probe, so an adapter without a banner accessor just leaves Banner
        // disabled.
        boolean bannerEnabled = this.bannerAdapter != null;
        bannerButton = new RadioButton(getContext());
        bannerButton.setText("Banner");
        bannerButton.setEnabled(bannerEnabled);
        bannerButton.setTextColor(bannerEnabled ? Color.BLACK : Color.GRAY);

        adTypeGroup.addView(interstitialButton);
        adTypeGroup.addView(rewardedButton);
        adTypeGroup.addView(bannerButton);
        adLayout.addView(adTypeGroup);




        final LinearLayout fetchLayout = new LinearLayout(getContext());
        fetchLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.fetchButton = new Button(getContext());
        this.fetchButton.setText("Fetch");
        this.fetchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Banner has its own row, so neither branch matches when it is selected.
                if (interstitialButton.isChecked()) {
                    fetchInterstitial();
                } else if (rewardedButton.isChecked()) {
                    fetchRewarded();
                }
            }
        });
        this.showButton = new Button(getContext());
        this.showButton.setText("Show");
        this.showButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialButton.isChecked()) {
                    showInterstitial();
                } else if (rewardedButton.isChecked()) {
                    showRewarded();
                }
            }
        });


        final LinearLayout bannerLayout = new LinearLayout(getContext());
        fetchLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.showBannerButton = new Button(getContext());
        this.showBannerButton.setText("Show");
        this.showBannerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showBanner();
            }
        });
        this.hideBannerButton = new Button(getContext());
        this.hideBannerButton.setText("Hide");
        this.hideBannerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideBanner();
            }
        });

        // Zero width with weight 1 makes the two buttons of each row share it evenly; one params
        // object serves all four buttons.
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.weight = 1;

        fetchLayout.addView(this.fetchButton, rowLayoutParams);
        fetchLayout.addView(this.showButton, rowLayoutParams);

        bannerLayout.addView(this.showBannerButton, rowLayoutParams);
        bannerLayout.addView(this.hideBannerButton, rowLayoutParams);

        // Both rows start hidden; the checked-change listener reveals the one that fits the
        // selection.
        fetchLayout.setVisibility(View.GONE);
        bannerLayout.setVisibility(View.GONE);

        adLayout.addView(fetchLayout);
        adLayout.addView(bannerLayout);

        // Holds the displayed banner view; showBanner and hideBanner both clear it.
        this.bannerContainer = new FrameLayout(getContext());
        adLayout.addView(this.bannerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Registered before the default selection below, so the first check already shows the
        // right row.
        adTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                boolean checked = bannerButton.isChecked();
                fetchLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
                bannerLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        });

        // Checks the first enabled type in the order interstitial, rewarded, banner. If none is
        // enabled, nothing is checked and both rows stay hidden.
        for (RadioButton button : Arrays.asList(interstitialButton, rewardedButton, bannerButton)) {
            if (button.isEnabled()) {
                button.setChecked(true);
                break;
            }
        }

        log = new LogView(getContext());
        addView(adLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        // Height 0 with weight 1 lets the log fill the space left under adLayout, which has weight
        // 0.
        addView(log, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private LinearLayout createNetworkStatusLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView sdkStatus = createStatusView();

        // Green when the adapter class was found, red otherwise.
        if (networkStatus.getSdkAvailable() == 1) {
            sdkStatus.setText("SDK Available");
            sdkStatus.setBackgroundColor(Color.GREEN);
        } else {
            sdkStatus.setText("SDK Missing");
            sdkStatus.setBackgroundColor(Color.RED);
        }
        linearLayout.addView(sdkStatus, layoutParams);

        // The configuration badge appears only when a configs map existed at scan time; without
        // one, no network's config is judged.
        if (mediationStatus.configPresent) {
            TextView configStatus = createStatusView();

            if (networkStatus.getConfig() != null) {
                configStatus.setText("Configuration present");
                configStatus.setBackgroundColor(Color.GREEN);
            } else {
                configStatus.setText("Configuration not present");
                configStatus.setBackgroundColor(Color.RED);
            }
            linearLayout.addView(configStatus, layoutParams);
        }


        TextView startStatus = createStatusView();

        // Green when the manager held a started adapter for this network.
        if (networkStatus.getSdkStarted() == 1) {
            startStatus.setText("SDK Started Successfully");
            startStatus.setBackgroundColor(Color.GREEN);
        } else {
            startStatus.setText("SDK Failed to start");
            startStatus.setBackgroundColor(Color.RED);
        }
        linearLayout.addView(startStatus, layoutParams);

        return linearLayout;
    }

    /**
     * Shared badge style; the caller sets the text and background colour.
     */
    private TextView createStatusView() {
        int padding = DisplayUtils.dpToPx(getContext(), 6);
        TextView status = new TextView(getContext());
        status.setTextSize(16);
        status.setTypeface(Typeface.DEFAULT_BOLD);
        status.setPadding(padding, padding, padding, padding);
        status.setTextColor(Color.WHITE);
        return status;
    }

    // Adapters built against an older interface may lack the banner accessor.
    private BannerMediationAdapter findBannerAdapter() {
        BannerMediationAdapter bannerAdapter = null;
        // No adapter means no banner adapter, which disables the Banner choice.
        if (this.adapter != null) {
            try {
                // getMethod finds public methods, inherited ones included; if none is found, null
                // is returned before any call is tried.
                adapter.getClass().getMethod("getBannerAdapter");
            } catch (NoSuchMethodException e) {
                Log.d("TestActivity", "NoSuchMethodError - could not get banner adapter");
                return bannerAdapter;
            }

            try {
                // May still throw AbstractMethodError when the adapter's class leaves the method
                // unimplemented; that is caught and null stays.
                bannerAdapter = adapter.getBannerAdapter();
            } catch (AbstractMethodError e) {
                Log.d("TestActivity", "AbstractMethodError - could not get banner adapter");
            }
        }
        return bannerAdapter;
    }

    private void fetchInterstitial() {
        // The future is waited on in the pool so the UI thread is not blocked; a failure is
        // logged with its message.
        final Future<InterstitialAd> future = this.adapter.getInterstitialAdapter().request(getContext(), this.interstitialRequest);
        ThreadPools.getScheduledExecutor().execute(new Runnable() {
            @Override
            public void run() {
                InterstitialAd adResult = null;
                Exception error = null;
                try {
                    // Blocks a pool thread with no timeout until the request resolves.
                    adResult = future.get();
                } catch (Exception e) {
                    error = e;
                }
                if (adResult != null) {
                    log.log("InterstitialAd fetched successfully");
                } else {
                    log.log("InterstitialAd failed to fetch: " + (error == null ? "No ad returned" : error.getMessage()));
                }
            }
        });
        // Logged after the waiter is queued, so it can appear before or after the result line.
        log.log("Fetching Interstitial, ad currently" + (future.isDone() ? "  available" : " not available"));

    }

    private void showInterstitial() {
        // The view's context must be an Activity for this cast.
        adapter.getInterstitialAdapter().show((Activity) getContext());
    }

    private void fetchRewarded() {
        log.log("Fetching Rewarded Video");
        // Starts a rewarded fetch with no extra parameters; the outcome arrives through
        // rewardedFetchCallback.
        adapter.getVideoAdapter().startWithContext(getContext(), rewardedFetchCallback, new HashMap<String, String>());
    }

    private void showRewarded() {
        log.log("Showing Rewarded Video");
        // The outcome arrives through rewardedShowCallback; the context must be an Activity.
        adapter.getVideoAdapter().startWithActivity((Activity) getContext(), rewardedShowCallback, new HashMap<String, String>());
    }

    private void showBanner() {
        final BannerHolder holder = new BannerHolder();

        // Refuses a new attempt while one is loading or showing; a Hide tap or a failed fill
        // releases the holder.
        if (!bannerHolder.compareAndSet(null, holder)) {
            log.log("Banner display in progress, aborting display attempt");
            return;
        }

        log.log("Fetching Banner");
        // Each size becomes an ad source of this network; the adapter takes the first. The test ad id
        // serves as the network's banner handle.
        List<AdSource> adSources = new ArrayList<AdSource>();
        for (BannerSize size : bannerSizes) {
            adSources.add(new AdSource(adapter.getName(), size));
        }
        // The adapter's name is passed both to each AdSource and to the placement.
        BannerPlacement placement = new BannerPlacement(adapter.getName(), BannerType.STANDARD.name(), "random-ad-id");
        // bannerAdapter is non-null here, since Banner is enabled only when the probe found it.
        final Future<BannerWrapper> bannerFuture = bannerAdapter.request(getContext(), placement, adSources);

        ThreadPools.getScheduledExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Stops early when Hide was tapped before this task ran.
                if (holder.cancelled) {
                    return;
                }

                BannerWrapper banner = null;
                try {
                    // Either exception is printed and leaves banner null, which is then handled as
                    // no fill.
                    banner = bannerFuture.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                // Stored before the checks so hideBanner can destroy an ad that has already
                // arrived.
                holder.ad = banner;

                if (banner == null || banner.getView() == null) {
                    log.log("Banner failed to fill");
                    // Releases the holder so a new attempt can start.
                    hideBanner();
                    return;
                }

                // Checked again because Hide may have been tapped during the blocking get; the
                // loaded ad is then destroyed instead of shown.
                if (holder.cancelled) {
                    log.log("Banner loaded, but was cancelled. Not displaying.");
                    holder.ad.destroy();
                    return;
                }

                holder.ad.setHandle(new BannerHandle() {});

                // View changes must happen on the UI thread. Cancellation is checked a third time
                // there because hideBanner also posts to it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Clears any earlier content first, so at most one banner view is in the
                        // container.
                        bannerContainer.removeAllViews();
                        if (holder.cancelled) {
                            log.log("Banner loaded, but was cancelled. Aborting display.");
                        } else {
                            View contentView = holder.ad.getView();
                            bannerContainer.addView(contentView);
                        }
                    }
                });

            }
        });
    }

    private void hideBanner() {
        // Posted to the UI thread, so it runs in order with the display step of showBanner.
        post(new Runnable() {
            @Override
            public void run() {
                BannerHolder holder = bannerHolder.get();
                if (holder != null) {
                    log.log("Destroying Banner");
                    // Marks the attempt cancelled so its remaining loading steps stop.
                    holder.cancelled = true;
                    if (holder.ad != null) {
                        holder.ad.destroy();
                    }
                    bannerContainer.removeAllViews();
                    // Frees the slot so showBanner can start a new attempt.
                    bannerHolder.set(null);
                } else {
                    log.log("No banner to destroy");
                }
            }
        });
    }
}
