/*
 * Reacts to change notifications by starting a background query for every download-provider row
 * tagged with the app store's description. The rows are delivered to ProgressQueryHandler.
 */
package com.evmerel.appstore.download;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

final class ProgressContentObserver extends ContentObserver {
    final DownloadProgressObserver progressObserver;

    ProgressContentObserver(DownloadProgressObserver ob, Handler handler) {
        super(handler);
        progressObserver = ob;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.d("vivolauncher.DownloadProgressObserver", "onchange!");
        // A new handler is built for each notification, so overlapping changes each run their own
        // query and write-back pass.
        ProgressQueryHandler queryHandler = new ProgressQueryHandler(progressObserver, progressObserver.getContentResolver());
        Uri uri = DownloadProgressObserver.downloadUri;
        String[] projection = DownloadProgressObserver.downloadProjection;
        String[] selectionArgs = new String[]{"appstore.evmerel.com"};
        queryHandler.startQuery(0, null, uri, projection, "description=? ", selectionArgs, null);
    }
}
