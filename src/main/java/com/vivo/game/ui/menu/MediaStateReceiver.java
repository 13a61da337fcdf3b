/*
 * Reacts to media broadcasts by turning the settings screen's storage entry on or off. When the
 * folder is present on a mounted card, it also gives the entry a StorageClickListener that deletes
 * that folder.
 */
package com.vivo.game.ui.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.game.storage.StoragePaths;

import java.io.File;

/**
 * Enables the storage entry while external storage with the game centre's folder is mounted.
 */
class MediaStateReceiver extends BroadcastReceiver {
    private final GameSettings settings;

    MediaStateReceiver(GameSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than a mount counts as not mounted, so eject and unmount broadcasts
        // disable the entry. A mount also needs the folder to exist.
        boolean mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())
                && new File(StoragePaths.INTELLIGENT_PATH).exists();
        // The entry may not be set yet when a broadcast arrives, and then nothing changes.
        if (settings.storagePreference != null) {
            settings.storagePreference.setEnabled(mounted);
            if (mounted) {
                // A fresh listener is set on each mount. On unmount the old listener stays but the
                // entry is disabled, so it cannot fire.
                settings.storagePreference.setOnPreferenceClickListener(new StorageClickListener(settings));
            }
        }
    }
}
