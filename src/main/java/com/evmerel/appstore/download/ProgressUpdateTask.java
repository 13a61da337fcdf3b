/*
 * Main-thread step of a progress refresh, posted by RequeryTask after the cursor is requeried. It
 * walks the cursor's rows and computes each entity's percentage. It stores that percentage in the
 * manager's progressMap, then calls every registered listener. Finally it clears the observer's
 * pending flag so the next change can schedule another requery.
 */
package com.evmerel.appstore.download;

import android.util.Log;

final class ProgressUpdateTask implements Runnable {
    final DownloadObserver observer;

    ProgressUpdateTask(DownloadObserver downloadObserver) {
        this.observer = downloadObserver;
    }

    @Override
    public final void run() {
        // Holds the cursor's lock for the whole walk, so other code synchronizing on the same
        // cursor cannot run between rows.
        synchronized (this.observer.cursor) {
            try {
                if (!(this.observer.cursor == null || this.observer.cursor.isClosed())) {
                    // Reads from the cursor's current position to the end, by column position in
                    // QUERY_COLUMNS order.
                    while (this.observer.cursor.moveToNext()) {
                        int progress;
                        String entity = this.observer.cursor.getString(0);
                        long totalBytes = this.observer.cursor.getLong(4);
                        long currentBytes = this.observer.cursor.getLong(3);
                        int status = this.observer.cursor.getInt(2);
                        // Multiplying by 100 before dividing, in long arithmetic, keeps small
                        // fractions. For example, 512 of 2048 bytes gives 51200 / 2048 = 25. Zero
                        // or negative sizes give 0.
                        if (currentBytes > 0 && totalBytes > 0) {
                            progress = (int) ((100 * currentBytes) / totalBytes);
                        } else {
                            progress = 0;
                        }
                        long id = this.observer.cursor.getLong(1);
                        // The map is updated before listeners run, so it holds the latest value
                        // even when no listener is registered.
                        this.observer.manager.progressMap.put(entity, progress);
                        Log.i("vivolauncher.DownloadManagerObserver", "mListenerList.size() = " + this.observer.manager.listeners.size());
                        // With no listeners registered each row's progress is only stored.
                        if (this.observer.manager.listeners == null || this.observer.manager.listeners.size() <= 0) {
                            Log.i("vivolauncher.DownloadManagerObserver", "listener is empty mListenerList.size() = " + this.observer.manager.listeners.size());
                            continue;
                        } else {
                            // Listeners are called in registration order, once per row.
                            for (int index = 0; index < this.observer.manager.listeners.size(); index++) {
                                ((ProgressListener) this.observer.manager.listeners.get(index)).onProgress(entity, status, progress, id);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops the remaining rows, but pending is still cleared below.
                e.printStackTrace();
                Log.e("vivolauncher.DownloadManagerObserver", "synchronized mCursor has been locked !!!!!!!!!!!!!!!!!!!!!!");
            }
            // Cleared only here, so a new requery can be scheduled only after this refresh ends.
            this.observer.pending = false;
        }
    }
}
