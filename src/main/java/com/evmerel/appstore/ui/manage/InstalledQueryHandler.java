package com.evmerel.appstore.ui.manage;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.evmerel.appstore.downloadui.AsyncTaskUtils;

/**
 * A query handler which handles the query and handle the ui when the query is
 * complete.
 */
final class InstalledQueryHandler extends AsyncQueryHandler {

    /**
     * The list refers to.
     */
    final InstalledListView listView;

    /**
     * Creates a new InstalledQueryHandler.
     *
     * @param listView The List view.
     * @param res      The content resolver.
     */
    public InstalledQueryHandler(InstalledListView listView, ContentResolver res) {
        super(res);

        this.listView = listView;
    }

    /**
     * When the query is complete, we bind the cursor to the list view.
     *
     * @see android.content.AsyncQueryHandler#onQueryComplete(int, Object, Cursor)
     */
    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Only token 0 is handled; results for any other token are ignored.
        if (token == 0) {
            listView.installedCursor = cursor;

            if (listView.installedCursor != null) {
                // The new Handler binds to the looper of the thread running this callback, so
                // InstalledRowsObserver's change callbacks arrive on that thread.
                listView.cursorObserver = new InstalledRowsObserver(listView,
                        new Handler(), listView.installedCursor);
                listView.installedCursor.registerContentObserver(listView.cursorObserver);
            } else {
                Log.e("vivolauncher.InstalledListView", "Installed cursor is null");
            }

            // No load task runs for a null cursor, so the list keeps whatever it showed before.
            if (cursor != null) {
                // load the installed items in the background.
                InstalledLoadTask task = new InstalledLoadTask(listView, false);
                AsyncTaskUtils.executeTaskWithCursor(task, cursor);
            }
        }
    }
}
