/*
 * Schedules the activity's finish on the main looper and pushes it back on every onActivity call,
 * so the screen closes only after five minutes with no call.
 */
package com.bravidor.app.ui.activity.zxing.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes without a scan.
 */
public class InactivityTimer {

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // Removing any pending finish first keeps at most one scheduled, so repeated calls restart
        // the countdown instead of stacking.
        cancel();
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void onActivity() {
        start();
    }

    public void cancel() {
        handler.removeCallbacks(finishTask);
    }

    public void shutdown() {
        cancel();
    }
}
