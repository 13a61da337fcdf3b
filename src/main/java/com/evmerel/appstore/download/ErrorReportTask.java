/*
 * Sends a download error report on a background thread to a fixed endpoint, with the error code,
 * id, type 2 and target as form fields, and hands the reply to ReportResultCallback.
 */
package com.evmerel.appstore.download;

import android.os.AsyncTask;

import com.evmerel.appstore.net.HttpConnect;

import java.util.HashMap;

public final class ErrorReportTask extends AsyncTask {
    private int errorCode = -1;
    private long reportId = -1;
    final OpenDownloadService service;
    private String target = null;

    public ErrorReportTask(OpenDownloadService opendownloadservice, long id, String errtarget) {
        service = opendownloadservice;
        reportId = id;
        // This replaces the -1 default, so every report sent by this class carries error code
        // -10000.
        errorCode = -10000;
        target = errtarget;
        // This replaces the service's shared connection field, and ReportResultCallback later
        // closes whatever that field then holds.
        service.appStateHolder = new HttpConnect(service);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        HashMap hashMap = new HashMap();
        hashMap.put("errCode", String.valueOf(errorCode));
        hashMap.put("id", String.valueOf(reportId));
        hashMap.put("type", String.valueOf(2));
        hashMap.put("target", target);
        service.appStateHolder.connect("http://appstore.example/port/reporterr/", hashMap, 1, 3, new ReportResultCallback(service));
        return null;
    }
}
