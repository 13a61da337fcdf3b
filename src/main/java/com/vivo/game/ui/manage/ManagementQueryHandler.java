/*
 * Receives the results of asynchronous queries for ManagementActivity and gives each cursor to the
 * view chosen by its token. Token 2 feeds the all-games grid, and token 0 feeds the update list
 * and its count. A null cursor or a finishing activity ends the call, with any cursor closed.
 */
package com.vivo.game.ui.manage;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.vivo.game.adapter.DownloadAdapter;
import com.vivo.game.adapter.GameListAdapterSource;

/**
 * Shows the games read for "my games": token 2 all games in the grid, token 0 the games with an
 * update in the update list.
 */
class ManagementQueryHandler extends AsyncQueryHandler {
    private final ManagementActivity activity;

    ManagementQueryHandler(ManagementActivity activity, ContentResolver resolver) {
        super(resolver);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // No view takes this cursor, so it is closed here.
        if (cursor == null || activity.isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        if (token == 2) {
            // the grid keeps its adapter (and its edit mode) when the games are read again
            if (activity.allGameAdapter != null) {
                activity.allGameAdapter.changeCursor(cursor);
            } else {
                activity.allGameAdapter = new DownloadAdapter(activity, cursor, activity);
                activity.tabView.setAllGameAdapter(activity.allGameAdapter);
            }
            // The activity keeps a reference to the cursor the grid now shows.
            activity.allGameCursor = cursor;
            // The row count chooses between the empty view and the grid.
            if (cursor.getCount() == 0) {
                activity.tabView.showAllEmpty();
            } else {
                activity.tabView.showAllGame();
            }
        } else if (token == 0) {
            // The previous update cursor is closed before it is replaced, because a new
            // GameListAdapterSource is built around each new cursor.
            if (activity.updateCursor != null && !activity.updateCursor.isClosed()) {
                activity.updateCursor.close();
            }
            activity.updateCursor = cursor;
            activity.updateSource = new GameListAdapterSource(activity, cursor);
            activity.tabView.setUpdateAdapter(activity.updateSource);
            // The tab's update count is the number of rows returned, and the same count picks the
            // empty view below.
            activity.tabView.setUpdateCount(cursor.getCount());
            if (cursor.getCount() == 0) {
                activity.tabView.showEmptyUpdate();
            } else {
                activity.tabView.hideEmptyUpdate();
            }
        }
    }
}
