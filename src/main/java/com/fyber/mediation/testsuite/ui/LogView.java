/*
 * Scrollable, growing log of timestamped lines. log can be called from any thread, because the
 * append and the text update are posted to the UI thread.
 */
package com.fyber.mediation.testsuite.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogView extends ScrollView {
    StringBuilder logBuffer = new StringBuilder();
    TextView logView;

    public LogView(Context context) {
        super(context);
        logView = new TextView(getContext());
        logView.setTextColor(Color.BLACK);
        this.addView(logView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void log(final String message) {
        // The view's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("MediationTestActivity", "adding log: " + message);
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                // Produces lines like "[14:05:09] Fetching Banner"; the whole buffer is set on the
                // TextView again on every call.
                logBuffer.append("[" + dateFormat.format(new Date()) + "] " + message + "\n");
                logView.setText(logBuffer.toString());
            }
        });
    }
}
