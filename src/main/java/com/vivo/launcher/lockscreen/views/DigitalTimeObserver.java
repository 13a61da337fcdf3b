/*
 * Watches content changes for a DigitalClockBaseView and, on each change, re-reads the display
 * format before updating the time. The view is held through a WeakReference, so the observer never
 * keeps it alive. After the view is collected, the next notification unregisters the observer.
 */
package com.vivo.launcher.lockscreen.views;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import java.lang.ref.WeakReference;

final class DigitalTimeObserver extends ContentObserver {
    private Context context;
    private WeakReference viewRef;

    public DigitalTimeObserver(DigitalClockBaseView digitalClockBaseView) {
        // new Handler() takes the current thread's looper, so onChange runs on the thread that
        // built this observer, and that thread needs a looper.
        super(new Handler());
        viewRef = new WeakReference(digitalClockBaseView);
        context = digitalClockBaseView.getContext();
    }

    @Override
    public final void onChange(boolean selfChange) {
        DigitalClockBaseView digitalClockBaseView = (DigitalClockBaseView) viewRef.get();
        if (digitalClockBaseView != null) {
            digitalClockBaseView.updateFormat();
            digitalClockBaseView.updateTime();
            return;
        }
        // A RuntimeException from unregistering, for instance a second attempt, is swallowed.
        try {
            context.getContentResolver().unregisterContentObserver(this);
        } catch (RuntimeException e) {
        }
    }
}
