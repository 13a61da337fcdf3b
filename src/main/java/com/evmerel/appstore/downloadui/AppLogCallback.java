/*
 * Receives the reply to AppLogTask's request and closes the task's HttpConnect whatever the status
 * or body, so the connection is released after each reply.
 */
package com.evmerel.appstore.downloadui;

import com.evmerel.appstore.net.HttpCallback;
import com.evmerel.appstore.net.HttpConnect;

final class AppLogCallback implements HttpCallback {
    final AppLogTask task;

    private AppLogCallback(AppLogTask task) {
        this.task = task;
    }

    AppLogCallback(AppLogTask task, byte b) {
        this(task);
    }

    @Override
    public final void onResult(HttpConnect transmitter, int connStatus, String result) {
        this.task.requester.close();
    }
}
