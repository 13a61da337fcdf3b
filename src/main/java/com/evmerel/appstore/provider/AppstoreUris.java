/*
 * Public content URIs for the provider's three tables; each is the authority plus a table name
 * matching UriMatcher codes 0, 2 and 3.
 */
package com.evmerel.appstore.provider;

import android.net.Uri;

public final class AppstoreUris {
    public static final Uri DOWNLOAD_URI = Uri.parse("content://com.vivo.bbk.appstore.download/"
            + "downloaded_package");
    public static final Uri START_PAGE_URI = Uri.parse("content://com.vivo.bbk.appstore.download/"
            + "start_page");
    public static final Uri SEARCH_HISTORY_URI = Uri.parse("content://com.vivo.bbk.appstore.download/"
            + "search_history");
}
