/*
 * Scrollable list with one tappable row for each shown network of a MediationStatus; tapping a row
 * asks the activity to open that network's details. setStatus rebuilds the rows from scratch on
 * each call and keeps the status and activity in fields. Each row is a narrow on/off badge beside
 * the network name. The row sits inside a grey frame whose 1-pixel bottom padding shows as a
 * divider under the white row.
 */
package com.fyber.mediation.testsuite.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fyber.mediation.testsuite.status.MediationStatus;
import com.fyber.mediation.testsuite.status.NetworkStatus;
import com.heyzap.internal.DisplayUtils;
import com.heyzap.sdk.ads.MediationTestActivity;

public class NetworkListView extends ScrollView {
    LinearLayout listLayout;
    MediationStatus mediationStatus = null;
    MediationTestActivity activity = null;

    public NetworkListView(Context context) {
        super(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(listLayout, listParams);
    }

    public void setStatus(final MediationTestActivity activity, MediationStatus mediationStatus) {
        // Removes earlier rows so repeated calls do not duplicate them.
        listLayout.removeAllViews();
        this.mediationStatus = mediationStatus;
        this.activity = activity;
        for (final NetworkStatus status : mediationStatus.networks) {

            // Hides only a disabled network with nothing detected; an entry passed false whose SDK
            // is present still gets a row.
            if (!status.isEnabled() && status.getSdkStarted() == 0 && status.getConfigPresent() == 0 && status.getSdkAvailable() == 0) {
                continue;
            }
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setBackgroundColor(0xFFAAAAAA);
            frameLayout.setPadding(0, 0, 0, 1);
            LinearLayout networkRow = new LinearLayout(getContext());
            FrameLayout.LayoutParams networkRowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            networkRowParams.setMargins(0, 0, 0, 1);
            networkRow.setLayoutParams(networkRowParams);
            networkRow.setBackgroundColor(Color.WHITE);
            TextView networkStatus = new TextView(getContext());
            // Text and colour use different tests. An SDK that is available and configured but not
            // started shows "on" on red, since the colour also needs the SDK started.
            networkStatus.setText((status.getSdkAvailable() == 1 && status.getConfigPresent() == 1) ? "on" : "off");
            networkStatus.setBackgroundColor(status.isReady() ? Color.GREEN : Color.RED);

            networkStatus.setTextColor(Color.BLACK);
            // Ready badges are more translucent (alpha 130 of 255) than not-ready ones (180).
            networkStatus.getBackground().setAlpha(status.isReady() ? 130 : 180);
            networkStatus.setTextSize(12);
            networkStatus.setTypeface(null, Typeface.BOLD);
            networkStatus.setGravity(Gravity.CENTER);

            // The badge is 30dp wide, converted to pixels, and as tall as the row.
            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 30), ViewGroup.LayoutParams.MATCH_PARENT);
            networkRow.addView(networkStatus, statusParams);
            TextView network = new TextView(getContext());
            network.setText(status.getNetworkName());
            Log.v("MediationTestActivity", "adding network named: " + status.getNetworkName());
            network.setTextSize(16);
            network.setTextColor(Color.BLACK);
            // 14dp converted to pixels through the display metrics.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics());
            network.setPadding(padding, padding, padding, padding);
            networkRow.addView(network);
            frameLayout.addView(networkRow);
            listLayout.addView(frameLayout);
            // status is final per iteration, so each row opens its own network.
            frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showNetworkDetails(status);
                }
            });
        }
        this.mediationStatus = mediationStatus;
    }
}
