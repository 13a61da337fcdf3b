/*
 * Forwards time broadcasts to a DigitalClockBaseView. It notes whether the action is a time-zone
 * change and captures the "time-zone" extra, then posts a DigitalTimeUpdater onto the view's
 * handler, so the clock changes on that handler's thread. If the weakly referenced view is gone,
 * it unregisters using the context saved at construction.
 */
package com.vivo.launcher.lockscreen.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

final class DigitalTimeReceiver extends BroadcastReceiver {
    private Context context;
    private WeakReference viewRef;

    public DigitalTimeReceiver(DigitalClockBaseView digitalClockBaseView) {
        viewRef = new WeakReference(digitalClockBaseView);
        context = digitalClockBaseView.getContext();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null action would throw here. Actions other than the time-zone change leave the
        // calendar alone and only refresh the time.
        boolean equals = intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED");
        String stringExtra = intent.getStringExtra("time-zone");
        DigitalClockBaseView digitalClockBaseView = (DigitalClockBaseView) viewRef.get();
        if (digitalClockBaseView != null) {
            digitalClockBaseView.handler.post(new DigitalTimeUpdater(this, equals, digitalClockBaseView, stringExtra));
            return;
        }
        // The saved construction context is used, not the onReceive parameter, and a
        // RuntimeException is ignored.
        try {
            this.context.unregisterReceiver(this);
        } catch (RuntimeException e) {
        }
    }
}
