package com.vivo.game.ui.recommend;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

/**
 * Reads the recommend cache off the main thread and shows it. While the cache is empty and no
 * first page has been stored, it asks the server for one.
 */
class AsyncQueryHandler extends android.content.AsyncQueryHandler {
    private final RecommendListActivity activity;

    AsyncQueryHandler(RecommendListActivity activity, ContentResolver resolver) {
        super(resolver);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (activity.isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        boolean empty = cursor == null || cursor.getCount() == 0;
        activity.loadItems(cursor);
        if (!RecommendListActivity.active) {
            activity.registerStatusObserver();
        }
        if (empty && !activity.getSharedPreferences("com.vivo.game.load_data_num", Context.MODE_MULTI_PROCESS)
                .getBoolean("com.vivo.game_FIRST_PAGE_LOADED", false)) {
            activity.mainHandler.post(activity.refreshRunnable);
        }
    }
}
