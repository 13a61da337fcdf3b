/*
 * Sticky service that owns the screen-off receiver. At creation it also disables the system
 * keyguard, but only when the lock screen is enabled, the keyguard is not secure, and
 * LockScreenManager holds no keyguard lock yet.
 */
package com.vivo.launcher.lockscreen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;


/**
 * Keeps the lock screen armed: when the screen goes off with the lock screen enabled (setting
 * lock_screen_enable, on when unset), it plays the lock sound and shows the lock screen.
 */
public class LockService extends Service {
    private static final String TAG = "LockService";

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && isLockScreenEnabled()) {
                LockSoundManager.getInstance(context).playSound(true);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // receiver's context rather than from an activity.
                Intent lock = new Intent().setClassName(context, "com.vivo.launcher.lockscreen.MainActivity");
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lock);
            }
        }
    };

    private boolean isLockScreenEnabled() {
        // Unset means enabled, and the setting is read again on each broadcast, so a change takes
        // effect without restarting the service.
        return Settings.System.getInt(getContentResolver(), "lock_screen_enable", 1) == 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "lock service created");
        // Screen-off broadcasts reach only receivers registered at runtime, which is why this
        // registration lives in the service.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        LockScreenManager manager = LockScreenManager.getInstance(this);
        // A PIN, pattern or password keyguard is left untouched; shouldDisableKeyguard turns false
        // once a keyguard lock has been created.
        if (isLockScreenEnabled() && !manager.isKeyguardRestricted() && manager.shouldDisableKeyguard()) {
            manager.disableKeyguard();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
