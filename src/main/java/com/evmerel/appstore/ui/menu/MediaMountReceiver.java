package com.evmerel.appstore.ui.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Follows the SD card for the settings screen: the clear-cache entry is usable only while the
 * card is mounted and the cache folder exists.
 */
final class MediaMountReceiver extends BroadcastReceiver {
    final AppstoreSettings settings;

    MediaMountReceiver(AppstoreSettings appstoreSettings) {
        settings = appstoreSettings;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (settings.cachePreference == null) {
            return;
        }
        boolean mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
        settings.cachePreference.setEnabled(mounted && new File(settings.cacheDirPath).exists());
        if (mounted) {
            settings.cachePreference.setOnPreferenceClickListener(new ClearCacheClickListener(settings));
        }
    }
}
