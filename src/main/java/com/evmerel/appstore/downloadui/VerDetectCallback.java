/*
 * Handles the server reply to an app version check. A 300 status parses the body into an
 * UpdateInfo stored on the task as queriedAppInfo; 206 publishes progress 500 and any other status
 * publishes 1001. Unlike the dependency check there is no special body text, so any 300 body, even
 * null, is parsed.
 */
package com.evmerel.appstore.downloadui;

import android.util.Log;

import com.evmerel.appstore.net.HttpCallback;
import com.evmerel.appstore.net.HttpConnect;

import javax.net.ssl.HttpsURLConnection;

final class VerDetectCallback implements HttpCallback {
    final AppVerDetectingTask owner;

    VerDetectCallback(AppVerDetectingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(HttpConnect transmitter, int connStatus,
            String ret) {
        String TAG = "vivolauncher.AppStore.AppVerDetectingTask";
        Log.i(TAG, "in = " + ret);
        if ((connStatus == HttpsURLConnection.HTTP_MULT_CHOICE)
                || (connStatus == HttpsURLConnection.HTTP_PARTIAL)) {
            if (connStatus == HttpsURLConnection.HTTP_PARTIAL) {
                this.owner.publishProgress(new Integer[]{500});
            } else {
                Log.d(TAG, "checkApp2 respond: connStatus="
                        + connStatus
                        + ",ret=" + ret);
                this.owner.queriedAppInfo = new UpdateInfo(this.owner, ret);
            }
        } else {
            this.owner.publishProgress(new Integer[]{1001});
            return;
        }
    }
}
