/*
 * Finishes the Wallpaper activity passed to it when the locale-change action arrives; any other
 * action is ignored.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the wallpaper picker when the system language changes.
 */
final class LocaleReceiver extends BroadcastReceiver {
    final Wallpaper wallpaper;

    LocaleReceiver(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The constant is the receiver of equals, so a null action just fails the check.
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            wallpaper.finish();
        }
    }
}
