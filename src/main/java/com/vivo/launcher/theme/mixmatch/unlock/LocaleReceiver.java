package com.vivo.launcher.theme.mixmatch.unlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the unlock screen it belongs to when the system language changes.
 */
final class LocaleReceiver extends BroadcastReceiver {
    final Activity activity;

    LocaleReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
