/*
 * Handles the server reply to a system-dependency check for AppVerDetectingTask. A 300 reply
 * carries the body: the text no_record publishes progress code 200, and anything else is parsed
 * into an AppVersionInfo stored on the task. A 206 reply publishes 500, and every other status
 * publishes 1001.
 */
package com.evmerel.appstore.downloadui;

import android.util.Log;

import com.evmerel.appstore.net.HttpCallback;
import com.evmerel.appstore.net.HttpConnect;

import javax.net.ssl.HttpsURLConnection;

final class DepCheckCallback implements HttpCallback {
    final AppVerDetectingTask owner;

    DepCheckCallback(AppVerDetectingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(HttpConnect transmitter, int connStatus,
            String ret) {
        String TAG = "vivolauncher.AppStore.AppVerDetectingTask";
        if ((connStatus == HttpsURLConnection.HTTP_MULT_CHOICE)
                || (connStatus == HttpsURLConnection.HTTP_PARTIAL)) {
            if (connStatus == HttpsURLConnection.HTTP_PARTIAL) {
                this.owner.publishProgress(new Integer[]{500});
            } else {
                Log.d(TAG, "checkAppDepandSystem2..."
                        + "respond..." + "connStatus=" + connStatus
                        + ",    in="
                        + ret);
                // A null body falls to the else branch and is handed to AppVersionInfo as is;
                // no_record is matched ignoring case.
                if ((ret != null) && (ret.equalsIgnoreCase("no_record"))) {
                    this.owner.publishProgress(new Integer[]{200});
                } else {
                    this.owner.queriedSystemInfo = new AppVersionInfo(this.owner, ret);
                }
            }
        } else {
            this.owner.publishProgress(new Integer[]{1001});
        }
    }
}
