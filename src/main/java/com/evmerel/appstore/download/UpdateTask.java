/*
 * Background task for AutoUpdateService. With no arguments it stops the service; otherwise it
 * passes only the first list to updatePackageRecords. The package-private constructor ignores its
 * byte argument.
 */
package com.evmerel.appstore.download;

import android.os.AsyncTask;

import java.util.ArrayList;

final class UpdateTask extends AsyncTask {
    final AutoUpdateService service;

    private UpdateTask(AutoUpdateService service) {
        this.service = service;
    }

    UpdateTask(AutoUpdateService service, byte unused) {
        this(service);
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // The parameters must arrive as an ArrayList array, or this cast throws
        // ClassCastException.
        ArrayList[] arrayListArr = (ArrayList[]) objArr;
        if (arrayListArr.length <= 0) {
            this.service.stopSelf();
        } else {
            AutoUpdateService.updatePackageRecords(this.service, arrayListArr[0]);
        }
        return null;
    }
}
