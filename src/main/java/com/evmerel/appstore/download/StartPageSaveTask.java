/*
 * Processes a start page cache list on a background thread through
 * StartPageServices.processCacheList, or stops the service when no argument is passed.
 */
package com.evmerel.appstore.download;

import android.os.AsyncTask;

import java.util.ArrayList;

final class StartPageSaveTask extends AsyncTask {
    final StartPageServices startPageServices;

    StartPageSaveTask(StartPageServices startpageservices) {
        startPageServices = startpageservices;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        if (params.length < 1) {
            startPageServices.stopSelf();
        } else {
            // The whole params array is cast before its first element is read, so the caller must
            // pass an ArrayList array; only the first list is processed.
            StartPageServices.processCacheList(startPageServices, ((ArrayList[]) params)[0]);
        }
        return null;
    }
}
