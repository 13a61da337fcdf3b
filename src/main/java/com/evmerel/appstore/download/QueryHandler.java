/*
 * AsyncQueryHandler that receives the result of DownloadManager.queryDownloads. It seeds
 * progressMap with each row's percentage. On the first result it hands the cursor to the manager
 * and registers a DownloadObserver on it, which drives all later progress refreshes.
 */
package com.evmerel.appstore.download;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

final class QueryHandler extends AsyncQueryHandler {
    final DownloadManager manager;

    public QueryHandler(DownloadManager downloadManager, ContentResolver contentResolver) {
        super(contentResolver);
        this.manager = downloadManager;
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Only token 1, from queryDownloads, is handled; other tokens are ignored.
        if (token == 1) {
            if (!(cursor == null || cursor.getCount() <= 0)) {
                while (cursor.moveToNext()) {
                    String entity = cursor.getString(0);
                    long totalBytes = cursor.getLong(4);
                    long currentBytes = cursor.getLong(3);
                    Log.i("vivolauncher.DownloadManagerObserver", "totalSize is " + totalBytes + "\ncurrentSize is " + currentBytes);
                    // Zero and -1 totals mean the size is unknown and map to 0. For example, 250
                    // of 1000 bytes gives 25000 / 1000 = 25.
                    if (0 != totalBytes && -1 != totalBytes) {
                        this.manager.progressMap.put(entity, (int) ((100 * currentBytes) / totalBytes));
                    } else {
                        this.manager.progressMap.put(entity, 0);
                    }
                }
            }
            // Keeps the cursor and starts observing it for progress changes, once.
            if (cursor != null && !this.manager.observing) {
                // The cursor stays open while observed; release unregisters the observer and
                // closes the cursor.
                this.manager.cursor = cursor;
                // The new Handler uses the looper of the thread running onQueryComplete, which is
                // where onChange will be delivered.
                this.manager.observer = new DownloadObserver(this.manager, new Handler(), this.manager.cursor);
                this.manager.cursor.registerContentObserver(this.manager.observer);
                this.manager.observing = true;
            }
        }
    }
}
