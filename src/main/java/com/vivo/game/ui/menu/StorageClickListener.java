/*
 * Clears the game centre's external-storage folder when the settings entry is tapped, then
 * confirms with a short toast.
 */
package com.vivo.game.ui.menu;

import android.preference.Preference;
import android.widget.Toast;

import com.vivo.game.storage.StoragePaths;
import com.vivo.launcher.R;

import java.io.File;

/**
 * The storage entry: deletes the files the game centre keeps on external storage.
 */
class StorageClickListener implements Preference.OnPreferenceClickListener {
    private final GameSettings settings;

    StorageClickListener(GameSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The deletion runs right here in the click callback, so the toast only appears once every
        // file is gone.
        GameSettings.deleteRecursively(new File(StoragePaths.INTELLIGENT_PATH));
        Toast.makeText(settings, R.string.game_storage_cleared, Toast.LENGTH_SHORT).show();
        // Returning true marks the click as handled.
        return true;
    }
}
