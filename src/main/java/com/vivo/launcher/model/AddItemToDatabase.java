/*
 * Inserts one item's row into the favorites provider, then records the item in LauncherModel's
 * shared static collections, choosing them by item type and container. As a Runnable it runs on
 * whatever thread the caller posts it to, and the provider insert and the collection updates
 * happen there together. The insert comes first. The id check and the in-memory registration
 * follow it, and a repeated id ends the run with a RuntimeException.
 */
package com.vivo.launcher.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.vivo.launcher.spirit.AppWidgetItemInfo;
import com.vivo.launcher.spirit.CustomWidgetInfo;
import com.vivo.launcher.spirit.FlaggedItem;
import com.vivo.launcher.spirit.ItemInfo;

final class AddItemToDatabase implements Runnable {
    private final ContentResolver resolver;
    /**
     * Selects the target URI: true inserts through CONTENT_URI, false through
     * CONTENT_URI_NO_NOTIFY.
     */
    private final boolean useFirstUri;
    private final ContentValues values;
    private final ItemInfo item;

    AddItemToDatabase(ContentResolver resolver,
            boolean useFirstUri,
            ContentValues values,
            ItemInfo item) {
        this.resolver = resolver;
        this.useFirstUri = useFirstUri;
        this.values = values;
        this.item = item;
    }

    @Override
    public void run() {
        ContentResolver contentResolver = this.resolver;
        boolean useFirst = this.useFirstUri;
        Uri uri;

        if (useFirst) {
            uri = FavoritesColumns.CONTENT_URI;
        } else {
            uri = FavoritesColumns.CONTENT_URI_NO_NOTIFY;
        }

        contentResolver.insert(uri, this.values);
        // Each itemId may appear in itemsById at most once; a repeat throws instead of overwriting
        // the earlier entry.
        if (LauncherModel.itemsById.containsKey(this.item.itemId)) {
            throw new RuntimeException("Error: ItemInfo id (" + this.item.itemId + ") passed to "
                    + "addItemToDatabase already exists." + this.item.toString());
        }

        LauncherModel.itemsById.put(this.item.itemId, this.item);
        // Types not listed reach default and are kept only in itemsById. Types 40 and 41 go into
        // containerById and then fall through to the placement shared with types 30 to 32.
        switch (this.item.itemType) {
        default:
            return;
        case 10:
            LauncherModel.folderItems.add((AppWidgetItemInfo) this.item);
            return;
        case 20:
            LauncherModel.liveFolderItems.add((CustomWidgetInfo) this.item);
            return;
        case 40:
        case 41:
            LauncherModel.containerById.put(this.item.itemId, (FlaggedItem) this.item);
            // falls through: these items are also placed like the item types below
        case 30:
        case 31:
        case 32:
            // The item leaves downloadingItems before placement. Container -100, -101 or -111 adds
            // it to appItems, -102 adds it to shortcutItems, and any other container adds it to
            // neither. Example: a type 31 item in container -102 ends up in itemsById and
            // shortcutItems only.
            LauncherModel.downloadingItems.remove(this.item);
            if ((this.item.container == -100) || (this.item.container == -101)
                    || (this.item.container == -111)) {
                LauncherModel.appItems.add(this.item);

            } else if (this.item.container == -102) {
                LauncherModel.shortcutItems.add(this.item);
            }
            return;
        }

    }
}
