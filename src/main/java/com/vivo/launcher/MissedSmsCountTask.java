package com.vivo.launcher;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * Counts the unread messages in the inbox and hands the count to the model under the key "mms".
 * force makes the model store and show the count even when it did not change.
 */
final class MissedSmsCountTask implements Runnable {
    private final Context context;
    private final boolean force;

    MissedSmsCountTask(Context context, boolean force) {
        this.context = context;
        this.force = force;
    }

    @Override
    public final void run() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(NotificationNumObserver.smsInboxUri,
                    new String[] { "_id" }, "read=?", new String[] { "0" }, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            Log.d("vivoLauncher.NotificationNumObserver", "query unread sms failed, e = " + e);
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LauncherApplication app = (LauncherApplication) context.getApplicationContext();
        app.getLauncherModel().updateNotificationCountAsync(context, "mms", count, force);
    }
}
