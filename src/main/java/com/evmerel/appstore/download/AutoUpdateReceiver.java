/*
 * Schedules and triggers background update checks for installed apps. On boot it starts
 * OpenDownloadService, and when the update-notification preference is on it arms a four-hour alarm
 * and starts AutoUpdateService if a network is available. Each firing of that alarm re-arms the
 * next one before starting the service, so checks keep chaining while the preference stays on. A
 * connectivity change starts the service only for network type 2 and leaves the alarm alone. An
 * explicit check-update action starts it with no preference or network test.
 */
package com.evmerel.appstore.download;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;

import com.evmerel.appstore.net.NetworkUtils;
import com.evmerel.appstore.ui.menu.AppstoreSettings;

public class AutoUpdateReceiver extends BroadcastReceiver {

    private static final String TAG = "storeapp.AutoUpdateReceiver";
    /**
     * Assigned inside setNextCheckAlarm and used only there, so it holds a value only after an
     * alarm has been armed.
     */
    private AlarmManager alarmManager = null;

    /**
     * Re-reads the preference itself, so calling it while notifications are off does nothing and
     * leaves any earlier alarm in place.
     */
    private void setNextCheckAlarm(Context context) {
        SharedPreferences preferences = AppstoreSettings.getAppPreferences(context);
        boolean updateNotiSetting = preferences.getBoolean("com.evmerel.appstore.UPDATE_NOTIFICATION_SETTING", false);
        Log.d(TAG, "setNextCheckAlarm, updateNotiSetting is " + updateNotiSetting);
        if (updateNotiSetting) {
            Intent ReceiverIntent = new Intent("com.vivo.launcher.appstore.Intent.ACTION_AUTO_UPDATE");
            ReceiverIntent.setClass(context, AutoUpdateReceiver.class);
            // Request code 0 with the same action and target class yields a PendingIntent equal to
            // the one used for earlier alarms, which is what lets the cancel below find the
            // pending alarm.
            PendingIntent recurringCheckUpdateIntent = PendingIntent.getBroadcast(context, 0, ReceiverIntent, 0);
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling before setting keeps at most one pending check; the delay below is 4 × 60
            // × 60 × 1000 = 14400000 ms, and RTC_WAKEUP wakes the device for it.
            alarmManager.cancel(recurringCheckUpdateIntent);
            // next check in four hours
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 14400000L, recurringCheckUpdateIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String intentAction = intent.getAction();
        SharedPreferences preferences = AppstoreSettings.getAppPreferences(context);
        Log.d(TAG, "onReceive, intent action is " + intentAction);

        if (Intent.ACTION_BOOT_COMPLETED.equals(intentAction)) {
            Intent serviceIntent = new Intent("com.vivo.launcher.appstore.Intent.ACTION_START_SERVICE");
            serviceIntent.setClass(context, OpenDownloadService.class);
            // The boot_complete extra marks this start as coming from boot, separate from other
            // starts of the same service.
            serviceIntent.putExtra("boot_complete", true);
            context.startService(serviceIntent);

            boolean updateNotiSetting = preferences.getBoolean("com.evmerel.appstore.UPDATE_NOTIFICATION_SETTING", false);
            Log.d(TAG, "onReceive, action ACTION_BOOT_COMPLETED, updateNotiSetting is " + updateNotiSetting);
            if (updateNotiSetting) {
                // The alarm is armed before the network test, so a boot without connectivity still
                // gets a later check.
                setNextCheckAlarm(context);
                // A network type of 0 is treated as no connection, and the immediate check is
                // skipped until the next alarm.
                if (NetworkUtils.getNetworkType(context) != 0) {
                    Intent autoServiceIntent = new Intent();
                    autoServiceIntent.setClass(context, AutoUpdateService.class);
                    context.startService(autoServiceIntent);
                }
            }
        } else if ("com.vivo.launcher.appstore.Intent.ACTION_AUTO_UPDATE".equals(intentAction)) {
            boolean updateNotiSetting = preferences.getBoolean("com.evmerel.appstore.UPDATE_NOTIFICATION_SETTING", false);
            Log.d(TAG, "onReceive, action is ACTION_AUTO_UPDATE, updateNotiSetting is " + updateNotiSetting);
            if (updateNotiSetting) {
                // Re-arming here, on every alarm firing, is what makes the checks recur every four
                // hours.
                setNextCheckAlarm(context);
                if (NetworkUtils.getNetworkType(context) != 0) {
                    Intent serviceIntent = new Intent();
                    serviceIntent.setClass(context, AutoUpdateService.class);
                    context.startService(serviceIntent);
                }
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intentAction)) {
            //为什么此处不能调用setNextCheckAlarm设置下次自动更新时间？
            boolean updateNotiSetting = preferences.getBoolean("com.evmerel.appstore.UPDATE_NOTIFICATION_SETTING", false);
            Log.d(TAG, "onReceive, action is CONNECTIVITY_ACTION, updateNotiSetting is " + updateNotiSetting);
            // Only network type 2 starts a check here; other connected types wait for the alarm.
            if (updateNotiSetting && 2 == NetworkUtils.getNetworkType(context)) {
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(context, AutoUpdateService.class);
                context.startService(serviceIntent);
            }
        } else if ("com.vivo.launcher.appstore.Intent.ACTION_CHECK_UPDATE".equals(intentAction)) {
            // Starts the check regardless of the preference; AutoUpdateService does its own
            // network test.
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(context, AutoUpdateService.class);
            context.startService(serviceIntent);
        } else {
            Log.e(TAG, "onReceive,unknown action.");
        }
    }

}
