/*
 * Relays broadcasts to a CustomTimeView. It records whether the action was a time-zone change and
 * reads the "time-zone" extra, then posts a CustomTimeUpdater to the view's handler, so the update
 * runs on that handler's thread. When the weakly held view has been collected, it unregisters
 * itself through the context captured at construction.
 */
package com.vivo.launcher.lockscreen.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

final class CustomTimeReceiver extends BroadcastReceiver {
    private Context context;
    private WeakReference viewRef;

    public CustomTimeReceiver(CustomTimeView customTimeView) {
        viewRef = new WeakReference(customTimeView);
        context = customTimeView.getContext();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // intent.getAction() must not be null. Any action other than a time-zone change only
        // refreshes the time and leaves the calendar unchanged.
        boolean equals = intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED");
        String stringExtra = intent.getStringExtra("time-zone");
        CustomTimeView customTimeView = (CustomTimeView) viewRef.get();
        if (customTimeView != null) {
            customTimeView.handler.post(new CustomTimeUpdater(this, equals, customTimeView, stringExtra));
            return;
        }
        // This uses the stored construction context rather than the callback's context argument.
        // Any RuntimeException here is ignored.
        try {
            this.context.unregisterReceiver(this);
        } catch (RuntimeException e) {
        }
    }
}
