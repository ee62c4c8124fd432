package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Bundle;

import com.fyber.mediation.testsuite.status.MediationStatus;
import com.fyber.mediation.testsuite.status.MediationStatusScanner;
import com.fyber.mediation.testsuite.status.NetworkStatus;
import com.fyber.mediation.testsuite.ui.MediationTestLayout;
import com.fyber.mediation.testsuite.ui.NetworkListView;
import com.heyzap.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

/**
 * The mediation test screen: lists the networks once the scanner's status is known (after
 * mediation has started), opens a network's test layout when its row is tapped, and goes back to
 * the list on back.
 */
public class MediationTestActivity extends Activity {
    private NetworkListView networkList;
    private MediationStatus mediationStatus;
    private MediationTestLayout details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkList = new NetworkListView(this);
        setContentView(networkList);
        final ListenableFuture<MediationStatus> future = MediationStatusScanner.getMediationStatusFuture();
        // The listener touches the list view, so it is run on the UI thread.
        future.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    mediationStatus = future.get();
                    networkList.setStatus(MediationTestActivity.this, mediationStatus);
                } catch (Exception e) {
                    // The scanner's future never fails.
                }
            }
        }, new Executor() {
            @Override
            public void execute(Runnable command) {
                // On the UI thread already, runOnUiThread runs the command at once.
                runOnUiThread(command);
            }
        });
    }

    public void showNetworkDetails(NetworkStatus status) {
        // Rows appear only after setStatus, so mediationStatus is set by the time one is tapped.
        details = new MediationTestLayout(this, mediationStatus, status);
        setContentView(details);
    }

    @Override
    public void onBackPressed() {
        // From a network's details, back returns to the list instead of leaving the activity.
        if (details == null) {
            super.onBackPressed();
        } else {
            details = null;
            setContentView(networkList);
        }
    }
}
