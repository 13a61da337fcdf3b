/*
 * Keeps a content observer on the download provider while appstore downloads may be in progress. A
 * start-to-monitor action queries downloads tagged with the appstore description: if any exist it
 * registers the observer, otherwise it unregisters and stops the service. A package-status-changed
 * action with status 1 registers the observer. unregisterObserver both removes the observer and
 * stops the service.
 */
package com.evmerel.appstore.download;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.vivo.download.provider.DownloadContract;

public class DownloadProgressObserver extends Service {

    private static final String TAG = "storeapp.DownloadProgressObserver";
    static final Uri downloadUri = DownloadContract.CONTENT_URI;
    /**
     * The columns the start-to-monitor query reads from the download provider.
     */
    static final String[] downloadProjection = {
            "entity",
            "status",   //下载状态
            "total_bytes",
            "current_bytes",
            "control",
    };

    /**
     * The flag is static, so it outlives a service instance, while contentObserver belongs to each
     * instance. It keeps the observer from being registered twice.
     */
    private static boolean observerRegistered = false;
    ContentObserver contentObserver = new ProgressContentObserver(this, new Handler());

    private void registerObserver() {  //注册监听者

        if (!observerRegistered) {
            Log.d(TAG, "registed observer");
            // With notifyForDescendants set to true, changes to any row under the download URI
            // reach the observer.
            getContentResolver().registerContentObserver(downloadUri, true, contentObserver);
            observerRegistered = true;
        }
    }

    final void unregisterObserver() { //反注册
        if (observerRegistered) {
            Log.d(TAG, "unregisted observer");
            getContentResolver().unregisterContentObserver(contentObserver);
            observerRegistered = false;
        }
        // The service stops even when no observer was registered.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent is only logged, and the service stops.
        if (intent == null) {
            Log.w(TAG, "onStartCommand, intent is null ");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        } else {
            String action = intent.getAction();
            Log.d(TAG, "onStartCommand, action is " + action);
            Cursor cursor = null;
            if ("com.evmerel.appstore.ACTION_START_TO_MONITOR".equals(action)) {
                // Only download rows whose description equals the appstore tag count toward
                // keeping the observer.
                cursor = getContentResolver().query(downloadUri, downloadProjection, "description=?", new String[]{"appstore.evmerel.com"}, null);
                try {
                    if(cursor != null && cursor.getCount() > 0) {
                        registerObserver();
                    } else {
                        unregisterObserver();
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if ("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED".equals(action)) {
                String packageName = intent.getStringExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME");
                int packageStatus = intent.getIntExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 0);
                Log.d(TAG, "Pacakge status changed, packageName is " + packageName + " packageStatus is " + packageStatus);
                // Status 1 registers the observer; other statuses change nothing here.
                if (packageStatus == 1) {
                    registerObserver();
                }
            }
            // START_REDELIVER_INTENT asks the system to restart the service with its last intent
            // if it is killed.
            return Service.START_REDELIVER_INTENT;
        }
    }
}
