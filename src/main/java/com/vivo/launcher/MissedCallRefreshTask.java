package com.vivo.launcher;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;

/**
 * Counts the new missed calls in the call log and hands the count to the model under the key
 * "phone".
 */
final class MissedCallRefreshTask implements Runnable {
    private final Context context;

    MissedCallRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(NotificationNumObserver.callLogUri,
                    new String[] { CallLog.Calls._ID }, CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                    new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" }, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            Log.d("vivoLauncher.NotificationNumObserver", "query missed calls failed, e = " + e);
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LauncherApplication app = (LauncherApplication) context.getApplicationContext();
        app.getLauncherModel().updateNotificationCount(context, "phone", count);
    }
}
