/*
 * Keeps the launcher's badge counts current. Content observers watch the SMS and call log
 * providers, and a broadcast carrying an app key and a count updates that app's badge through the
 * launcher model. registerObservers must run before unregisterObservers, which reads the
 * application it stored. The static refresh methods queue their tasks on the model's loader thread
 * with zero delay.
 */
package com.vivo.launcher;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.launcher.model.LauncherModel;

public class NotificationNumObserver extends BroadcastReceiver {

    private static final Uri smsUri = Uri.parse("content://sms");

    static final Uri smsInboxUri = Uri.parse("content://sms/inbox");

    static final Uri callLogUri = CallLog.Calls.CONTENT_URI;

    /**
     * Set in registerObservers from the device model. When it is false, the call log observer is
     * not registered and refreshMissedCalls queues nothing.
     */
    private static boolean sUpdateMissedCall = true;

    LauncherApplication application = null;

    private Handler handler = new Handler();

    private final ContentObserver smsObserver = new SmsObserver(this, handler);

    private final ContentObserver callLogObserver = new CallObserver(this, handler);

    public static void refreshNotificationCounts(final Context context) {
        refreshNotificationCountsIf(context, false);
    }

    /**
     * isInstalling is passed to the task; refreshNotificationCounts always passes false.
     */
    public static void refreshNotificationCountsIf(final Context context,
            final boolean isInstalling) {
        LauncherModel.runOnLoaderThreadDelayed(
                new MissedSmsCountTask(context, isInstalling), 0);
    }

    public static void refreshMissedCalls(final Context context) {
        if (sUpdateMissedCall) {
            LauncherModel.runOnLoaderThreadDelayed(new MissedCallRefreshTask(context), 0);
        }
    }

    public final void unregisterObservers() {
        try {
            // Any failure, including a null application when registerObservers never ran, is
            // swallowed, and application is cleared either way.
            ContentResolver resolver = application.getApplicationContext()
                    .getContentResolver();
            resolver.unregisterContentObserver(smsObserver);
            resolver.unregisterContentObserver(callLogObserver);
        } catch (Exception e) {
        }
        application = null;
    }

    public final void registerObservers(LauncherApplication app) {
        application = app;
        ContentResolver resolver = application.getApplicationContext()
                .getContentResolver();
        resolver.registerContentObserver(smsUri, true, smsObserver);

        String model = LauncherApplication.getDeviceModel();
        // A null device model keeps missed-call updates on; otherwise they are turned off for
        // models containing the matched substring.
        sUpdateMissedCall = (null == model) ? true
                : !model.contains("Coolpad");
        Log.d("vivoLauncher.NotificationNumObserver", "sUpdateMissedCall = " + sUpdateMissedCall);

        if (sUpdateMissedCall) {
            resolver.registerContentObserver(callLogUri, true, callLogObserver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("vivo.launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM".equals(action)) {
            final String key = intent.getStringExtra("vivo.launcher.app_key");
            if (!TextUtils.isEmpty(key)) {
                int notificationNum = intent.getIntExtra("vivo.launcher.noti_num", 0);
                // A negative count is clamped to 0, and a missing extra also gives 0.
                if (notificationNum < 0) {
                    notificationNum = 0;
                }

                LauncherApplication launcherApp = ((LauncherApplication) context
                        .getApplicationContext());
                Log.d("vivoLauncher.NotificationNumObserver", "onReceive: key is  + " + key
                        + ", notificationNum=" + notificationNum);
                // launcherModel is created only in the main app process, so in other processes it
                // is null here.
                final LauncherModel launcherModel = launcherApp.getLauncherModel();
                launcherModel.updateNotificationCount(context, key, notificationNum);
            }
        }
    }
}
