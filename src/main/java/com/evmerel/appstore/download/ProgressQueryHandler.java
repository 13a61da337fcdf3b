/*
 * Receives the app store's rows from the download provider and turns each row's byte counts into a
 * whole-number percentage. It writes progress and status into the store table only when either one
 * changed. A null or empty result unregisters the progress observer.
 */
package com.evmerel.appstore.download;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.evmerel.appstore.provider.AppstoreUris;

final class ProgressQueryHandler extends AsyncQueryHandler {
    final DownloadProgressObserver progressObserver;

    public ProgressQueryHandler(DownloadProgressObserver ob, ContentResolver cr) {
        super(cr);
        progressObserver = ob;
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor c) {
        long currentAmount;
        long totalAmount;
        int status;
        // One ContentValues is reused for every row; both keys are overwritten before each update,
        // so no value carries over from the previous package.
        ContentValues values = new ContentValues();
        ContentResolver resolver = progressObserver.getContentResolver();
        try {
            int packageNameColumnIndex;
            Log.d("vivolauncher.DownloadProgressObserver", "updateProgressBarAmount begin!");
            // With no tagged downloads left, the observer is unregistered instead of waiting for
            // further changes.
            if (c == null || c.getCount() <= 0) {
                progressObserver.unregisterObserver();
                Log.d("vivolauncher.DownloadProgressObserver", "there is no downloads");
            } else {
                Log.d("vivolauncher.DownloadProgressObserver", "the cursor is " + c + ";the count is " + c.getCount());
                packageNameColumnIndex = c.getColumnIndexOrThrow("entity");
                int totalColumnIndex = c.getColumnIndexOrThrow("total_bytes");
                int currentColumnIndex = c.getColumnIndexOrThrow("current_bytes");
                int statusColumnIndex = c.getColumnIndexOrThrow("status");
                int stopDownloadColumnIndex = c.getColumnIndexOrThrow("control");
                c.moveToFirst();
                do {
                    String packageName = c.getString(packageNameColumnIndex);
                    totalAmount = c.getLong(totalColumnIndex);
                    currentAmount = c.getLong(currentColumnIndex);
                    // Integer division truncates. For example, 3,000,000 of 12,000,000 bytes gives
                    // 300,000,000 / 12,000,000 = 25, and 2,999,999 gives 24. An unknown or zero
                    // total reports 0 instead of dividing by zero.
                    long progressAmount = totalAmount > 0 ? (100 * currentAmount) / totalAmount : 0;
                    status = c.getInt(statusColumnIndex);
                    int isStopDownload = c.getInt(stopDownloadColumnIndex);
                    Log.d("vivolauncher.DownloadProgressObserver", "packageName=" + packageName + " currentAmount = " + currentAmount + " totalAmount = " + totalAmount + " status is " + status + " control is " + isStopDownload);
                    // Reads the stored progress and status for this package, in that column order,
                    // which the getInt(0) and getInt(1) calls below rely on.
                    Cursor resolverCursor = resolver.query(AppstoreUris.DOWNLOAD_URI, new String[]{"progress_amount", "package_download_status"}, "package_name=?", new String[]{packageName}, null);
                    if (resolverCursor != null) {
                        try {
                            if (resolverCursor.getCount() > 0) {
                                resolverCursor.moveToFirst();
                                int preAmount = resolverCursor.getInt(0);
                                int preStatus = resolverCursor.getInt(1);
                                // Only write back when progress or status changed.
                                if (preAmount != progressAmount || preStatus != status) {
                                    values.put("progress_amount", Long.valueOf(progressAmount));
                                    values.put("package_download_status", Integer.valueOf(status));
                                    if (resolver.update(AppstoreUris.DOWNLOAD_URI, values, "package_name=?", new String[]{packageName}) > 0) {
                                        Log.d("vivolauncher.DownloadProgressObserver", "update " + packageName + ": preStatus is " + preStatus + " nowStutus is " + status + " preAmount is " + preAmount + " nowAmount is " + progressAmount);
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            resolverCursor.close();
                            throw th;
                        }
                    }
                    if (resolverCursor != null) {
                        resolverCursor.close();
                    }
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th2) {
            if (c != null) {
                c.close();
            }
            throw th2;
        }
    }
}
