/*
 * Starts the lock screen service through LockScreenServiceHelper on a custom check-service action,
 * on user-present and on boot-completed broadcasts. On user-present it also disables the system
 * keyguard again through LockScreenManager. That happens only when the lock_screen_enable setting
 * is on, the keyguard is not restricted and the manager reports that the keyguard should be
 * disabled.
 */
package com.vivo.launcher.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.vivo.launcher.lockscreen.service.LockScreenManager;
import com.vivo.launcher.lockscreen.service.LockScreenServiceHelper;

public class LockScreenBootCompletedReceiver extends BroadcastReceiver {
    private static final String TAG = "LockScreenBootCompletedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "check service !!  action = " + action);
        if (action.equals("com.vivo.lockscreen.checkservice")
                || action.equals(Intent.ACTION_USER_PRESENT)
                || action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            LockScreenServiceHelper.startLockScreenService(context);
        }

        if (action.equals(Intent.ACTION_USER_PRESENT)) {
            boolean isSabToolSecurity = false;

            try {
                // A failing restriction check is printed and counts as unrestricted, so the
                // re-disable can still happen.
                isSabToolSecurity = LockScreenManager.getInstance(context).isKeyguardRestricted();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing setting reads as 1, so the lock screen counts as enabled until the setting
            // holds another value.
            boolean isLockScreenEnable = 1 == Settings.System.
                    getInt(context.getContentResolver(), "lock_screen_enable", 1);
            if (isLockScreenEnable && !isSabToolSecurity
                    && LockScreenManager.getInstance(context).shouldDisableKeyguard()) {
                Log.d(TAG, "reDisableKeyguard");
                LockScreenManager.getInstance(context).disableKeyguard();
            }
        }
    }
}
