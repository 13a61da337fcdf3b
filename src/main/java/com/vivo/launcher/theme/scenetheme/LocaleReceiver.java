package com.vivo.launcher.theme.scenetheme;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes the scene desktop screen that registered it when the language changes. */
final class LocaleReceiver extends BroadcastReceiver {
    private final Activity activity;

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
