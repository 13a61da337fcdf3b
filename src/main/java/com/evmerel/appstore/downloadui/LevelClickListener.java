package com.evmerel.appstore.downloadui;

import android.util.Log;
import android.view.View;

import com.evmerel.appstore.ui.menu.AppstoreSettings;

import java.io.File;

/**
 * Stops the download and cancels the notification for every level. Level 1 then closes the dialog,
 * and level 3 also quits the update.
 */
final class LevelClickListener implements View.OnClickListener {
    final AppVerDetectingTask owner;
    private final int level;

    LevelClickListener(AppVerDetectingTask owner, int level) {
        this.owner = owner;
        this.level = level;
    }

    @Override
    public final void onClick(View view) {
        this.owner.notificationManager.cancel(10000);
        this.owner.stopDownload();
        String TAG = "vivolauncher.AppStore.AppVerDetectingTask";
        Log.i(TAG, "level = " + level);

        if (this.level == 1) {
            // Both levels remove the whole apk folder, not just the current file.
            AppstoreSettings.deleteRecursive(new File("/sdcard/.VivoAppStore/apk/"));
            this.owner.dismissDialogSafely(this.owner.dialog);
        } else if (this.level == 3) {
            AppstoreSettings.deleteRecursive(new File("/sdcard/.VivoAppStore/apk/"));
            this.owner.dismissDialogSafely(this.owner.dialog);
            // the process is the home screen's: a forced update's "quit" does not end it
        }
    }
}
