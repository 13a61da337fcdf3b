/*
 * Holds the content URI of an app-store provider's downloaded-package table.
 */
package com.vivo.launcher;

import android.net.Uri;

public final class AppStoreDownloadUri {
    public static final Uri DOWNLOADED_PACKAGE_URI = Uri.parse("content://com.vivo.bbk.appstore.download/downloaded_package");
}
