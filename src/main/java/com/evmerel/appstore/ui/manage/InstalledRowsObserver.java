/*
 * Each change notification starts a new InstalledLoadTask, passed true, over the cursor given at
 * construction; selfChange is not read.
 */
package com.evmerel.appstore.ui.manage;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.evmerel.appstore.downloadui.AsyncTaskUtils;

/**
 * Watches the installed-apps cursor and reloads the installed list when its rows change.
 */
final class InstalledRowsObserver extends ContentObserver {
    final InstalledListView listView;
    /**
     * Fixed at construction, so a replaced cursor needs a new observer.
     */
    final Cursor cursor;

    InstalledRowsObserver(InstalledListView view, Handler handler, Cursor cur) {
        super(handler);
        listView = view;
        cursor = cur;
    }

    @Override
    public final void onChange(boolean selfChange) {
        AsyncTaskUtils.executeTaskWithCursor(new InstalledLoadTask(listView, true), cursor);
    }
}
