/*
 * Handles the reply to an error report by logging the response text and closing the connection
 * held in the service's field; the error type is not checked.
 */
package com.evmerel.appstore.download;

import android.util.Log;

import com.evmerel.appstore.net.HttpCallback;
import com.evmerel.appstore.net.HttpConnect;

final class ReportResultCallback implements HttpCallback {
    final OpenDownloadService service;

    ReportResultCallback(OpenDownloadService opendownloadservice) {
        service = opendownloadservice;
    }

    @Override
    public final void onResult(HttpConnect connect, int errorType, String in) {
        Log.i("vivolauncher.OpenDownloadService", "in = " + in);
        service.appStateHolder.close();
    }
}
