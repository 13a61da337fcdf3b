/*
 * Detects a long press on one view by posting a LongPressRunnable 750 ms after startCheck.
 * cancelCheck unposts it, and the runnable sets longPressed.
 */
package com.vivo.launcher;

import android.view.View;

public final class LongPressHelper {
    private LongPressRunnable pendingCheck;

    boolean longPressed;
    View view;

    public LongPressHelper(View view) {
        this.view = view;
    }

    public final void startCheck() {
        longPressed = false;
        if (pendingCheck == null) {
            pendingCheck = new LongPressRunnable(this);
        }
        // The same runnable object is reused until cancelCheck discards it.
        view.postDelayed(pendingCheck, 750L);
    }

    public final void cancelCheck() {
        longPressed = false;
        if (pendingCheck != null) {
            view.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }
    }

    public final boolean isLongPressed() {
        return longPressed;
    }
}
