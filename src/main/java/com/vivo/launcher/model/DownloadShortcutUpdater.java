/*
 * Retires a download placeholder in favor of a shortcut that already has its own row. After the
 * same identity check as DownloadShortcutReplacer, it deletes the download through
 * LauncherModel.deleteItemFromDatabase and updates the shortcut with values through
 * LauncherModel.updateItemInDatabase. It changes no LauncherModel collection directly.
 */
package com.vivo.launcher.model;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.ShortcutInfo;

final class DownloadShortcutUpdater implements Runnable {
    private final DownloadInfo downloadInfo;
    private final ContentValues values;
    private final ShortcutInfo shortcutInfo;
    private final Context context;
    private final Throwable throwable;

    DownloadShortcutUpdater(DownloadInfo downloadInfo, ShortcutInfo shortcutInfo, Throwable throwable,
            Context context, ContentValues values) {
        this.downloadInfo = downloadInfo;
        this.shortcutInfo = shortcutInfo;
        this.throwable = throwable;
        this.context = context;
        this.values = values;
    }

    @Override
    public void run() {
        Log.d("demoLauncher.Model",
              "delete download item and update the exist shortcut item in db, " +
              "download info: " + this.downloadInfo +
              ", shortcut info: " + this.shortcutInfo);

        // If the stored model item is not equal to downloadInfo, the run logs the caller's
        // Throwable at error level and aborts with a RuntimeException that carries both
        // descriptions; itemsById must hold the id.
        ItemInfo modelItem = (ItemInfo) LauncherModel.itemsById.get(this.downloadInfo.itemId);
        if (!modelItem.equals(this.downloadInfo)) {
            Log.e("demoLauncher.Model", "throwable:", this.throwable);

            StringBuilder errorMessage = new StringBuilder();

            errorMessage.append("item: ");
            errorMessage.append((this.downloadInfo != null) ? this.downloadInfo.toString() : "null");
            errorMessage.append("modelItem: ");
            errorMessage.append((modelItem != null) ? modelItem.toString() : "null");
            errorMessage.append("Error: ItemInfo passed to   doesn't match original");

            throw new RuntimeException(errorMessage.toString());
        }

        // The delete is issued before the update. The last argument of the update is a fixed label
        // string passed as it stands.
        LauncherModel.deleteItemFromDatabase(this.context, this.downloadInfo);
        LauncherModel.updateItemInDatabase(this.context, this.values, this.shortcutInfo, "updaeDownloadToShortcut");
    }
}
