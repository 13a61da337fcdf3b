/*
 * Keeps one delayed finish of the activity pending on the main looper. onActivity restarts the
 * five-minute count and shutdown cancels it.
 */
package com.vivo.game.ui.barcode.code;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the barcode screen after five minutes without a code read.
 */
final class InactivityTimer {
    private static final long DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish;

    InactivityTimer(final Activity activity) {
        finish = new Runnable() {
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    void onActivity() {
        // Removing first keeps at most one finish pending, so repeated calls push the deadline out
        // instead of stacking.
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, DELAY_MS);
    }

    void shutdown() {
        handler.removeCallbacks(finish);
    }
}
