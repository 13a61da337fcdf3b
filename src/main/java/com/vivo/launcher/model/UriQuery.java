package com.vivo.launcher.model;

import android.net.Uri;

/**
 * The table and row selection that a provider Uri names: {@code /table} selects with the given
 * selection, {@code /table/<id>} selects the row whose _id is id.
 */
public final class UriQuery {
    public final String table;
    public final String selection;
    public final String[] selectionArgs;

    public UriQuery(Uri uri, String selection, String[] selectionArgs) {
        if (uri.getPathSegments().size() == 1) {
            this.table = uri.getPathSegments().get(0);
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        } else {
            this.table = uri.getPathSegments().get(0);
            this.selection = "_id=?";
            this.selectionArgs = new String[] { uri.getPathSegments().get(1) };
        }
    }

    /** A Uri that names a whole table. */
    public UriQuery(Uri uri) {
        this(uri, null, null);
    }
}
