package com.evmerel.appstore.ui.manage;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.evmerel.appstore.provider.AppstoreUris;

/**
 * A content observer which handles the update and start requery.
 */
final class CursorChangeObserver extends ContentObserver {

    /**
     * The cursor.
     */
    Cursor cursor = null;

    /**
     * The list refers to.
     */
    final UpdateListView listView;

    /**
     * Create a new CursorChangeObserver.
     *
     * @param view     The info list view.
     * @param handler The handler.
     * @param cur     The cursor.
     */
    public CursorChangeObserver(UpdateListView view, Handler handler, Cursor cur) {
        // Change callbacks are delivered through this handler.
        super(handler);
        listView = view;

        this.cursor = cur;
    }

    /**
     * When the content observed is changed, we handle the ui change.
     *
     * @see android.database.ContentObserver#onChange(boolean)
     */
    @Override
    public final void onChange(boolean selfChange) {
        // Only the list now showing is reloaded: token 0 with UPDATE_ARGS for updates, or token 1
        // with IGNORE_ARGS for ignored items. UpdateQueryHandler dispatches on that token.
        if (listView.showingUpdates) {
            listView.queryHandler.startQuery(0, null, AppstoreUris.DOWNLOAD_URI,
                    UpdateListView.PROJECTION, "package_status = ? AND ignore = ?",
                    UpdateListView.UPDATE_ARGS, "package_status ASC, create_time DESC");
        } else {
            listView.queryHandler.startQuery(1, null, AppstoreUris.DOWNLOAD_URI,
                    UpdateListView.PROJECTION, "package_status = ? AND ignore = ?",
                    UpdateListView.IGNORE_ARGS, "package_status ASC, create_time DESC");
        }
    }
}
