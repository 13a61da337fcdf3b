/*
 * Swaps a download placeholder for its finished shortcut, both in the provider and in
 * LauncherModel's shared collections. It first checks that itemsById still maps the download's id
 * to an item equal to the given DownloadInfo. If it doesn't, it logs the supplied Throwable and
 * throws a RuntimeException that describes both items. On a match it updates the row, removes the
 * download from itemsById and all three lists, registers the shortcut under its own id and places
 * it in the list its container selects.
 */
package com.vivo.launcher.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.ShortcutInfo;

final class DownloadShortcutReplacer implements Runnable {

    private final DownloadInfo downloadInfo;
    private final ShortcutInfo shortcutInfo;
    /**
     * Used only for logging when the identity check fails.
     */
    private final Throwable throwable;
    private final ContentResolver contentResolver;
    private final Uri uri;
    private final ContentValues values;

    DownloadShortcutReplacer(DownloadInfo downloadInfo, ShortcutInfo shortcutInfo, Throwable throwable,
            ContentResolver contentResolver, Uri uri, ContentValues values) {
        this.downloadInfo = downloadInfo;
        this.shortcutInfo = shortcutInfo;
        this.throwable = throwable;
        this.contentResolver = contentResolver;
        this.uri = uri;
        this.values = values;
    }

    @Override
    public void run() {
        Log.d("demoLauncher.Model",
                "replace download item to shortcut item in db, " + " download info: " + this.downloadInfo
                        + ", shortcut info: " + this.shortcutInfo);
        // The lookup uses the download's itemId, and the equals call below runs on the result, so
        // itemsById must hold an entry for that id when this task runs.
        ItemInfo modelItem = (ItemInfo) LauncherModel.itemsById.get(this.downloadInfo.itemId);

        if (!modelItem.equals(this.downloadInfo)) {
            Log.d("demoLauncher.Model", "throwable:", this.throwable);

            StringBuilder errorMessage = new StringBuilder();

            errorMessage.append("item: ");
            errorMessage.append((this.downloadInfo != null) ? this.downloadInfo.toString() : "null");
            errorMessage.append("modelItem: ");
            errorMessage.append((modelItem != null) ? modelItem.toString() : "null");
            errorMessage.append("Error: ItemInfo passed to   doesn't match original");

            throw new RuntimeException(errorMessage.toString());
        }

        // The provider row is updated before any in-memory change; with no selection, values apply
        // to every row that uri matches.
        this.contentResolver.update(this.uri, this.values, null, null);
        // The download is removed by its id before the shortcut is put, so if both share an id,
        // the shortcut is left as that id's only entry.
        LauncherModel.itemsById.remove(Long.valueOf(this.downloadInfo.itemId));
        LauncherModel.appItems.remove(this.downloadInfo);
        LauncherModel.downloadingItems.remove(this.downloadInfo);
        LauncherModel.shortcutItems.remove(this.downloadInfo);
        LauncherModel.itemsById.put(this.shortcutInfo.itemId, this.shortcutInfo);
        // Containers -100, -101 and -111 keep the shortcut in appItems only. Containers -102 and
        // -1 keep it in shortcutItems only and reset its position when it is first added. Any
        // other container only drops it from appItems. The contains checks prevent a second add.
        // Example: a shortcut in container -1 that is not yet listed is removed from appItems,
        // reset and appended to shortcutItems.
        if ((this.shortcutInfo.container == -100) || (this.shortcutInfo.container == -101)
                || (this.shortcutInfo.container == -111)) {
            if (!LauncherModel.appItems.contains(this.shortcutInfo)) {
                LauncherModel.shortcutItems.remove(this.shortcutInfo);
                LauncherModel.appItems.add(this.shortcutInfo);
            }

        } else if ((this.shortcutInfo.container == -102) || (this.shortcutInfo.container == -1)) {
            LauncherModel.appItems.remove(this.shortcutInfo);
            if (!LauncherModel.shortcutItems.contains(this.shortcutInfo)) {
                this.shortcutInfo.resetPosition();
                LauncherModel.shortcutItems.add(this.shortcutInfo);
            }
        } else {
            LauncherModel.appItems.remove(this.shortcutInfo);
        }
    }

}
