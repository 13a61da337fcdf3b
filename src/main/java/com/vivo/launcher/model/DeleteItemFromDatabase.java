/*
 * Deletes the provider rows that match the given URI, with no selection arguments, then passes the
 * item to LauncherModel.deleteUnavailableItem; the provider delete always runs first.
 */
package com.vivo.launcher.model;

import android.content.ContentResolver;
import android.net.Uri;

import com.vivo.launcher.spirit.ItemInfo;

final class DeleteItemFromDatabase implements Runnable {
    private final ContentResolver resolver;
    private final Uri uri;
    private final ItemInfo item;

    DeleteItemFromDatabase(ContentResolver resolver, Uri uri,
            ItemInfo item) {
        this.resolver = resolver;
        this.uri = uri;
        this.item = item;
    }

    @Override
    public void run() {
        this.resolver.delete(this.uri, null, null);
        LauncherModel.deleteUnavailableItem(this.item);
    }
}
